/*
 * Callbacks a banner ad reports to the app, on top of the shared error callback from
 * AdCommonListener.
 */
package com.ellaza.ads.client.banner;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdCommonListener;

public interface BannerADListener extends AdCommonListener {
    /**
     * A listener that ignores every callback, usable wherever one is required but none was given.
     */
    BannerADListener EMPTY = new BannerADListener() {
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
    };

    void onAdClicked();

    void onAdDismissed();

    void onAdExposure();

    void onAdShow();
}
