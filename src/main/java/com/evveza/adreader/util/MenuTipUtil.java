/*
 * A first-time flag in the private prefs file menu_tip. The first call stores it and returns true;
 * every later call returns false.
 */
package com.evveza.adreader.util;

import android.content.Context;

/**
 * The reading menu's one-time tip.
 */
public class MenuTipUtil {
    private static final String PREFS = "menu_tip";

    /**
     * True the first time only.
     */
    public static boolean needShowTip(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("shown", false)) {
            return false;
        }
        // The flag is stored before returning, so the tip counts as shown even if the caller never
        // displays it.
        prefs.edit().putBoolean("shown", true).apply();
        return true;
    }
}
