/*
 * fetch answers every type with IdHelper.queryId for appid. result and lock are package-visible
 * statics shared by all callers.
 */
package com.umeng.umzid.ad;

import android.content.Context;

/**
 * Holds the id that NotifyHandler fetches on its thread; waiters wait on lock.
 */
public class DeviceIdFetcher {
    static final Object lock = new Object();

    static String result;

    /** Every id type this host can answer is the app-scoped id. */
    static String fetch(Context context, int type, String appid) {
        return IdHelper.queryId(context, appid);
    }
}
