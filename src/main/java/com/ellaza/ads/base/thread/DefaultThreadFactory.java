/*
 * Creates daemon threads numbered from 1, so a pool built with this factory does not keep the
 * process alive.
 */
package com.ellaza.ads.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the SDK's worker threads and keeps them from blocking process exit.
 */
public final class DefaultThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    public DefaultThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement keeps the numbers unique under concurrent creation: the first thread is
        // ad-task-1, the next ad-task-2.
        Thread t = new Thread(r, "ad-task-" + count.getAndIncrement());
        t.setDaemon(true);
        return t;
    }
}
