/*
 * Base of each ad channel. init stores the app context, activity and key, and updateActivity swaps
 * the activity when the screen changes, because subclasses load into the stored activity. Every
 * show method falls back to loadNativeAd, so a subclass only has to implement that and override
 * the placements its SDK handles differently.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * One ad channel (cp). AdManager2 creates one per cp and hands it every placement; by default each
 * placement loads the channel's native ad into the group.
 */
public abstract class AdProvider {
    protected Context appContext;
    protected Activity activity;
    protected String appKey;

    public void init(Context appContext, Activity activity, String appKey) {
        this.appContext = appContext;
        this.activity = activity;
        this.appKey = appKey;
    }

    /**
     * Only the activity changes; the context and key from init stay.
     */
    public void updateActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the channel's native (feed) ad for the content into the group.
     */
    protected abstract void loadNativeAd(AdContent content, ViewGroup group);

    /**
     * By default the SDK-specific arguments are ignored and a plain native ad loads instead of a
     * video.
     */
    public void showRewardVideo(AdContent content, ViewGroup group, String sdkAdId, int type, String ext, boolean showOnly) {
        loadNativeAd(content, group);
    }

    /**
     * The passed activity and the cache flag are ignored by this default.
     */
    public void showSplashAd(Activity activity, AdContent content, ViewGroup group, boolean isLocalCache) {
        loadNativeAd(content, group);
    }

    public void showSplashAdWithSkipView(Activity activity, AdContent content, ViewGroup group, View skipView, boolean isLocalCache) {
        // The skip view is dropped unless a subclass overrides this, and the splash then loads
        // through showSplashAd.
        showSplashAd(activity, content, group, isLocalCache);
    }

    public void showPageTurnAd(Activity activity, AdContent content) {
        // A page-turn ad has no container, so loadNativeAd receives a null group unless the
        // subclass overrides showVideoAd.
        showVideoAd(content, null);
    }

    public void showVideoAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showBannerAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showDownloadAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showInfoFlowAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showExitAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showDialogAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showPopupAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showReturnAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showChapterInsertAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showChapterCoverAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showChapterTopAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showPageHintAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showChapterBottomAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showChapterEndAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    public void showChapterMultiAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }

    /**
     * Channels with a separate loader for this placement override it, as BaiduAdProvider does.
     */
    public void showProviderAd(AdContent content, ViewGroup group) {
        loadNativeAd(content, group);
    }
}
