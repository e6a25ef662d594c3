/*
 * Loads a Baidu native feed ad for the content's placement and wires ad views to report events.
 * loadAd builds request parameters with download confirm policy 1, picks a timeout from the
 * content, and hands results to a BaiduFeedAdListener. bindClickViews sets a click handler on each
 * given view and registers it with the response, so exposure and clicks reach AdManager.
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

public class BaiduAdLoader {

    /**
     * A null array returns at once and an empty array does nothing. For each view, handleClick
     * gets true only when the response needs an app download and the application's
     * showAdDownloadDlgState is 1; otherwise it gets false.
     */
    static void bindClickViews(final AdContent content,
        final ViewGroup group, final NativeResponse response, final View[] clicks) {
        if (clicks == null) {
            return;
        }
        if (clicks.length > 0) {
            for (final View fclick : clicks) {
                if (response.isNeedDownloadApp() && EvveZaApplication.getInstance().showAdDownloadDlgState == 1) {
                    fclick.setOnClickListener(v -> response.handleClick(fclick, true));
                } else {
                    fclick.setOnClickListener(v -> response.handleClick(fclick, false));
                }
                // Each view is registered with its own listener, so onAdExposed receives that
                // specific view, while a click reports only the content.
                response.registerViewForInteraction(fclick, new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        AdManager.getInstance().onAdExposed(content, group, fclick);
                    }

                    @Override
                    public void onAdUnionClick() {

                    }

                    @Override
                    public void onAdClick() {
                        AdManager.getInstance().onAdClicked(content);
                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
            }
        }
    }

    public static void loadAd(Context activity, ViewGroup group, AdContent content) {
        RequestParameters requestParameters = new RequestParameters.Builder()
            .downloadAppConfirmPolicy(1)
                .build();
        // A timeout of 0 or -5 becomes 3000 ms, while 1500 is kept as is.
        int timeout = content.getLoadTimeout();
        if (timeout <= 0) {
            timeout = 3000;
        }
        // A new manager is built on each call.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(activity, content.getPlaceId(), true, timeout);
        mBaiduNativeManager.loadFeedAd(requestParameters,
                        new BaiduFeedAdListener(content, activity, group));
    }
}
