/*
 * Callbacks an interstitial ad reports to the app, including the start and end of its video,
 * besides the shared error callback.
 */
package com.ellaza.ads.client.interstitial;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdCommonListener;

public interface InterstitialADListener extends AdCommonListener {
    /**
     * Ignores every callback, so it can stand in wherever a listener is required and the app gave
     * none.
     */
    InterstitialADListener EMPTY = new InterstitialADListener() {
        public void onADError(ADError error) {
        }

        public void onAdClicked() {
        }

        public void onAdDismissed() {
        }

        public void onAdExposure() {
        }

        public void onAdShow() {
        }

        public void onAdVideoComplete() {
        }

        public void onAdVideoPlay() {
        }
    };

    void onAdClicked();

    void onAdDismissed();

    void onAdExposure();

    void onAdShow();

    void onAdVideoComplete();

    void onAdVideoPlay();
}
