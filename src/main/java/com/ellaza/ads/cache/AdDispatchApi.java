/*
 * Ad engine entry point that takes one ADLoader per request and routes it by ad type, with one
 * method per ad kind, each taking the listener type of that kind. FeedListNativeAdLoader.load
 * reaches loadNativeFeedList through ServiceLocator.
 */
package com.ellaza.ads.cache;

import com.ellaza.ads.c.splash.SplashADListener;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.banner.BannerADListener;
import com.ellaza.ads.client.feedlist.FeedListADListener;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.client.interstitial.InterstitialADListener;
import com.ellaza.ads.client.video.RewardVideoADListener;
import com.ellaza.ads.loader.AdEngine;

/**
 * 按广告类型分发请求
 */
public interface AdDispatchApi extends AdEngine {
    void loadSplash(ADLoader loader, SplashADListener listener);

    void loadBanner(ADLoader loader, BannerADListener listener);

    void loadInterstitial(ADLoader loader, InterstitialADListener listener);

    void loadRewardVideo(ADLoader loader, RewardVideoADListener listener);

    void loadFeedList(ADLoader loader, FeedListADListener listener);

    void loadNativeFeedList(ADLoader loader, FeedListNativeADListener listener);
}
