/*
 * Reads the context's display metrics: the raw pixel width and height, and dp times density
 * unrounded. For example, 16 dp at density 3.0 gives 48.0 px.
 */
package com.evveza.adreader.util;

import android.content.Context;

/**
 * Screen size in pixels and dp conversion.
 */
public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
