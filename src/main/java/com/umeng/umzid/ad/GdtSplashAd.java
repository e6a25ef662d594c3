/*
 * Loads and shows a GDT splash ad in the container, using the app's skip view, and reports its
 * lifecycle to AdManager. onADLoaded registers a material-less AdEcpmLevel through showNativeAd so
 * AdManager knows the ad is up. Dismissal maps to onAdClosed, exposure to onAdExposed, clicks to
 * onAdClicked and a missing ad to onAdLoadFailed.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.bean.ad.AdContent;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * The GDT splash, shown straight into the container with the app's skip view; the skip text
 * counts the seconds down.
 */
public class GdtSplashAd {
    public static void load(Activity activity, final ViewGroup group, final TextView skipView, final AdContent content, boolean isLocalCache) {
        // The content's own load timeout is used when positive; zero or a negative value falls
        // back to 3000 ms.
        int timeout = content.getLoadTimeout() > 0 ? content.getLoadTimeout() : 3000;
        SplashAD splashAD = new SplashAD(activity, skipView, content.getAppKey(), content.getPlaceId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                AdManager.getInstance().onAdClosed(content);
            }

            @Override
            public void onNoAD(AdError error) {
                AdManager.getInstance().onAdLoadFailed(content, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
                AdManager.getInstance().onAdClicked(content);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (skipView != null) {
                    // Rounds to whole seconds; for example, 2600 ms left shows "3s | 跳过" (skip).
                    skipView.setText(Math.round(millisUntilFinished / 1000f) + "s | 跳过");
                }
            }

            @Override
            public void onADExposure() {
                AdManager.getInstance().onAdExposed(content, group, null);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // There is no material, because the SDK draws the splash itself; the level only
                // carries the content.
                AdEcpmLevel level = new AdEcpmLevel(null);
                level.setAdContent(content);
                AdManager.getInstance().showNativeAd(content, group, level);
            }
        }, timeout);
        // Fetching and showing happen in one call, and the SDK puts the ad into group.
        splashAD.fetchAndShowIn(group);
    }
}
