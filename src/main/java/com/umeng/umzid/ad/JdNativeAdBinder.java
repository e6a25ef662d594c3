/*
 * Requests a feed ad through JDNativeAdManager using the AdContent's app key and place id, then
 * shows the returned item through AdManager. A load error or a null item becomes onAdLoadFailed.
 * On success, bindJdAd builds an AdEcpmLevel from the item's title, description, action text and
 * material image, copies the same fields onto the shared AdContent, and asks
 * AdManager.showNativeAd to render into the container. Each view that comes back is wired so that
 * a click is reported to both AdManager and the JD manager.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.service.ad.partner.JingZhunTong.ad.JDNativeAdManager;
import com.evveza.adreader.service.ad.partner.JingZhunTong.ad.NativeResponseBean;

public class JdNativeAdBinder {
    /**
     * A null or empty array binds nothing. Each click reports to AdManager first and then to the
     * JD manager. setOnClickListener replaces any earlier listener, so a view bound twice still
     * sends one report per click.
     */
    private static void bindClickListeners(AdContent adContent, JDNativeAdManager jdNativeAdManager,
                                           NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean itemsBean, View[] bindViews) {
        if (bindViews != null && bindViews.length > 0) {
            for (View v: bindViews) {
                v.setOnClickListener(v1 -> {
                    AdManager.getInstance().onAdClicked(adContent);
                    jdNativeAdManager.adClick(itemsBean);
                });
            }
        }
    }

    private static void bindJdAd(Context context, AdContent adContent, JDNativeAdManager jdNativeAdManager,
                                NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean itemsBean,
                                String adMaterialUrl, ViewGroup container) {
        // Only attachViews and detachView do any work; the other callbacks are empty. attachViews
        // lets views supplied later through the controller get the same click wiring.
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
                bindClickListeners(adContent, jdNativeAdManager, itemsBean, views);
            }

            @Override
            public void attachView(View view) {
            }

            @Override
            public void detachView(View oldView) {
                AdManager.getInstance().onAdExposed(adContent, null, null);
                jdNativeAdManager.adShow(itemsBean);
            }
        };

        String title = itemsBean.title;
        String desc = itemsBean.desc;
        // 引导按钮上显示的文案
        String actionText = ("2".equals(itemsBean.mediaStyle)) ? "立即下载" : "查看详情";
        // No icon is supplied for this source, so only the material url is offered, as the image.
        String iconUrl = "";
        String imageUrl = adMaterialUrl;

        AdEcpmLevel adEcpmLevel = new AdEcpmLevel(title, desc,
                actionText, iconUrl, imageUrl,
                adViewController);
        adEcpmLevel.setAdContent(adContent);

        // These fields go onto the AdContent that AdManager also receives. For mediaStyle "2" the
        // app name repeats the title; otherwise it is an empty string.
        adContent.isDownLoadAd = "2".equals(itemsBean.mediaStyle);
        adContent.adTitle = itemsBean.title;
        adContent.adDesc = itemsBean.desc;
        adContent.adAppName = "2".equals(itemsBean.mediaStyle) ? itemsBean.title : "";
        adContent.adMaterialUrl = adMaterialUrl;

        // If showNativeAd returns null or an empty array, no click listener is attached here.
        View[] bindViews = AdManager.getInstance().showNativeAd(adContent, container, adEcpmLevel);
        bindClickListeners(adContent, jdNativeAdManager, itemsBean, bindViews);
    }

    public static void loadFeedAd(Context context, ViewGroup container, AdContent adContent) {
        // A new manager is made on each call, and both listeners capture it, so click and show
        // reports go to the instance that loaded the item.
        JDNativeAdManager jdNativeAdManager = new JDNativeAdManager(context, adContent.getAppKey(), adContent.getPlaceId());
        jdNativeAdManager.loadFeedAd(1280, 720, new JDNativeAdManager.FeedAdListener() {
            @Override
            public void onAdFail(int errCode, String s) {
                AdManager.getInstance().onAdLoadFailed(adContent, errCode, "NativeFeedAd error " + s);
            }

            @Override
            public void onNativeAdLoad(NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean itemsBean) {
                // A null item is treated as a failure with code 0, even though the SDK reported no
                // error.
                if (itemsBean == null) {
                    AdManager.getInstance().onAdLoadFailed(adContent, 0, "NativeFeedAd error no Ad");
                    return;
                }
                bindJdAd(context, adContent, jdNativeAdManager, itemsBean, itemsBean.img, container);
            }
        });
    }
}
