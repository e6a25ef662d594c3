/*
 * Forwards splash ad interactions to AdManager using the load listener's content and container. A
 * click and a download click both count as a click, and close and exposure are reported. Errors
 * are reported only when the load was not silent, and the remaining callbacks do nothing.
 */
package com.umeng.umzid.ad;

import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGSplashAd;

class SplashInteractionListener implements SGSplashAd.AdInteractionListener {
        final SplashLoadListener outer;

        SplashInteractionListener(SplashLoadListener outer) {
            this.outer = outer;
        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdClick() {
            AdManager.getInstance().onAdClicked(outer.content);
        }

        @Override
        public void onAdClickSkip() {

        }

        @Override
        public void onAdClickDownLoad() {
            AdManager.getInstance().onAdClicked(outer.content);
        }

        @Override
        public void onAdClose() {
            AdManager.getInstance().onAdClosed(outer.content);
        }

        @Override
        public void onAdTimeOver() {

        }

        @Override
        public void onAdTick(int i) {

        }

        @Override
        public void onNext() {

        }

        @Override
        public void onAdError(SGAdError sgAdError) {
            // Reported with code 0 and the error's message, the same way SplashLoadListener
            // reports a load error.
            if (!outer.silent) {
                AdManager.getInstance().onAdLoadFailed(outer.content, 0, sgAdError.getErrorMessage());
            }
        }

        @Override
        public void onAdExposure() {
            AdManager.getInstance().onAdExposed(outer.content, outer.container, null);
        }
    }
