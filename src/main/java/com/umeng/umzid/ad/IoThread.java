package com.umeng.umzid.ad;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The process-wide thread for blocking I/O work such as DNS lookups.
 */
public final class IoThread {
    private static HandlerThread thread;

    /**
     * Synchronized, so two first calls cannot start two "io" threads; every caller gets the same
     * looper.
     */
    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("io");
            thread.start();
        }
        return thread.getLooper();
    }
}
