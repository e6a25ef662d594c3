/*
 * Receives the outcome of a Baidu portrait video ad request and turns it into a displayed ad. Load
 * failures, no-ad results and empty lists go to AdManager.onAdLoadFailed; on success the first
 * response fills in the AdContent fields and is wrapped, with its texts and either an image or a
 * playing FeedPortraitVideoView, into an AdEcpmLevel shown through AdManager.showNativeAd. A
 * BaiduNativeViewCallback sharing this listener's fields lets the shown ad attach views back to
 * the same response, and the views AdManager returns get click handling.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.evveza.adreader.bean.ad.AdContent;

import java.util.List;

final class PortraitVideoLoadListener implements BaiduNativeManager.PortraitVideoAdListener {
    final AdContent content;
    final boolean showMark;
    final Context context;
    final ViewGroup parent;

    PortraitVideoLoadListener(AdContent content, boolean showMark, Context context, ViewGroup parent) {
        this.content = content;
        this.showMark = showMark;
        this.context = context;
        this.parent = parent;
    }

    @Override
    public void onAdClick() {
        AdManager.getInstance().onAdClicked(content);
    }

    @Override
    public void onLpClosed() {
        AdManager.getInstance().onLandingPageClosed(content);
    }

    @Override
    public void onNativeFail(int errorCode, String s) {
        AdManager.getInstance().onAdLoadFailed(content, errorCode, s);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        // Only the first response is used; an empty or null list fails with code 0.
        if (list == null || list.size() == 0) {
            AdManager.getInstance().onAdLoadFailed(content, 0, "BaiDuAd onNativeLoad list imageUrl is empty");
            return;
        }
        View[] views = null;

        NativeResponse response = list.get(0);
        // An empty image URL fails the load only when showMark is false; with showMark set the ad
        // still proceeds.
        if (response.getImageUrl().equals("") && !showMark) {
            AdManager.getInstance().onAdLoadFailed(content, 0, "BaiDuAd onNativeLoad list imageUrl is empty");
            return;
        }
        // Size type 2 marks a portrait main picture, 1 anything else; for example 720 by 1280
        // gives 2, and a square picture gives 1.
        if (response.getMainPicWidth() < response.getMainPicHeight()) {
            content.setSizeType(2);
        } else {
            content.setSizeType(1);
        }
        FeedNativeView mFeedNativeView = new FeedNativeView(context);
        XAdNativeResponse xAdNativeResponse = (XAdNativeResponse) response;
        mFeedNativeView.setAdData(xAdNativeResponse);

        // The display title prefers the brand name; a brand name that is empty or equal to the
        // fixed fallback text is replaced by the description, and an empty description by that
        // fallback text.
        String adTitle = response.getTitle();
        String adDesc = response.getBrandName();
        if (TextUtils.isEmpty(adDesc) || adDesc.equals("精选推荐")) {
            adDesc = response.getDesc();
            if (TextUtils.isEmpty(adDesc)) {
                adDesc = "精选推荐";
            }
        }
        // Button text depends only on whether the ad downloads an app.
        String adBtn;
        if (response.isNeedDownloadApp()) {
            adBtn = "立即下载";
        } else {
            adBtn = "查看详情";
        }
        content.isDownLoadAd = response.isNeedDownloadApp();
        // adTitle receives the brand-or-description text and adDesc the SDK title, the same swap
        // as the first two AdEcpmLevel arguments below.
        content.adTitle = adDesc;
        content.adDesc = adTitle;
        // The app name is set only for download ads, reusing that display title.
        content.adAppName = response.isNeedDownloadApp() ? adDesc : "";
        content.adMaterialUrl = response.getImageUrl();

        BaiduNativeViewCallback callback = new BaiduNativeViewCallback(this, response);
        // NORMAL material gets adType 1 and an image-based AdEcpmLevel; VIDEO gets adType 2 and a
        // muted video view that is started at once; any other type shows nothing and leaves views
        // null.
        if (response.getMaterialType().equals(NativeResponse.MaterialType.NORMAL)) {
            AdEcpmLevel ad = new AdEcpmLevel(adDesc, adTitle, adBtn, response.getIconUrl(), response.getImageUrl(), callback);
            content.adType = 1;
            ad.setAdContent(content);
            views = AdManager.getInstance().showNativeAd(content, parent, ad);
        } else if (response.getMaterialType().equals(NativeResponse.MaterialType.VIDEO)) {
            content.adType = 2;
            FeedPortraitVideoView fpv = new FeedPortraitVideoView(context);
            // The progress bar is hidden but still styled as a 1 dp white-on-black bar.
            fpv.setShowProgress(false);
            fpv.setProgressBackgroundColor(Color.BLACK);
            fpv.setProgressBarColor(Color.WHITE);
            fpv.setProgressHeightInDp(1);
            fpv.setAdData(xAdNativeResponse);
            fpv.setCanClickVideo(true); // 设置视频内容是否可点击
            fpv.setUseDownloadFrame(response.isNeedDownloadApp());
            fpv.setVideoMute(true); // 控制静音
            fpv.play();

            AdEcpmLevel ad = new AdEcpmLevel(adDesc, adTitle, adBtn, response.getIconUrl(), fpv, callback);
            ad.setAdContent(content);
            views = AdManager.getInstance().showNativeAd(content, parent, ad);
        }
        // A null views array, as for other material types, makes setClickListeners return without
        // binding anything.
        BaiduNativeAds.setClickListeners(response, views);
    }

    @Override
    public void onNoAd(int errorCode, String s) {
        AdManager.getInstance().onAdLoadFailed(content, errorCode, s);
    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }
}
