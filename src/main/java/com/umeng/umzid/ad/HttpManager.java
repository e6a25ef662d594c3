/*
 * Hands the ad code the OkHttpClient of ApiHttpClient, so ad requests share its connection pool
 * and settings; this class holds no state of its own.
 */
package com.umeng.umzid.ad;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the ad code (own-server ads and their report URLs): the app's shared one.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return ApiHttpClient.getInstance().getClient();
    }
}
