/*
 * Loads a native ad from the app's own ad server by passing the provider's activity, the content
 * and the area to AdHelper.
 */
package com.umeng.umzid.ad;

import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * The app's own ad server.
 */
public class EvvezaAdProvider extends AdProvider {
    @Override
    protected void loadNativeAd(AdContent content, ViewGroup group) {
        AdHelper.loadAd(activity, content, group);
    }
}
