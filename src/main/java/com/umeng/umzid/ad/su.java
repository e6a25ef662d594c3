package com.umeng.umzid.ad;

import android.content.Context;

/**
 * The first (o) and last (n) start-up steps of the application. Their callers show no work for
 * them to do, so they do none.
 */
public class su {
    public static void o(Context context) {
    }

    public static void n(Context context) {
    }
}
