/*
 * Keeps insertion order. After each put, removeEldestEntry drops the oldest entry once the size
 * exceeds 32, so the 33rd URL evicts the first.
 */
package com.umeng.umzid.ad;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * StatsCollector's per-URL cache: it keeps the 32 most recent URLs.
 */
class StatsCacheMap extends LinkedHashMap<String, String> {
    private static final int MAX_ENTRIES = 32;

    private final StatsCollector owner;

    StatsCacheMap(StatsCollector owner) {
        this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > MAX_ENTRIES;
    }
}
