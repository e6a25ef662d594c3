/*
 * Loads a feed ad by passing the provider's activity, the area and the content to
 * JdNativeAdBinder.
 */
package com.umeng.umzid.ad;

import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * JD (jingzhuntong) feed ads.
 */
public class JingzhuntongAdProvider extends AdProvider {
    @Override
    protected void loadNativeAd(AdContent content, ViewGroup group) {
        JdNativeAdBinder.loadFeedAd(activity, group, content);
    }
}
