/*
 * Holds ad content lists per type in one process-wide map, which is lost when the process ends.
 * All access is synchronized on the instance, so threads see each other's saves.
 */
package com.umeng.umzid.ad;

import com.evveza.adreader.bean.ad.AdContentList;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the multi-level ad lists (type 42) in memory for this run of the app.
 */
public class MultiLevelAdManager {
    private static final MultiLevelAdManager INSTANCE = new MultiLevelAdManager();
    private final Map<Integer, AdContentList> lists = new HashMap<>();

    public static MultiLevelAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized AdContentList getAdContentList(int type) {
        // Gives null when no list was saved for the type or the list was removed.
        return lists.get(type);
    }

    public synchronized void saveAdContentList(int type, AdContentList list) {
        lists.put(type, list);
    }

    public synchronized void removeAdContentList(int type) {
        lists.remove(type);
    }
}
