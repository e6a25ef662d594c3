/*
 * Routes placements to the Toutiao SDK's ad manager. Native slots load express ads, while reward
 * videos, plain videos and page-turn ads all load the same full-screen ad.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evveza.adreader.bean.ad.AdContent;

/**
 * Toutiao (CSJ): express ads for the placements, full-screen video for videos and rewards.
 */
public class ToutiaoAdProvider extends AdProvider {
    @Override
    protected void loadNativeAd(AdContent content, ViewGroup group) {
        ToutiaoExpressAds.loadAd(activity, TTAdSdk.getAdManager(), group, content);
    }

    @Override
    public void showRewardVideo(AdContent content, ViewGroup group, String sdkAdId, int type, String ext, boolean showOnly) {
        // The reward arguments sdkAdId, type, ext and showOnly are not passed on; the full-screen
        // ad receives only the container and the content.
        TtAdHelper.loadFullScreenAd(activity, TTAdSdk.getAdManager(), group, content);
    }

    @Override
    public void showVideoAd(AdContent content, ViewGroup group) {
        TtAdHelper.loadFullScreenAd(activity, TTAdSdk.getAdManager(), group, content);
    }

    @Override
    public void showPageTurnAd(Activity activity, AdContent content) {
        // The page-turn ad uses the activity it is given rather than the provider's field, and
        // passes no container.
        TtAdHelper.loadFullScreenAd(activity, TTAdSdk.getAdManager(), null, content);
    }
}
