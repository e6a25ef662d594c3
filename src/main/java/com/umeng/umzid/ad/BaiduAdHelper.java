/*
 * Static glue between Baidu native feed responses and AdManager. loadBaiduFeedAd builds the
 * request and hands results to BaiduFeedAdListener. Once a view is shown, that listener calls back
 * into bindNativeInteraction, recordImpression and bindClickHandlers, so exposure and click events
 * reach AdManager and taps reach the response's handleClick.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;

public class BaiduAdHelper {
    public static void bindNativeInteraction(final Context context, final NativeResponse response, final View view,
                                             final ViewGroup group, final AdContent content) {
        // Exposure reports both the group and the exact view to AdManager; union clicks and status
        // changes are ignored.
        response.registerViewForInteraction(view, new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                AdManager.getInstance().onAdExposed(content, group, view);
            }

            @Override
            public void onAdClick() {
                AdManager.getInstance().onAdClicked(content);
            }

            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void onADStatusChanged() {
            }
        });
    }

    public static void recordImpression(Context context, NativeResponse response, View view,
                                        ViewGroup group, AdContent content) {
        response.recordImpression(view);
    }

    static void bindClickHandlers(final NativeResponse response, final View[] clickables) {
        // A null or empty array binds nothing; otherwise each view gets its own listener, and all
        // of them share the same response.
        if (clickables == null || clickables.length <= 0) return;
        for (View clickable : clickables) {
            clickable.setOnClickListener(view -> {
                // handleClick gets true only for download ads while showAdDownloadDlgState is 1; a
                // non-download ad, or any other state, passes false.
                if (response.isNeedDownloadApp() && EvveZaApplication.getInstance().showAdDownloadDlgState == 1) {
                    response.handleClick(view, true);
                } else {
                    response.handleClick(view, false);
                }
            });
        }
    }

    public static void loadBaiduFeedAd(final Context context, final ViewGroup group, final AdContent content,
                                       boolean multiPic) {
        int timeout = content.getLoadTimeout();
        // Zero or negative timeouts fall back to 3000; for example, a content timeout of 0 becomes
        // 3000, while 5000 is kept.
        if (timeout <= 0) {
            timeout = 3000;
        }
        final RequestParameters parameters =
                new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        BaiduNativeManager manager =
                new BaiduNativeManager(context, content.getPlaceId(), true, timeout);
        manager.setCacheVideoOnlyWifi(true);
        // multiPic selects multi-picture mode, which changes what counts as a usable ad in the
        // listener.
        manager.loadFeedAd(parameters, new BaiduFeedAdListener(content, multiPic, context, group));
    }

}
