/*
 * Builds a full-screen video slot from the content's place id and loads it through the given
 * TTAdManager, sending results to TtFullScreenAdListener.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.evveza.adreader.bean.ad.AdContent;

public class TtAdHelper {
    public static void loadFullScreenAd(final Context context, final TTAdManager adManager, final ViewGroup group, final AdContent content) {
        // The slot asks for fixed 1080x1920 express and image sizes and orientation 1, whatever
        // the device's actual screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(content.getPlaceId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080f, 1920f)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        adManager.createAdNative(context).loadFullScreenVideoAd(adSlot, new TtFullScreenAdListener(content, group, context));
    }
}
