/*
 * Lazily creates one fixed pool of two threads from DefaultThreadFactory; execute calls init
 * first, so callers need no setup, and later init calls do nothing.
 */
package com.ellaza.ads.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the SDK (ad requests), on a small pool of its own threads.
 */
public final class BackgroundExecutor {
    private static ExecutorService executor;

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2, new DefaultThreadFactory());
        }
    }

    /**
     * init is synchronized and assigns executor only once, so the read that follows on the same
     * thread sees the pool.
     */
    public static void execute(Runnable r) {
        init();
        executor.execute(r);
    }
}
