/*
 * Builds an ad client from the content's app key and place id, then fetches a splash ad into the
 * container. A null context returns at once. Content must be non-null, as it is read before the
 * try.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sogou.feedads.api.AdClient;
import com.evveza.adreader.bean.ad.AdContent;

public class SplashAdLoader {
    public static void show(Context context, ViewGroup container, AdContent content, boolean hasNewAd) {
        if (context == null) {
            return;
        }
        final AdClient adClient = AdClient.newClient(context)
                .pid(content.getAppKey())
                .mid(content.getPlaceId())
                .addAdTemplate(118)
                .addAdTemplate(218)
                .create();
        try {
            // Zero or below falls back to 3000, so 0 becomes 3000.
            int timeout = content.getLoadTimeout();
            if (timeout <= 0) {
                timeout = 3000;
            }
            // Other contexts build the client but request nothing; hasNewAd becomes the listener's
            // silent flag.
            if (context instanceof Activity) {
                adClient.with().fetchSGSplashAd(new SplashLoadListener(content, hasNewAd, container, context), timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
