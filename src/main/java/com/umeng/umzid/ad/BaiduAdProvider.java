/*
 * Channel that overrides the splash, its own provider placement and the reward video. All other
 * placements load feed ads through BaiduAdHelper into the stored activity.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

import java.util.Calendar;

/**
 * Baidu: feed ads (several pictures for the three-image card of site 40), the portrait video
 * for the splash, and reward videos.
 */
public class BaiduAdProvider extends AdProvider {
    @Override
    protected void loadNativeAd(AdContent content, ViewGroup group) {
        // The flag is true only for site 40 and false for every other site.
        BaiduAdHelper.loadBaiduFeedAd(activity, group, content, content.getSiteId() == 40);
    }

    @Override
    public void showSplashAd(Activity activity, AdContent content, ViewGroup group, boolean isLocalCache) {
        // The splash loads into the activity passed in, not the stored one.
        BaiduNativeAds.loadPortraitVideo(activity, group, content, true);
    }

    @Override
    public void showProviderAd(AdContent content, ViewGroup group) {
        BaiduAdLoader.loadAd(activity, group, content);
    }

    @Override
    public void showRewardVideo(AdContent content, ViewGroup group, String sdkAdId, int type, String ext, boolean showOnly) {
        // The day of the year is passed as text, so the 45th day gives "45".
        String dayOfYear = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // A new loader is built for each call, and the group, sdkAdId, type and ext arguments are
        // not used.
        new RewardVideoLoader().loadRewardVideo(activity, content, dayOfYear, showOnly);
    }
}
