/*
 * One shared instance answers every lookup from a JSON object that starts empty.
 */
package com.umeng.umzid.ad;

import org.json.JSONObject;

/**
 * Settings the server may push to the downloader. None have been received here, so every key
 * answers its default.
 */
public class RemoteSettings {
    private static final RemoteSettings INSTANCE = new RemoteSettings();

    private final JSONObject settings = new JSONObject();

    public static RemoteSettings getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        // optInt also returns the default when the key is absent or its value is not numeric.
        return settings.optInt(key, defaultValue);
    }
}
