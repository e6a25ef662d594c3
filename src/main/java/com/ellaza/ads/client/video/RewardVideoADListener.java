/*
 * Callbacks a reward video ad reports to the app: loading, show, exposure, click, reward,
 * completion and dismissal, plus the shared error callback.
 */
package com.ellaza.ads.client.video;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdCommonListener;

public interface RewardVideoADListener extends AdCommonListener {
    /**
     * Ignores every callback; use it instead of null where a listener is required.
     */
    RewardVideoADListener EMPTY = new RewardVideoADListener() {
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
    };

    void onAdDismissed();

    void onAdClicked();

    void onAdShow();

    void onAdExposure();

    void onAdReward();

    void onAdVideoCompleted();

    void onAdLoaded();
}
