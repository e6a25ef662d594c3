/*
 * Process-wide singleton that runs ad requests one at a time on a single worker thread and tracks,
 * per loader key, how many requests were enqueued. enqueue counts the key under the lock before
 * handing the task to the executor; dequeue drops the key entirely.
 */
package com.ellaza.ads.loader.request;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.common.CmKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CmRequestQueue {
    private static CmRequestQueue INSTANCE = new CmRequestQueue();
    private static ThreadFactory threadFactory = new QueueThreadFactory();

    /**
     * One core thread, one max thread and an unbounded queue, so submitted requests run strictly
     * in submission order.
     */
    static final Executor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory, new RejectHandler());
    Object lock = new Object();
    Map<String, Integer> pendingKeys = new HashMap<>();

    public static CmRequestQueue getInstance() {
        return INSTANCE;
    }


    /**
     * Records the loader's key as pending until its ad loads, and runs the request on the queue's
     * worker.
     */
    public final void enqueue(ADLoader loader, Runnable request) {
        String key = CmKeys.buildKey(loader);
        Logger.d("CMREQQEUE", "enqueue enter , cmkey = " + key);
        synchronized (lock) {
            this.pendingKeys.merge(key, 1, Integer::sum);
        }
        executor.execute(request);
    }

    public final void dequeue(ADLoader loader) {
        String key = CmKeys.buildKey(loader);
        Logger.d("CMREQQEUE", "dequeue enter , cmkey = " + key);
        synchronized (lock) {
            // This removes the whole count, not one unit: after two enqueues for the same key, a
            // single dequeue clears it.
            this.pendingKeys.remove(key);
        }
    }
}
