/*
 * Loads one reward video ad for an AdContent and forwards each SDK event to the AdManager
 * singleton. Once the video downloads, isShowDuringLoading decides the path. If true, the ad is
 * shown at once. If false, the show call is wrapped in an AdEcpmLevel for AdManager to run later.
 * When playback completes, the reward is verified and reported for the given day.
 */
package com.umeng.umzid.ad;

import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.service.api.AdApi;

public class RewardVideoLoader {
    /**
     * Kept as a field because the callbacks run after this method returns and must call show on
     * the same instance.
     */
    private RewardVideoAd rewardVideoAd;

    public void loadRewardVideo(Context context, AdContent adContent, String dayofYear, boolean isShowDuringLoading) {
        // Set before the ad is built, so every callback below sees the updated adType.
        adContent.adType = 2;

        rewardVideoAd = new RewardVideoAd(context, adContent.getPlaceId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                AdManager.getInstance().onRewardVideoShow();
                AdManager.getInstance().onAdExposed(adContent, null, null);
            }

            @Override
            public void onAdClick() {
                AdManager.getInstance().onAdClicked(adContent);
            }

            @Override
            public void onAdClose(float v) {
                AdManager.getInstance().onAdClosed(adContent);
            }

            @Override
            public void onAdFailed(String s) {
                // A load failure and a download failure both go to onAdError with code 1, passing
                // the show flag along.
                AdManager.getInstance().onAdError(context, adContent, isShowDuringLoading, 1, "onVideoError:" + s);
            }

            @Override
            public void onVideoDownloadSuccess() {
                if (isShowDuringLoading) {
                    AdEcpmLevel ecpmLevel = new AdEcpmLevel(null);
                    ecpmLevel.setAdContent(adContent);
                    // The manager is notified before show is called, so it has the content and
                    // level when the ad appears.
                    AdManager.getInstance().showNativeAd(adContent, null, ecpmLevel);
                    rewardVideoAd.show();
                } else {
                    // show is deferred until the ad manager triggers the callback
                    AdEcpmLevel ecpmLevel = new AdEcpmLevel(null,() -> rewardVideoAd.show());
                    ecpmLevel.setAdContent(adContent);
                    AdManager.getInstance().showNativeAd(adContent, null, ecpmLevel);
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                AdManager.getInstance().onAdError(context, adContent, isShowDuringLoading, 1, "onVideoError");
            }

            @Override
            public void playCompletion() {
                // Failures here are only printed, so nothing escapes the SDK callback. If
                // verification throws, the report is skipped.
                try {
                    AdManager.getInstance().onRewardVerify(context, adContent);
                    AdApi.instance().reportRewardAdNotify(context,adContent.getSiteId(), adContent.getCp(), dayofYear);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);

        // 加载广告
        rewardVideoAd.load();
    }
}
