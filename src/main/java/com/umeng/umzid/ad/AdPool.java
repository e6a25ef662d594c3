/*
 * Bounded pool of loaded creatives ranked by getEcpmLevel(). pickBest adds a newcomer and returns
 * the highest level without removing it, so the caller must call remove once a creative is used.
 * Every method locks the pool object.
 */
package com.umeng.umzid.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Loaded creatives waiting for a page, at most capacity of them; the lowest ecpm level is dropped
 * when full.
 */
public class AdPool {
    private final int capacity;
    private final List<AdEcpmLevel> levels = new ArrayList<>();

    public AdPool(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Adds the incoming level (if any) and returns the best level held.
     */
    public synchronized AdEcpmLevel pickBest(AdEcpmLevel incoming) {
        if (incoming != null) {
            add(incoming);
        }
        AdEcpmLevel best = null;
        for (AdEcpmLevel level : levels) {
            // The strict comparison keeps the earliest added among equal levels, so for levels 3,
            // 5, 5 the first 5 wins.
            if (best == null || level.getEcpmLevel() > best.getEcpmLevel()) {
                best = level;
            }
        }
        return best;
    }

    public synchronized void add(AdEcpmLevel level) {
        // Null and already held creatives (by equals) are ignored, so one creative never fills two
        // slots.
        if (level == null || levels.contains(level)) {
            return;
        }
        levels.add(level);
        if (levels.size() > capacity) {
            // Eviction may drop the newcomer itself when its level is lowest. With capacity 2
            // holding levels 4 and 6, adding a 2 removes that 2 again.
            AdEcpmLevel lowest = levels.get(0);
            for (AdEcpmLevel l : levels) {
                if (l.getEcpmLevel() < lowest.getEcpmLevel()) {
                    lowest = l;
                }
            }
            levels.remove(lowest);
        }
    }

    public synchronized void remove(AdEcpmLevel level) {
        levels.remove(level);
    }
}
