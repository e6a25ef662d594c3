/*
 * Contract that decides whether a listener accepts an event.
 */
package com.ellaza.ads.base.thread.event;

public interface EventFilter {
    boolean accept(Event event);

    boolean initialized = initialize();

    static boolean initialize() {
        new DefaultEventFilter();
        return true;
    }

}
