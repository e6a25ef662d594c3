/*
 * Loads a feed ad with FeedListNativeAdLoader and shows the first returned NativeADData through
 * AdManager. loadAndBindAd accepts the ad only if it has an imageUrl or a non-empty imageList. It
 * builds an AdEcpmLevel from the title, description, action label, icon and image, then has
 * AdManager render it. bindAndAddView then binds the returned views to the SDK so clicks and
 * exposures reach AdManager, and puts the SDK's wrapper view in the container. SDK errors, empty
 * lists and imageless ads end in onAdLoadFailed.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.c.feedlist.FeedListNativeAdLoader;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.util.ReaderUtils;

import java.util.Arrays;
import java.util.List;

public class NativeAdBinder {

    /**
     * Does nothing for a null or empty array. The first view is bound as the ad view and the whole
     * array, including it, is passed as the clickable list. The container is then cleared, so it
     * holds only the view that bindView returns.
     */
    private static void bindAndAddView(Activity activity, AdContent adContent, NativeADData pAdView,
                                ViewGroup container, View[] bindViews) {
        if (bindViews != null && bindViews.length > 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    0, 0);
            pAdView.attach(activity);
            View adContainer = pAdView.bindView(bindViews[0], null, layoutParams,
                    Arrays.asList(bindViews), new NativeADListener() {

                        @Override
                        public void onADError(ADError ad_error) {
                        }

                        @Override
                        public void onADClicked() {
                            AdManager.getInstance().onAdClicked(adContent);
                        }

                        @Override
                        public void onADExposed() {
                            AdManager.getInstance().onAdExposed(adContent, null, null);
                        }

                    });
            container.removeAllViews();
            container.addView(adContainer);
        }
    }

    /**
     * App ads get the download label; all others get the details label.
     */
    private static String getActionText(NativeADData pAdView) {
        if (!pAdView.isAppAd()) {
            return "查看详情";
        } else {
            return "点击下载";
        }
    }

    /**
     * Falls back to imageUrl when the icon is empty, so the result is empty or null only when both
     * are missing.
     */
    private static String getIconOrImageUrl(NativeADData pAdView) {
        if (TextUtils.isEmpty(pAdView.getIconUrl())) {
            return pAdView.getImageUrl();
        } else {
            return pAdView.getIconUrl();
        }
    }

    /**
     * Prefers imageUrl, then the first imageList entry. Called from loadAndBindAd, which checks
     * the same condition first, it never reaches the final null.
     */
    private static String getFirstImageUrl(NativeADData pAdView) {
        if (!TextUtils.isEmpty(pAdView.getImageUrl())) {
            return pAdView.getImageUrl();
        }
        if ((pAdView.getImageList() != null && !pAdView.getImageList().isEmpty())) {
            return pAdView.getImageList().get(0);
        }
        return null;
    }

    private static void loadAndBindAd(Activity activity, NativeADData nativeADData, ViewGroup container,
                               AdContent adContent) {
        // An ad with an empty imageUrl and an imageList of one URL passes, and that URL becomes
        // imageUrl. An ad with neither fails with code 0.
        if (!TextUtils.isEmpty(nativeADData.getImageUrl())
                || (nativeADData.getImageList() != null && nativeADData.getImageList().size() > 0)) {
            // attachViews repeats the binding and container swap for views supplied later; the
            // other callbacks are empty.
            AdViewController adViewController = new AdViewController() {
                @Override
                public void resume() {
                }

                @Override
                public void release() {
                }

                @Override
                public void bindListener(AdEventType eventType) {
                }

                @Override
                public void attachViews(View[] views) {
                    bindAndAddView(activity, adContent, nativeADData, container, views);
                }

                @Override
                public void attachView(View view) {
                }

                @Override
                public void detachView(View oldView) {
                }
            };
            String title = nativeADData.getTitle();
            String desc = nativeADData.getDesc();
            // 引导按钮上显示的文案
            String actionText = getActionText(nativeADData);
            // icon的url地址，如果返回为null，则加载imageUrl
            String iconUrl = getIconOrImageUrl(nativeADData);
            String imageUrl = getFirstImageUrl(nativeADData);

            AdEcpmLevel adEcpmLevel = new AdEcpmLevel(title, desc,
                    actionText, iconUrl, imageUrl,
                    adViewController);
            adEcpmLevel.setAdContent(adContent);
            // If showNativeAd returns null or an empty array, bindAndAddView leaves the container
            // as showNativeAd left it.
            View[] bindViews = AdManager.getInstance().showNativeAd(adContent, container, adEcpmLevel);
            bindAndAddView(activity, adContent, nativeADData, container, bindViews);
        } else {
            AdManager.getInstance().onAdLoadFailed(adContent, 0, ReaderUtils.format("onFeedAdLoad %d", 0));
        }
    }

    public static void loadFeedAd(Activity activity, ViewGroup container, AdContent adContent) {
        // The loader gets the application context, while the Activity itself is kept for attaching
        // the ad data in bindAndAddView.
        FeedListNativeAdLoader mAdManager = new FeedListNativeAdLoader(activity.getApplicationContext(), adContent.getPlaceId(),
                1, null, new FeedListNativeADListener() {

            // 广告加载失败
            @Override
            public void onADError(ADError error) {
                AdManager.getInstance().onAdLoadFailed(adContent, error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(List<NativeADData> adViewList) {
                // A null or empty list is reported as a failure with code 0.
                if (adViewList == null || adViewList.isEmpty()) {
                    AdManager.getInstance().onAdLoadFailed(adContent, 0, ReaderUtils.format("onAdLoaded %d", 0));
                } else {
                    loadAndBindAd(activity, adViewList.get(0), container, adContent);
                }
            }
        }, true);
        // No request is made until load() is called; the listener is already in place from the
        // constructor.
        mAdManager.load();
    }

}
