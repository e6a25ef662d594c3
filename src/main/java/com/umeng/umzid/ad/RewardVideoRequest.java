/*
 * Renders a reward video for one site. show registers the request with AdManager and asks
 * AdManager2 to play the site's reward video, and the ad callbacks then reach the listener. Only
 * the reward callback checks the site id; skip and close are forwarded for any content.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * A reward-video request for one site (22 listening time, 44 book red packet): shows the site's
 * reward video and tells its listener how it ended.
 */
public class RewardVideoRequest extends AdRender {
    private RewardVideoListener listener;

    public RewardVideoRequest(int siteId) {
        super(siteId);
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(String sdkAppId, String rewardName, int bookId, int chapterIndex, String ext) {
        AdManager.getInstance().register(this);
        AdManager2.getInstance().showRewardVideoAd(siteId, null, sdkAppId, rewardName, bookId, chapterIndex, ext);
    }

    @Override
    public View[] bindNativeAd(AdContent content, ViewGroup container, AdEcpmLevel level) {
        // A preloaded video plays now.
        if (level != null && level.showTask != null) {
            level.showTask.show();
        }
        // No views are handed back, whether or not a preloaded task was shown.
        return null;
    }

    @Override
    public void onAdReward(Context context, AdContent content) {
        // A reward for another site is ignored, as is one that arrives before setListener.
        if (content.getSiteId() == siteId && listener != null) {
            listener.onVideoCompleted(context, content);
        }
    }

    @Override
    public void onVideoSkipped(Context context, AdContent content) {
        // Forwarded without a site check, and dropped when no listener is set.
        if (listener != null) {
            listener.onVideoSkipped(context, content);
        }
    }

    @Override
    public void onAdClose(AdContent content) {
        // Close also passes through for any site and is dropped when no listener is set.
        if (listener != null) {
            listener.adClosed(content);
        }
    }
}
