/*
 * Glue between Baidu native ad responses and AdManager. loadPortraitVideo requests a portrait
 * video ad sized to the full display and hands the result to PortraitVideoLoadListener, which
 * later calls back into the static helpers here. registerInteraction forwards the SDK's click and
 * exposure callbacks to AdManager, setClickListeners routes taps on app views to the response's
 * own click handling, and recordImpression reports a view as shown.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;

public class BaiduNativeAds {

    /**
     * Binds the response to view so that SDK clicks reach AdManager.onAdClicked and exposures
     * reach AdManager.onAdExposed with the same parent and view; union-click and status-change
     * events are ignored.
     */
    public static void registerInteraction(Context context, final NativeResponse response, final View view, final ViewGroup parent, final AdContent content) {
        response.registerViewForInteraction(view, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {//设置点击事件回调
                AdManager.getInstance().onAdClicked(content);
            }

            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void onADExposed() {
                AdManager.getInstance().onAdExposed(content, parent, view);
            }

            @Override
            public void onADStatusChanged() {
            }
        });
    }

    public static void recordImpression(NativeResponse response, View view, final ViewGroup parent, final AdContent content) {
        response.recordImpression(view);
    }

    /**
     * Does nothing for a null or empty array; otherwise each view gets a click listener that
     * forwards to handleClick with that same view.
     */
    static void setClickListeners(final NativeResponse response, View[] clickable) {
        if (clickable == null || clickable.length <= 0) {
            return;
        }
        for (final View view : clickable) {
            view.setOnClickListener(v -> {
                // The second handleClick argument is true only for an app-download ad while the
                // application's showAdDownloadDlgState is 1; every other case passes false.
                if (response.isNeedDownloadApp() && EvveZaApplication.getInstance().showAdDownloadDlgState == 1) {
                    response.handleClick(view, true);
                } else {
                    response.handleClick(view, false);
                }
            });
        }
    }

    public static void loadPortraitVideo(Context context, ViewGroup parent, final AdContent content, boolean showMark) {
        // A load timeout of zero or below falls back to 3000 before the manager is built.
        int timeout = content.getLoadTimeout();
        if (timeout <= 0) {
            timeout = 3000;
        }

        // The request size is the default display's full width and height in pixels, as filled in
        // by getMetrics.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        RequestParameters requestParameters = new RequestParameters.Builder()
                .setWidth(width)
                .setHeight(height)
                .downloadAppConfirmPolicy(1)
                .build();
        // The listener keeps content, showMark, context and parent so the response callback can
        // build and place the ad; video caching is limited to Wi-Fi.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(context, content.getPlaceId(), true, timeout);
        mBaiduNativeManager.setCacheVideoOnlyWifi(true);
        mBaiduNativeManager.loadPortraitVideoAd(requestParameters, new PortraitVideoLoadListener(content, showMark, context, parent));
    }
}
