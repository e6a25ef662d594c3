/*
 * Makes daemon threads named "cm-queue", so they never keep the JVM from exiting.
 */
package com.ellaza.ads.loader.request;

import java.util.concurrent.ThreadFactory;

final class QueueThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "cm-queue");
        t.setDaemon(true);
        return t;
    }
}
