/*
 * Holds an ordered list of action names, built by chaining add and addAll from an empty create.
 * Duplicates are kept. copy and clone give an independent list holding the same strings.
 */
package com.ellaza.ads.base.thread.event;

import java.util.ArrayList;
import java.util.List;

public final class EventChain {
    private List<String> items = new ArrayList<>();

    private EventChain() {
    }

    public static EventChain create() {
        return new EventChain();
    }

    public final EventChain add(String action) {
        items.add(action);
        return this;
    }

    /**
     * Appends the other chain's actions after this chain's; passing this same chain doubles its
     * contents.
     */
    public final EventChain addAll(EventChain chain) {
        items.addAll(chain.items);
        return this;
    }

    /**
     * An index outside the range throws IndexOutOfBoundsException from the list.
     */
    public final String get(int index) {
        return items.get(index);
    }

    public final EventChain copy() {
        EventChain copyEventChain = new EventChain();
        copyEventChain.items.addAll(items);
        return copyEventChain;
    }

    public final int size() {
        return items.size();
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returns a fresh copy through copy, so it never actually throws the declared exception.
     */
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
