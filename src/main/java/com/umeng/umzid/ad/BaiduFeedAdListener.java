/*
 * Turns a Baidu feed load result into an AdManager display call. Failures, no-fill and an empty
 * list all end in onAdLoadFailed. Otherwise only the first response is used, and it must have an
 * image URL, or at least one multi-picture URL in multiPic mode. Type 2 contents show an
 * SDK-rendered FeedNativeView. Other types copy text and image into the AdContent, pass an
 * AdEcpmLevel to showNativeAd, and wire the returned clickable views to the response.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;

import java.util.List;

final class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {
    /**
     * Captured at request time; every callback reports against this same content and group.
     */
    final AdContent content;
    final boolean multiPic;
    final Context context;
    final ViewGroup group;

    BaiduFeedAdListener(AdContent content, boolean multiPic, Context ctx, ViewGroup group) {
        this.content = content;
        this.multiPic = multiPic;
        this.context = ctx;
        this.group = group;
    }

    /**
     * Convenience form for single-image mode.
     */
    BaiduFeedAdListener(AdContent content, Context ctx, ViewGroup group) {
        this(content, false, ctx, group);
    }

    @Override
    public void onLpClosed() {
        AdManager.getInstance().onLandingPageClosed(content);
    }

    @Override
    public void onNativeFail(int code, String msg) {
        AdManager.getInstance().onAdLoadFailed(content, code, msg);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> data) {
        // An empty list is reported with code 0, the same code used for the missing-image case
        // below.
        if (data == null || data.size() == 0) {
            AdManager.getInstance().onAdLoadFailed(content, 0, "BaiDuAd onNativeLoad NativeResponse list is empty");
            return;
        }
        // Any responses after the first are ignored.
        final NativeResponse response = data.get(0);
        List<String> picUrls = response.getMultiPicUrls();
        String loadedImage = response.getImageUrl();
        // Single-image mode needs a non-empty image URL, while multi-picture mode checks only the
        // picture list. For example, multiPic with an empty getMultiPicUrls fails even when
        // getImageUrl is set.
        if ((loadedImage.equals("") && !multiPic) || (multiPic && (picUrls == null || picUrls.size() == 0))) {
            AdManager.getInstance().onAdLoadFailed(content, 0, "BaiDuAd onNativeLoad list imageUrl is empty");
            return;
        }
        final FeedNativeView view = new FeedNativeView(context);
        view.setAdData((XAdNativeResponse) response);
        // For type 2, the SDK view is passed to showNativeAd first; the click listener and the
        // interaction registration are attached to that same view afterwards.
        if (content.getType() == 2) {
            AdEcpmLevel adEcpmLevel = new AdEcpmLevel(view);
            adEcpmLevel.setAdContent(content);
            //回调展示
            AdManager.getInstance().showNativeAd(content, group, adEcpmLevel);
            // Same rule as BaiduAdHelper.bindClickHandlers: true only for download ads while
            // showAdDownloadDlgState is 1.
            view.setOnClickListener((v)->{
                if (response.isNeedDownloadApp()){
                    if (EvveZaApplication.getInstance().showAdDownloadDlgState == 1) response.handleClick(view, true);
                    else response.handleClick(view, false);
                }else {
                    response.handleClick(view, false);
                }
            });
            response.registerViewForInteraction(view, new NativeResponse.AdInteractionListener() {
                @Override
                public void onADExposed() {
                    //曝光回调
                    AdManager.getInstance().onAdExposed(content, group, view);
                }

                @Override
                public void onAdClick() {
                    //点击回调
                    AdManager.getInstance().onAdClicked(content);
                }

                @Override
                public void onAdUnionClick() {

                }

                @Override
                public void onADStatusChanged() {

                }
            });
        } else {
            String adTitle = response.getTitle();
            String adDesc;
            adDesc = response.getBrandName();
            // The brand name is preferred. When it is empty or equals the placeholder text, the
            // description is used, and if that is empty too, the placeholder is kept.
            if (TextUtils.isEmpty(adDesc) || adDesc.equals("精选推荐")) {
                adDesc = response.getDesc();
                if (TextUtils.isEmpty(adDesc)) {
                    adDesc = "精选推荐";
                }
            }
            // The label is one of two fixed strings, chosen only by isNeedDownloadApp.
            String btnName = "查看详情";
            if (response.isNeedDownloadApp()) {
                btnName = "立即下载";
            }
            // adTitle receives the brand-or-description text and adDesc the response title; the
            // AdEcpmLevel constructors below take the same order.
            content.isDownLoadAd = response.isNeedDownloadApp();
            content.adTitle = adDesc;
            content.adDesc = adTitle;
            // The app name is filled only for download ads and is otherwise an empty string.
            content.adAppName = response.isNeedDownloadApp() ? adDesc : "";
            content.adMaterialUrl = response.getImageUrl();
            // Handed to AdEcpmLevel. bindListener, release and resume do nothing, attachView
            // registers the Baidu interaction, detachView records an impression, and attachViews
            // binds click handlers.
            AdViewController viewCallback = new AdViewController() {
                @Override
                public void bindListener(AdEventType eventType) {
                }

                @Override
                public void release() {
                }

                @Override
                public void resume() {
                }

                @Override
                public void attachView(View adView) {
                    BaiduAdHelper.bindNativeInteraction(context, response, adView, group, content);
                }

                @Override
                public void detachView(View adView) {
                    BaiduAdHelper.recordImpression(context, response, adView, group, content);
                }

                @Override
                public void attachViews(View[] clickabledViews) {
                    BaiduAdHelper.bindClickHandlers(response, clickabledViews);
                }
            };
            View[] clickableViews = null;
            // Only NORMAL and VIDEO materials are displayed. For any other material type,
            // clickableViews stays null, nothing is shown and no failure is reported.
            if (response.getMaterialType().equals(NativeResponse.MaterialType.NORMAL)) {
                AdEcpmLevel level;
                if (!multiPic)
                    level = new AdEcpmLevel(adDesc, adTitle, btnName, response.getIconUrl(), response.getImageUrl(), viewCallback);
                else
                    level = new AdEcpmLevel(adDesc, adTitle, btnName, response.getIconUrl(), response.getImageUrl(), response.getMultiPicUrls(), viewCallback);
                // adType is 1 for NORMAL material and 2 for VIDEO.
                content.adType = 1;
                level.setAdContent(content);
                //回调展示
                clickableViews = AdManager.getInstance().showNativeAd(content, group, level);
            } else if (response.getMaterialType().equals(NativeResponse.MaterialType.VIDEO)) {
                content.adType = 2;
                // The video view is muted, made clickable and told whether to use the download
                // frame, then rendered before it is wrapped in AdEcpmLevel.
                final XNativeView xNativeView = new XNativeView(context);
                xNativeView.setNativeItem(response);
                xNativeView.setBackgroundColor(16777215);
                xNativeView.setVideoMute(true);
                xNativeView.setClickable(true);
                xNativeView.setUseDownloadFrame(response.isNeedDownloadApp());
                xNativeView.render();
                AdEcpmLevel adEcpmLevel = new AdEcpmLevel(adDesc, adTitle, btnName, response.getIconUrl(), xNativeView, viewCallback);
                adEcpmLevel.setAdContent(content);
                //回调展示
                clickableViews = AdManager.getInstance().showNativeAd(content, group, adEcpmLevel);
            }
            // The views returned by showNativeAd, which may be null, get the click handlers; null
            // binds nothing.
            BaiduAdHelper.bindClickHandlers(response, clickableViews);
        }
    }

    @Override
    public void onNoAd(int code, String msg) {
        AdManager.getInstance().onAdLoadFailed(content, code, msg);
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onVideoDownloadSuccess() {
    }
}
