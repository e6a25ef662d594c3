/*
 * Delivers cached feed ads to the loader's current listener, then swaps that listener for the
 * EMPTY one so that later callbacks from this loader go nowhere.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.client.feedlist.FeedListNativeADListener;

import java.util.List;

final class CacheCallbackTask implements Runnable {

    private CachedFeedListLoader loader;
    private List dataList;

    CacheCallbackTask(CachedFeedListLoader loader,List dataList) {
        this.loader = loader;
        this.dataList = dataList;
    }

    @Override
    public final void run() {
        loader.listener.onAdLoaded(dataList);
        loader.listener = FeedListNativeADListener.EMPTY;
    }
}
