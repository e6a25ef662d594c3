/*
 * Any native placement fails at once through AdManager with code 0. Splash requests go straight to
 * SplashAdLoader with the cache flag unchanged.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * Sogou serves only the splash; any other placement is answered as a no-fill.
 */
public class SogouAdProvider extends AdProvider {
    @Override
    protected void loadNativeAd(AdContent content, ViewGroup group) {
        AdManager.getInstance().onAdLoadFailed(content, 0, "sogou: splash only");
    }

    @Override
    public void showSplashAd(Activity activity, AdContent content, ViewGroup group, boolean isLocalCache) {
        SplashAdLoader.show(activity, group, content, isLocalCache);
    }
}
