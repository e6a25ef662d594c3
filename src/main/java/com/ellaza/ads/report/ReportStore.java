/*
 * Keeps report events in a private SharedPreferences file named "ad_report_store". Events are
 * saved by key as JSON strings, read all at once, and deleted by the keys of a given map.
 * Preferences are opened again for each call from the client context.
 */
package com.ellaza.ads.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.ads.client.AdClientContext;

import java.util.Map;

/**
 * 上报失败的事件在本地保存，等待批量重发
 */
final class ReportStore {
    private SharedPreferences prefs() {
        return AdClientContext.getClientContext().getSharedPreferences("ad_report_store", Context.MODE_PRIVATE);
    }

    void save(String key, String json) {
        // commit writes synchronously, so the event is on disk when save returns.
        prefs().edit().putString(key, json).commit();
    }

    Map<String, ?> getAll() {
        return prefs().getAll();
    }

    /**
     * Removes the keys of extras in one commit; a key that is not stored is ignored. Keys must be
     * Strings or the cast throws.
     */
    void delete(Map extras) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Object key : extras.keySet()) {
            editor.remove((String) key);
        }
        editor.commit();
    }
}
