/*
 * Params implementation that collects typed key-value pairs into one JSONObject. Each append
 * returns this for chaining, and getJSONAppender hands out the live object, so later appends show
 * up in it.
 */
package com.ellaza.ads.base.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以JSONObject保存的参数
 */
public abstract class BaseParams implements Params {
    private JSONObject appender = new JSONObject();

    protected BaseParams() {
    }

    public Params append(String key, String value) {
        return put(key, value);
    }

    public Params append(String key, int value) {
        return put(key, value);
    }

    public Params append(String key, boolean value) {
        return put(key, value);
    }

    private Params put(String key, Object value) {
        try {
            appender.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject getJSONAppender() {
        return appender;
    }

    public boolean release() {
        // Replaces the object rather than clearing it, so a JSONObject fetched earlier keeps its
        // old contents.
        appender = new JSONObject();
        return true;
    }
}
