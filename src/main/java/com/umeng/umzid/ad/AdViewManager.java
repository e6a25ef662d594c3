/*
 * Singleton relay from the splash screen to AdManager2. setActivity also gives AdManager2 that
 * activity as its context the first time, before marking it current.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * The splash screen's way into AdManager2: the activity the splash is shown in, and the splash
 * request with its container and skip view.
 */
public class AdViewManager {
    private static final AdViewManager INSTANCE = new AdViewManager();

    public static AdViewManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        // Only the first call sets the context; later calls just update the current activity.
        if (!AdManager2.getInstance().isInitialized()) {
            AdManager2.getInstance().setContext(activity);
        }
        AdManager2.getInstance().setCurrentActivity(activity);
    }

    public void showNativeAd(AdContent content, ViewGroup group, View skipView, boolean isLocalCache) {
        // The splash arguments pass through unchanged.
        AdManager2.getInstance().showSplashAd(content, group, skipView, isLocalCache);
    }
}
