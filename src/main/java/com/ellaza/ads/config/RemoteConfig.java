/*
 * Caches string values from a server JSON object and returns them as ints with a fallback.
 * loadFromJson copies only the ConfigKeys entries present in the JSON, so keys missing from a
 * later object keep their earlier values. getInt then parses the cached text on each call.
 */
package com.ellaza.ads.config;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    public static final RemoteConfig instance = new RemoteConfig();

    private final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();

    protected final void loadFromJson(JSONObject element) {
        if (element == null) return;
        List<String> keys = ConfigKeys.keys;
        ConfigKeys.printKeys();
        int size = keys.size();
        for (int i = 0; i < size; i++) {
            String key = keys.get(i);
            if (!TextUtils.isEmpty(key)) {
                if (element.has(key)) {
                    // A JSONException is caught for each key, so one unreadable entry does not
                    // stop the remaining keys from loading.
                    try {
                        String value = element.getString(key);
                        cache.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * With "feed_request_count" cached as "3", getInt(key, 1) returns 3. If the cached text is
     * "abc", or the key is absent, it returns 1.
     */
    public final int getInt(String key, int defaultValue) {
        if (cache.containsKey(key)) {
            String value = cache.get(key);
            try {
                defaultValue = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
