/*
 * Buffers ad report rows and posts them as one batch. add appends rows and flushes at once. flush
 * takes everything pending under the lock, empties the queue and posts the batch asynchronously.
 * On any failure the batch goes back to the head, so rows keep their order and go out with the
 * next add or flush.
 */
package com.umeng.umzid.ad;

import android.content.Context;

import com.google.gson.Gson;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.bi.AdInfo;
import com.evveza.adreader.service.api.BiApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The ad-report queue: BiReporter's ad events are posted, encrypted like the other BI reports, to
 * the ad metrics server. A batch that fails goes back to the queue and is sent again with the next
 * events or on flush(), which screens call when they pause.
 */
public class AdReportQueue {
    private static final AdReportQueue INSTANCE = new AdReportQueue();
    /**
     * Guarded by its own monitor; this is the only shared state.
     */
    private final LinkedList<AdInfo> pending = new LinkedList<>();

    public static AdReportQueue getInstance() {
        return INSTANCE;
    }

    public void add(List<AdInfo> list) {
        synchronized (pending) {
            pending.addAll(list);
        }
        // Each add triggers an upload, so rows are batched only with those left over from failed
        // posts.
        flush();
    }

    public void flush() {
        final List<AdInfo> batch;
        synchronized (pending) {
            // With an empty queue nothing is posted, so calling flush while idle costs nothing.
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            // Cleared before posting so concurrent adds start a new batch instead of resending
            // these rows.
            pending.clear();
        }
        Context context = EvveZaApplication.getContext();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("data", BiReporter.encryptJson(context, new Gson().toJson(batch)));
        BiApi.instance().biPostAsync(context, ActionUrl.signUrl(context, "https://ad-metrics.example/api/advertisement/create.do", hashMap), hashMap, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                // A non-zero code is treated like a transport failure.
                if (apiResponse.getCode() != 0) {
                    requeue(batch);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                requeue(batch);
            }
        });
    }

    private void requeue(List<AdInfo> batch) {
        synchronized (pending) {
            // Index 0 puts the failed batch ahead of rows added meanwhile, so pending [c] plus
            // failed [a, b] becomes [a, b, c].
            pending.addAll(0, batch);
        }
    }
}
