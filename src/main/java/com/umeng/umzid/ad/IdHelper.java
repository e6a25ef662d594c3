/*
 * Reads this device's ANDROID_ID for the app. A fetched id is kept in a static field, with a
 * shared lock object for threads that wait for it.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.provider.Settings;

/**
 * Holds the app-scoped id that AppIdHandler fetches on its thread; waiters wait on lock.
 */
public class IdHelper {
    static final Object lock = new Object();

    static String id;

    /** The app-scoped id of this device: Android's per-app-signer ANDROID_ID. */
    static String queryId(Context context, String appid) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
