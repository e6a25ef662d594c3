/*
 * Picks the Kuaishou loader by content type. Type 2 goes to the draw-ad loader and every other
 * type to the native loader, both with the provider's activity and area.
 */
package com.umeng.umzid.ad;

import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * Kuaishou: the SDK-drawn ad for express contents (type 2), the native ad otherwise.
 */
public class KuaishouAdProvider extends AdProvider {
    @Override
    protected void loadNativeAd(AdContent content, ViewGroup group) {
        if (content.getType() == 2) {
            KsDrawAdLoader.loadDrawAd(activity, group, content);
        } else {
            KsNativeAdLoader.loadKsNativeAd(activity, group, content);
        }
    }
}
