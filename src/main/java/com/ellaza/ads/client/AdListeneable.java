/*
 * Marker for all ad listeners; EMPTY is a no-op instance that ListenerWrapper uses in place of a
 * null listener.
 */
package com.ellaza.ads.client;

/**
 * 所有广告监听的标记接口
 */
public interface AdListeneable {
    AdListeneable EMPTY = new AdListeneable() {
    };
}
