/*
 * Reward video listener whose callbacks do nothing; it only keeps a ready flag that markReady sets
 * and isReady reads.
 */
package com.ellaza.ads.core.handler.basic;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.video.RewardVideoADListener;

/**
 * 激励视频监听的基础实现：记下视频是否已可播放
 */
public class BasicRewardVideoListener implements RewardVideoADListener {
    /**
     * Volatile so a markReady on one thread is seen by isReady on another; nothing resets it to
     * false.
     */
    private volatile boolean ready;

    public void markReady() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void onADError(ADError error) {
    }

    public void onAdDismissed() {
    }

    public void onAdClicked() {
    }

    public void onAdShow() {
    }

    public void onAdExposure() {
    }

    public void onAdReward() {
    }

    public void onAdVideoCompleted() {
    }

    public void onAdLoaded() {
    }
}
