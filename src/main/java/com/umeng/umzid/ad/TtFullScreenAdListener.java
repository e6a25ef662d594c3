/*
 * Receives a full-screen video load result and relays it to AdManager. A load error becomes
 * onAdLoadFailed. On success, an AdEcpmLevel with no view is announced through showNativeAd with
 * no group, interaction callbacks are attached, and the video is shown on the context, which must
 * be an Activity.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.evveza.adreader.bean.ad.AdContent;

final class TtFullScreenAdListener implements TTAdNative.FullScreenVideoAdListener {
    final AdContent content;
    final ViewGroup group;
    final Context context;

    TtFullScreenAdListener(AdContent content, ViewGroup group, Context ctx) {
        this.content = content;
        this.group = group;
        this.context = ctx;
    }

    @Override
    public void onError(int code, String msg) {
        AdManager.getInstance().onAdLoadFailed(content, code, msg);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // Announced before the video is shown, with a null view and a null group.
        AdEcpmLevel adEcpmLevel = new AdEcpmLevel(null);
        adEcpmLevel.setAdContent(content);

        //回调展示
        AdManager.getInstance().showNativeAd(content, null, adEcpmLevel);

        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                // onFullScreenAdShow is called first, then exposure is reported with the stored
                // group but no view.
                AdManager.getInstance().onFullScreenAdShow();
                //界面展示
                AdManager.getInstance().onAdExposed(content, group, null);
            }

            @Override
            public void onAdVideoBarClick() {
                AdManager.getInstance().onAdClicked(content);
            }

            @Override
            public void onAdClose() {
                //关闭回调
                AdManager.getInstance().onAdClosed(content);
            }

            @Override
            public void onVideoComplete() {
                // Completion and skip pass the context along, while close and click report only
                // the content.
                AdManager.getInstance().onVideoCompleted(context, content);
            }

            @Override
            public void onSkippedVideo() {
                AdManager.getInstance().onVideoSkipped(context, content);
            }
        });
        // The cast requires an Activity; any other Context type throws ClassCastException here,
        // after the callbacks are already set.
        ttFullScreenVideoAd.showFullScreenVideoAd((Activity) context);
    }

    @Override
    public void onFullScreenVideoCached() {
    }
}
