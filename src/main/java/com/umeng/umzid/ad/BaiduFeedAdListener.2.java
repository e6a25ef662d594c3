package com.umeng.umzid.ad;

import android.content.Context;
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

/**
 * Handles feed callbacks for one AdContent and passes outcomes to AdManager. Context and group are
 * kept for building and placing the ad view.
 */
final class BaiduFeedAdListener implements BaiduNativeManager.FeedAdListener {
    final AdContent adContent;
    final Context context;
    final ViewGroup group;

    BaiduFeedAdListener(AdContent adContent, Context context, ViewGroup group) {
        this.adContent = adContent;
        this.context = context;
        this.group = group;
    }

    @Override
    public void onLpClosed() {
        AdManager.getInstance().onAdClosed(adContent);
    }

    @Override
    public void onNativeFail(int i, String s) {
        AdManager.getInstance().onAdError(adContent, i, s);
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onNoAd(int i, String s) {
        AdManager.getInstance().onAdError(adContent, i, s);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        // An empty list returns without calling onAdError, so no error is reported for it.
        if (list.size() == 0) {
            return;
        }
        // Only the first response is used. Any others are ignored.
        NativeResponse response = list.get(0);
        String imageUrl = response.getImageUrl();
        // An empty image URL is reported as error code 0, and nothing is shown.
        if (imageUrl.equals("")) {
            AdManager.getInstance().onAdError(adContent, 0,"BaiDuAd onNativeLoad list imageUrl is empty");
            return;
        }
        FeedNativeView xnv = new FeedNativeView(context);
        xnv.setAdData((XAdNativeResponse) response);
        // Type 2 shows the SDK's FeedNativeView. Other types copy fields into adContent and render
        // through AdManager's native layout.
        if (adContent.getType() == 2) {
            AdEcpmLevel ecpmLevel = new AdEcpmLevel(xnv);
            ecpmLevel.setAdContent(adContent);
            AdManager.getInstance().showNativeAd(adContent, group, ecpmLevel);
            // Uses the same download-flag rule as bindClickViews.
            xnv.setOnClickListener(v -> {
                if (response.isNeedDownloadApp() && EvveZaApplication.getInstance().showAdDownloadDlgState == 1) {
                    response.handleClick(xnv, true);
                } else {
                    response.handleClick(xnv, false);
                }
            });
            response.registerViewForInteraction(xnv, new FeedAdInteractionListener(this, xnv));
        } else {
            View[] clicks = null;
            String title = response.getTitle();
            String desc = response.getDesc();
            adContent.isDownLoadAd = response.isNeedDownloadApp();
            // Both branches set the same title and description. Only adAppName differs: desc for
            // download ads, empty otherwise.
            if (adContent.isDownLoadAd) {
                adContent.adTitle = desc;
                adContent.adDesc = title;
                adContent.adAppName = desc;
            } else {
                adContent.adTitle = desc;
                adContent.adDesc = title;
                adContent.adAppName = "";
            }
            adContent.adMaterialUrl = response.getImageUrl();
            // Lets the native layout bind more click views later through attachViews.
            AdViewController callback = new NativeAdViewCallback(this, response);
            // adType becomes 1 for image material and 2 for video. Other material types show
            // nothing.
            if (response.getMaterialType().equals(NativeResponse.MaterialType.NORMAL)) {
                AdEcpmLevel ecpmLevel = new AdEcpmLevel(desc, title, "", response.getIconUrl(), response.getImageUrl(), callback);
                adContent.adType = 1;
                ecpmLevel.setAdContent(adContent);
                clicks = AdManager.getInstance().showNativeAd(adContent, group, ecpmLevel);
            } else if (response.getMaterialType().equals(NativeResponse.MaterialType.VIDEO)) {
                adContent.adType = 2;
                XNativeView nativeView = new XNativeView(context);
                nativeView.setNativeItem(response);
                nativeView.setBackgroundColor(16777215);
                nativeView.render();
                AdEcpmLevel ecpmLevel = new AdEcpmLevel(desc, title, "", response.getIconUrl(), nativeView, callback);
                ecpmLevel.setAdContent(adContent);
                clicks = AdManager.getInstance().showNativeAd(adContent, group, ecpmLevel);
            }
            // For material types other than NORMAL and VIDEO, clicks stays null and nothing is
            // bound.
            BaiduAdLoader.bindClickViews(adContent, group, response, clicks);
        }
    }


}
