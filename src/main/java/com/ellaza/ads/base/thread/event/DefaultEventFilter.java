/*
 * Event filter that rejects every event: accept returns false for any input.
 */
package com.ellaza.ads.base.thread.event;

final class DefaultEventFilter implements EventFilter {

    public final boolean accept(Event action) {
        return false;
    }
}
