/*
 * Two debounce checks that share one static last-tap time, so a call to either form affects the
 * other. Every call stores now as the last tap, so even a refused tap restarts the 500 ms window.
 */
package com.evveza.adreader.util;

/**
 * Drops a second tap that comes within 500 ms of the previous one (on the same view, for the
 * id form).
 */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        // A different view id is never fast. The same id counts as fast within 500 ms of the last
        // tap of either form.
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
