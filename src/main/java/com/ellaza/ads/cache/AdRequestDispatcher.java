/*
 * Routes each ad-format load call declared by AdDispatchApi to the static loader for that format.
 * The caller's ADLoader is passed on unchanged, and its listener goes through ListenerWrapper.wrap
 * first. The class keeps no fields of its own, so every call is independent and its outcome
 * reaches the caller only through the wrapped listener.
 */
package com.ellaza.ads.cache;

import com.ellaza.ads.base.listener.ListenerWrapper;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.banner.BannerADListener;
import com.ellaza.ads.client.feedlist.FeedListADListener;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.client.interstitial.InterstitialADListener;
import com.ellaza.ads.c.splash.SplashADListener;
import com.ellaza.ads.client.video.RewardVideoADListener;
import com.ellaza.ads.loader.BaseAdLoader;
import com.ellaza.ads.loader2.BannerAdRequest;
import com.ellaza.ads.loader2.CachedFeedListLoader;
import com.ellaza.ads.loader2.FeedListAdRequest;
import com.ellaza.ads.loader2.InterstitialLoader;
import com.ellaza.ads.loader2.RewardVideoLoader;
import com.ellaza.ads.v.loader.SplashLoader;

/**
 * API请求分发器
 *
 */
public final class AdRequestDispatcher extends BaseAdLoader implements AdDispatchApi {

    public AdRequestDispatcher() {
        // Gives the base loader the AdDispatchApi interface type, the contract whose methods this
        // class overrides below.
        super(AdDispatchApi.class);
    }

    @Override
    public final void loadSplash(ADLoader loader, SplashADListener listener) {
        SplashLoader.loadSplash(loader, ListenerWrapper.wrap(listener));
    }

    @Override
    public final void loadBanner(ADLoader loader, BannerADListener listener) {
        BannerAdRequest.requestAd(loader, ListenerWrapper.wrap(listener));
    }

    @Override
    public final void loadInterstitial(ADLoader loader, InterstitialADListener listener) {
        InterstitialLoader.loadInterstitial(loader, ListenerWrapper.wrap(listener));
    }

    @Override
    public final void loadRewardVideo(ADLoader loader, RewardVideoADListener listener) {
        RewardVideoLoader.loadRewardVideo(loader, ListenerWrapper.wrap(listener));
    }

    @Override
    public final void loadFeedList(ADLoader loader, FeedListADListener listener) {
        // Plain feed lists use the request-style FeedListAdRequest, while loadNativeFeedList below
        // is sent to CachedFeedListLoader instead.
        FeedListAdRequest.requestAd(loader, ListenerWrapper.wrap(listener));
    }

    @Override
    public final void loadNativeFeedList(ADLoader loader, FeedListNativeADListener listener) {
        CachedFeedListLoader.loadFeedList(loader, ListenerWrapper.wrap(listener));
    }
}
