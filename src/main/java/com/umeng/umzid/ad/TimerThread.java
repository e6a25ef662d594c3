/*
 * Starts one HandlerThread named "timer" on the first call. The method is synchronized, so
 * concurrent callers share one thread, and later calls reuse its looper.
 */
package com.umeng.umzid.ad;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The process-wide thread for timeouts, kept apart from the I/O thread so a blocked lookup cannot
 * hold its own timer back.
 */
public final class TimerThread {
    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("timer");
            thread.start();
        }
        return thread.getLooper();
    }
}
