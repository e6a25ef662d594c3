/*
 * Loads a GDT reward video for a content and reports its events to AdManager. When the video is
 * cached, a level is registered through showNativeAd. With showOnly the video is shown at once;
 * otherwise the level holds a task that shows it later. Reward, exposure, click, close and error
 * callbacks go to the matching AdManager methods.
 */
package com.umeng.umzid.ad;

import android.app.Activity;

import com.evveza.adreader.bean.ad.AdContent;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * A GDT reward (or full-screen) video: shown as soon as it is cached when showOnly, otherwise
 * kept until AdManager runs the level's show task.
 */
public class GdtVideoAd {
    /**
     * Shared by the cache callback and the show task, so both reach the ad this object loaded.
     */
    private RewardVideoAD rewardVideoAD;

    public void load(final Activity activity, final AdContent content, String label, int type, String ext, final boolean showOnly) {
        // The content is marked as video before loading starts.
        content.adType = 2;
        rewardVideoAD = new RewardVideoAD(activity, content.getPlaceId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
            }

            @Override
            public void onVideoCached() {
                // The show task reads rewardVideoAD only when it runs, so after a second load it
                // shows whichever ad this object loaded last.
                AdEcpmLevel level = showOnly ? new AdEcpmLevel(null) : new AdEcpmLevel(null, () -> rewardVideoAD.showAD(activity));
                level.setAdContent(content);
                AdManager.getInstance().showNativeAd(content, null, level);
                if (showOnly) {
                    rewardVideoAD.showAD(activity);
                }
            }

            @Override
            public void onADShow() {
                // Tells AdManager that playback has started.
                AdManager.getInstance().onRewardVideoShow();
            }

            @Override
            public void onADExpose() {
                AdManager.getInstance().onAdExposed(content, null, null);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward is verified through AdManager with the activity and content; the
                // SDK's map is not passed on.
                AdManager.getInstance().onRewardVerify(activity, content);
            }

            @Override
            public void onADClick() {
                AdManager.getInstance().onAdClicked(content);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                AdManager.getInstance().onAdClosed(content);
            }

            @Override
            public void onError(AdError error) {
                AdManager.getInstance().onAdLoadFailed(content, error.getErrorCode(), error.getErrorMsg());
            }
        });
        rewardVideoAD.loadAD();
    }
}
