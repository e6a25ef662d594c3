/*
 * Response carrying string extras in a concurrent map; getString returns the default when a key is
 * absent, and release empties the map and always returns true.
 */
package com.ellaza.ads.base.net;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 带附加字符串参数的应答
 */
public class BaseResponse {
    /**
     * ConcurrentHashMap rejects null keys, so has, getString and remove throw on a null key.
     */
    private final ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();

    public BaseResponse() {
    }

    public boolean has(String key) {
        return extras.containsKey(key);
    }

    public String getString(String key, String def) {
        String value = extras.get(key);
        return value == null ? def : value;
    }

    public void remove(String key) {
        extras.remove(key);
    }

    public boolean release() {
        extras.clear();
        return true;
    }
}
