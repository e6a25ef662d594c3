/*
 * Wraps one cached value with the time it was stored in milliseconds, its lifetime in seconds and
 * an access counter, all public fields that the caller sets. Equality and hashing use only a
 * random UUID key assigned in create(), so two nodes holding equal data are still unequal.
 */
package com.ellaza.ads.cache;

import java.util.UUID;

/**
 * 缓存节点对象类型
 *
 */
public final class CacheNode<T> {
    private String key;

    public T data;
    public long putTime;
    public int maxCacheSeconds;
    public int accessCount;

    static {
        new CacheNode<>();
    }

    private CacheNode() {
    }

    public static CacheNode create() {
        String key = UUID.randomUUID().toString();
        CacheNode node = new CacheNode();
        node.key = key;
        return node;
    }

    public final boolean isExpired() {
        long currTime = System.currentTimeMillis();
        // Integer division truncates. A node stored 2500 ms ago counts as 2 seconds, so with
        // maxCacheSeconds 2 it is not yet expired, and it turns expired once 3 whole seconds have
        // passed.
        int seconds = (int) ((currTime - putTime) / 1000);
        if (maxCacheSeconds < seconds) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, and because the class is final no subclass instance can
        // reach this check.
        if (o == null || o.getClass() != CacheNode.class) {
            return false;
        }
        CacheNode c = (CacheNode) o;
        return key.equals(c.key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    @Override
    public final String toString() {
        return "CacheNode{"
                + "id='" + key + '\''
                + ", data=" + data
                + ", putTime=" + putTime
                + ", maxCacheSeconds=" + maxCacheSeconds
                + ", isExpired=" + this.isExpired()
                + '}';
    }

}
