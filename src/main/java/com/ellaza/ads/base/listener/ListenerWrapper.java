/*
 * Returns the given listener, or AdListeneable.EMPTY when it is null, so callers need no null
 * check.
 */
package com.ellaza.ads.base.listener;

import com.ellaza.ads.client.AdListeneable;

/**
 * 客户端监听包装，空监听替换为EMPTY
 */
public final class ListenerWrapper {
    public static <T extends AdListeneable> T wrap(T listener) {
        if (listener == null) {
            return (T) AdListeneable.EMPTY;
        }
        return listener;
    }
}
