/*
 * Loader for native feed-list ads. The constructor fixes the ad type, count, video config and
 * cache flag and always turns the download dialog on. load hands the loader itself and its
 * listener to the AdDispatchApi found through ServiceLocator.
 */
package com.ellaza.ads.c.feedlist;

import android.content.Context;

import com.ellaza.ads.c.VideoConfig;
import com.ellaza.ads.cache.AdDispatchApi;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.loader.ServiceLocator;

/**
 * 原生信息流广告请求
 */
public final class FeedListNativeAdLoader extends ADLoader {
    private final FeedListNativeADListener listener;

    public FeedListNativeAdLoader(Context context, String codeId, int count, VideoConfig videoConfig,
                                  FeedListNativeADListener listener, boolean supportCache) {
        super(context, AdType.NATIVE_FEED_LIST, codeId, count);
        this.listener = listener;
        // A null videoConfig leaves supportVideo false, and getVideoConfig then returns
        // VideoConfig.DEFAULT.
        setVideoConfig(videoConfig);
        setSupportCache(supportCache);
        setSupportDownloadDialog(true);
    }

    public void load() {
        ServiceLocator.get(AdDispatchApi.class).loadNativeFeedList(this, listener);
    }
}
