package com.umeng.umzid.ad;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The HTTP client of the API layer (one OkHttpClient for the app). Requests are tagged, and
 * b(tag) cancels every queued or running request with that tag.
 */
public class tx {
    private static tx a;
    private final OkHttpClient client;

    private tx() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized tx f() {
        if (a == null) {
            a = new tx();
        }
        return a;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void b(String tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
