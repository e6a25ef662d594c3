/*
 * Holds a bounded cache over an access-ordered LinkedHashMap; both methods synchronize on the
 * instance.
 */
package com.evveza.adreader.view.ReadPage.paging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Size-bounded map that drops the least recently used entry.
 */
public class LruCache<K, V> {
    private final Map<K, V> map;

    public LruCache(final int maxSize) {
        // The true flag orders entries by access: put() on an existing key moves it to the recent
        // end, and containsKey() does not change the order.
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each insertion. With maxSize 3, a fourth distinct key evicts the
                // least recently put or accessed entry.
                return size() > maxSize;
            }
        };
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }
}
