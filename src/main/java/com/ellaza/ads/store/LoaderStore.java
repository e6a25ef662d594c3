/*
 * Keeps request data per code id for the life of the process, as a map of keys to Serializable
 * values. All methods are synchronized on the class, so readers and writers on different threads
 * see whole updates.
 */
package com.ellaza.ads.store;

import com.ellaza.ads.client.ADLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位保存的请求数据（进程内）
 */
public final class LoaderStore {
    /**
     * There is no remove method, so entries stay until the process ends.
     */
    private static final Map<String, Map<String, Serializable>> store = new HashMap<>();

    /**
     * True only when something was stored for the code id; an inner map is only created by
     * putData, which always adds to it.
     */
    public static synchronized boolean hasData(ADLoader loader) {
        Map<String, Serializable> data = store.get(loader.getCodeId());
        return data != null && !data.isEmpty();
    }

    public static synchronized Serializable getData(ADLoader loader, String key) {
        Map<String, Serializable> data = store.get(loader.getCodeId());
        return data == null ? null : data.get(key);
    }

    /**
     * Creates the code id's map on first use; a second put with the same key replaces the value.
     */
    public static synchronized void putData(ADLoader loader, String key, Serializable value) {
        Map<String, Serializable> data = store.get(loader.getCodeId());
        if (data == null) {
            data = new HashMap<>();
            store.put(loader.getCodeId(), data);
        }
        data.put(key, value);
    }
}
