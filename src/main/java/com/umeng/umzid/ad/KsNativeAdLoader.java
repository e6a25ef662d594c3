/*
 * Loads one Kuaishou native ad for an AdContent, copies the ad's text and icon into that
 * AdContent, wraps the ad in an AdEcpmLevel and passes it to AdManager for display. Video material
 * (type 1) is passed as a view; image material (type 2) is passed as the URL of its first image.
 * The views that AdManager returns are then registered with the SDK, so clicks and impressions are
 * forwarded to AdManager. SDK errors, an empty result and exceptions from starting the load are
 * reported through onAdLoadFailed.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.util.ReaderUtils;

import java.util.Arrays;
import java.util.List;

public class KsNativeAdLoader {

    /**
     * A null or empty array does nothing; otherwise views[0] must be a ViewGroup, because it is
     * cast as the container while the whole array, views[0] included, is the list handed to the
     * SDK.
     */
    private static void registerInteraction(AdContent adContent, KsNativeAd ad, View[] views) {
        if (views != null && views.length > 0) {
            ad.registerViewForInteraction((ViewGroup) views[0], Arrays.asList(views), new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    AdManager.getInstance().onAdClicked(adContent);
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    // Impressions from the SDK are forwarded with null for both extra arguments.
                    AdManager.getInstance().onAdExposed(adContent, null, null);
                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    return false;
                }
            });
        }

    }

    public static void loadKsNativeAd(Context context, ViewGroup container, AdContent adContent) {
        try {
            // placeId must parse as a long. A NumberFormatException is caught below and reported
            // as a load error. adNum(1) requests a single ad.
            KsScene scene = new KsScene.Builder(Long.parseLong(adContent.getPlaceId())).adNum(1).build();
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The SDK's error code and message are passed on unchanged.
                    AdManager.getInstance().onAdLoadFailed(adContent, i, s);
                }

                @Override
                public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                    // A null or empty list is reported as a failure with code 0; otherwise only
                    // the first ad is used.
                    if (list == null || list.isEmpty()) {
                        AdManager.getInstance().onAdLoadFailed(adContent, 0, ReaderUtils.format("onNativeAdLoad %d", 0));
                        return;
                    }
                    KsNativeAd ksNativeAd = list.get(0);

                    // attachViews registers the views it receives for this ad; the controller's
                    // other methods have no effect.
                    AdViewController adCallback = new AdViewController() {
                        @Override
                        public void attachViews(View[] views) {
                            registerInteraction(adContent, ksNativeAd, views);
                        }

                        @Override
                        public void attachView(View view) {

                        }

                        @Override
                        public void resume() {

                        }

                        @Override
                        public void detachView(View view) {

                        }

                        @Override
                        public void bindListener(AdEventType callback) {

                        }

                        @Override
                        public void release() {

                        }
                    };
                    View[] views = null;
                    // Both the title and the app name are set to the ad's app name, and the
                    // material URL is set to the app icon, before the material type is checked.
                    adContent.isDownLoadAd = true;
                    adContent.adTitle = ksNativeAd.getAppName();
                    adContent.adDesc = ksNativeAd.getAdDescription();
                    adContent.adAppName = ksNativeAd.getAppName();
                    adContent.adMaterialUrl = ksNativeAd.getAppIconUrl();

                    // Type 1 is handled as video and sets adType 2, and type 2 as image and sets
                    // adType 1; any other type leaves views null, so the registerInteraction call
                    // below does nothing.
                    if (ksNativeAd.getMaterialType() == 1) {
                        adContent.adType = 2;
                        // The video view is built with sound off and dataFlowAutoStart off.
                        View adView = ksNativeAd.getVideoView(context, new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(false).build());

                        KsImage image = ksNativeAd.getVideoCoverImage();
                        // Size type 2 is set only when the cover is taller than it is wide, for
                        // example 720 by 1280; a missing cover leaves the size type unchanged.
                        if (image != null && image.getHeight() > image.getWidth()) {
                            adContent.setSizeType(2);
                        }
                        AdEcpmLevel ecpm = new AdEcpmLevel(ksNativeAd.getAppName(), ksNativeAd.getAdDescription(), ksNativeAd.getActionDescription(), ksNativeAd.getAppIconUrl(), adView, adCallback);
                        ecpm.setAdContent(adContent);
                        views = AdManager.getInstance().showNativeAd(adContent, container, ecpm);
                    } else if (ksNativeAd.getMaterialType() == 2) {
                        adContent.adType = 1;
                        // With no image, or an invalid first image, the method returns before
                        // showNativeAd, so nothing is shown, registered or reported.
                        if (ksNativeAd.getImageList() == null || ksNativeAd.getImageList().isEmpty()) {
                            return;
                        }
                        KsImage image = ksNativeAd.getImageList().get(0);
                        if (image == null || !image.isValid()) {
                            return;
                        }
                        AdEcpmLevel ecpm = new AdEcpmLevel(ksNativeAd.getAppName(), ksNativeAd.getAdDescription(), ksNativeAd.getActionDescription(), ksNativeAd.getAppIconUrl(), image.getImageUrl(), adCallback);
                        ecpm.setAdContent(adContent);
                        views = AdManager.getInstance().showNativeAd(adContent, container, ecpm);
                    }
                    // Registration uses the views that showNativeAd returned; registerInteraction
                    // ignores a null or empty result.
                    registerInteraction(adContent, ksNativeAd, views);

                }
            });
        } catch (Exception e) {
            // An exception from building the scene or starting the load is reported as a failure
            // with code 0 and the exception's message, which may be null.
            e.printStackTrace();
            AdManager.getInstance().onAdLoadFailed(adContent, 0, e.getMessage());
        }

    }
}
