/*
 * Lazily built singleton around one OkHttpClient, so all API calls share one connection pool and
 * dispatcher. cancel walks the dispatcher's queued and running calls and cancels those whose
 * request tag equals the given string.
 */
package com.umeng.umzid.ad;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The HTTP client of the API layer (one OkHttpClient for the app). Requests are tagged, and
 * cancel(tag) cancels every queued or running request with that tag.
 */
public class ApiHttpClient {
    private static ApiHttpClient instance;
    private final OkHttpClient client;

    private ApiHttpClient() {
        // Timeouts are 10 s to connect and 15 s each to read and write.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized ApiHttpClient getInstance() {
        if (instance == null) {
            instance = new ApiHttpClient();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void cancel(String tag) {
        // A null tag cancels nothing.
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            // equals on the tag string, so a call tagged with an object of another type never
            // matches.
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
