/*
 * Process-wide registry that maps each action string of an EventChain to the filters registered
 * for it and dispatches an Event to every filter of its action. register and unregister hold the
 * lock. dispatch copies the matching list under the lock, then sorts and calls the filters outside
 * it, so a filter may register or unregister during a dispatch without disturbing the current
 * pass. Filters that are AdRequestListeners are ordered by descending priority, and all others
 * count as priority 0.
 */
package com.ellaza.ads.base.thread.event;

import com.ellaza.ads.handler.AdRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each action of a registered chain to its filters and hands an event to every filter of its
 * action, in the calling thread (event args are held weakly), highest priority first.
 */
final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final Map<String, List<EventFilter>> filters = new HashMap<>();

    static EventDispatcher getInstance() {
        return INSTANCE;
    }

    synchronized void register(EventChain chain, EventFilter filter) {
        for (int i = 0; i < chain.size(); i++) {
            // Each action of the chain is a map key; the contains check below keeps a filter from
            // being listed twice under one action, even if the chain repeats that action.
            List<EventFilter> list = filters.get(chain.get(i));
            if (list == null) {
                list = new ArrayList<>();
                filters.put(chain.get(i), list);
            }
            if (!list.contains(filter)) {
                list.add(filter);
            }
        }
    }

    synchronized void unregister(EventChain chain, EventFilter filter) {
        for (int i = 0; i < chain.size(); i++) {
            List<EventFilter> list = filters.get(chain.get(i));
            if (list != null) {
                // Removes the filter under every action of the chain; emptied lists stay in the
                // map, so a later dispatch for that action finds no filter and returns false.
                list.remove(filter);
            }
        }
    }

    boolean dispatch(Event event) {
        List<EventFilter> targets;
        synchronized (this) {
            List<EventFilter> list = filters.get(event.getAction());
            if (list == null) {
                // No filter has ever been registered for this action.
                return false;
            }
            targets = new ArrayList<>(list);
        }
        // Collections.sort is stable, so filters of equal priority keep their registration order.
        Collections.sort(targets, new Comparator<EventFilter>() {
            @Override
            public int compare(EventFilter a, EventFilter b) {
                // Subtracting a from b gives descending order: priorities 5 and 2 put the filter
                // with 5 first.
                return priority(b) - priority(a);
            }
        });
        boolean accepted = false;
        for (EventFilter filter : targets) {
            // The non-short-circuit or calls every filter even after one accepts; the result is
            // true if any filter accepted.
            accepted |= filter.accept(event);
        }
        return accepted;
    }

    private static int priority(EventFilter filter) {
        return filter instanceof AdRequestListener ? ((AdRequestListener) filter).getPriority() : 0;
    }

    /**
     * Counts registrations per action, so a filter registered under three actions counts three
     * times.
     */
    synchronized int getListenerCount() {
        int count = 0;
        for (List<EventFilter> list : filters.values()) {
            count += list.size();
        }
        return count;
    }
}
