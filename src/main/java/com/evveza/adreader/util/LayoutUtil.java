/*
 * statusBarHeight is computed once, when the class loads, from the system dimension
 * status_bar_height. Later configuration changes don't update it.
 */
package com.evveza.adreader.util;

import android.content.res.Resources;

/**
 * Layout sizes shared by the reader's views.
 */
public class LayoutUtil {
    /**
     * Height of the system status bar in pixels (0 when the system has none).
     */
    public static int statusBarHeight = readStatusBarHeight();

    private static int readStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, hence the fallback of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
