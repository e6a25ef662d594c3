/*
 * Channel whose every placement loads a feed ad through NativeAdBinder into the stored activity
 * and the given group.
 */
package com.umeng.umzid.ad;

import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * The in-house feed ads (com.ellaza.ads).
 */
public class AidichuanyinAdProvider extends AdProvider {
    @Override
    protected void loadNativeAd(AdContent content, ViewGroup group) {
        NativeAdBinder.loadFeedAd(activity, group, content);
    }
}
