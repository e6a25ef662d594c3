/*
 * Names the events each ad type's handler dispatches, as event chains from a shared factory, plus
 * one banner chain built once at class load and shared by all users.
 */
package com.ellaza.ads.loader;

import com.ellaza.ads.base.thread.event.EventChain;

/**
 * 各广告类型的事件名链
 */
public final class EventChains {
    public static final int FEED_LIST = 1;
    /**
     * Same value as FEED_LIST.
     */
    public static final int FEED_LIST_CHAIN = FEED_LIST;
    public static final int REWARD_VIDEO = 2;

    public static final EventChain BANNER = Factory.getInstance().create(0);

    public static final class Factory {
        private static final Factory INSTANCE = new Factory();

        public static Factory getInstance() {
            return INSTANCE;
        }

        /**
         * A new chain on every call, so callers may add to it.
         */
        public EventChain create(int type) {
            EventChain chain = EventChain.create()
                    .add("request")
                    .add("click")
                    .add("error")
                    .add("show")
                    .add("exposure")
                    .add("dismiss");
            // Only the feed list type gets loaded: create(1) yields seven names, create(0) or
            // create(2) the six shared ones.
            if (type == FEED_LIST) {
                chain.add("loaded");
            }
            return chain;
        }
    }
}
