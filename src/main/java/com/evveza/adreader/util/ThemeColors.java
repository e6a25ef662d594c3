/*
 * Builds three lookup maps once, at class load, each keyed by the ARGB reading background colour.
 * A colour outside the five rows gets null from every map.
 */
package com.evveza.adreader.util;

import com.yymfxsdqcpa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad card colour, the text colour and the page head image for each reading background colour
 * (white, parchment, green, blue, grey).
 */
public class ThemeColors {
    public static final Map<Integer, Integer> backgroundColors = new HashMap<>();
    public static final Map<Integer, Integer> textColors = new HashMap<>();
    public static final Map<Integer, Integer> pageThemeResIds = new HashMap<>();

    static {
        // Each row is background, card colour, text colour in that order; a new theme needs one
        // more row here.
        int[][] themes = {
                {0xFFFFFFFF, 0xFFF2F2F2, 0xFF999999},
                {0xFFF6EFDC, 0xFFEDE3C8, 0xFF9C8F73},
                {0xFFDCEBDB, 0xFFCCE0CA, 0xFF7D9479},
                {0xFFDDE6EE, 0xFFCCD8E3, 0xFF7F8C99},
                {0xFFE9E9E9, 0xFFDADADA, 0xFF8F8F8F},
        };
        for (int[] theme : themes) {
            backgroundColors.put(theme[0], theme[1]);
            textColors.put(theme[0], theme[2]);
            // All five themes share the same head image.
            pageThemeResIds.put(theme[0], R.drawable.ads_page_head);
        }
    }
}
