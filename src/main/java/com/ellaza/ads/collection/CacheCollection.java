/*
 * Bounded list whose every method locks on the instance, so one instance can be shared across
 * threads; when full, add either drops the oldest element to make room or refuses the new one,
 * depending on evictOldest.
 */
package com.ellaza.ads.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 有容量上限的列表，满时移除最早加入的元素
 */
public final class CacheCollection<T> {
    private final List<T> items = new ArrayList<>();
    private final int capacity;
    private final boolean evictOldest;

    /**
     * Private, so instances come only from create.
     */
    private CacheCollection(int capacity, boolean evictOldest) {
        this.capacity = capacity;
        this.evictOldest = evictOldest;
    }

    public static <T> CacheCollection<T> create(int capacity, boolean evictOldest) {
        return new CacheCollection<>(capacity, evictOldest);
    }

    /**
     * Example with capacity 2 holding [a, b]: adding c with evictOldest true removes a and gives
     * [b, c], returning true; with evictOldest false it returns false and the list stays [a, b].
     */
    public synchronized boolean add(T item) {
        if (items.size() >= capacity) {
            if (!evictOldest) {
                return false;
            }
            items.remove(0);
        }
        return items.add(item);
    }

    public synchronized T get(int index) {
        return items.get(index);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized boolean contains(Object o) {
        return items.contains(o);
    }

    public synchronized boolean remove(Object o) {
        return items.remove(o);
    }

    public synchronized boolean removeAll(Collection<?> c) {
        return items.removeAll(c);
    }
}
