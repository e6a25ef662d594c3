/*
 * Bounds a LinkedHashMap to maxSize entries by evicting the eldest one after an insert.
 */
package com.umeng.umzid.ad;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that drops its eldest entry once it holds more than maxSize entries.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    /**
     * With accessOrder true, reads count as use, so the least recently used entry goes first; with
     * false, the oldest inserted entry goes.
     */
    public LruMap(int initialCapacity, int maxSize, boolean accessOrder) {
        super(initialCapacity, 0.75f, accessOrder);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // For example, with maxSize 2 the third put leaves size 3, so the eldest entry is removed.
        return size() > maxSize;
    }
}
