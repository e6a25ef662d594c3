/*
 * Both methods take a Context and return at once, so calling them in any order has no effect.
 */
package com.umeng.umzid.ad;

import android.content.Context;

/**
 * The first and last start-up steps of the application. Their callers show no work for
 * them to do, so they do none.
 */
public class StartupHooks {
    public static void onStartupBegin(Context context) {
    }

    public static void onStartupEnd(Context context) {
    }
}
