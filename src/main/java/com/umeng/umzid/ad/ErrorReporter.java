/*
 * Logs a caught background exception, with its stack trace, at error level under the tag
 * ErrorReporter; nothing else is done with it.
 */
package com.umeng.umzid.ad;

import android.util.Log;

/**
 * Where background work reports the exceptions it caught.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable throwable) {
        Log.e(TAG, "background task failed", throwable);
    }
}
