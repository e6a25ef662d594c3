/*
 * Writes debug and warning lines to the Android log under the tag AdDebug; null messages are
 * logged as "null".
 */
package com.ellaza.ads.debug;

import android.util.Log;

/**
 * 调试输出
 */
public final class DebugLog {
    private static final String TAG = "AdDebug";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
