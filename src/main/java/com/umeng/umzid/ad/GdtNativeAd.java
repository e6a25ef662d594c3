/*
 * Requests one native ad from the GDT SDK for a content's app key and place id. It copies the
 * returned ad's fields onto the content and wraps the ad in an AdEcpmLevel. AdManager draws that
 * level through showNativeAd, and the returned views are then bound to the SDK so that clicks and
 * exposure are counted. The SDK's exposure, click and error callbacks are routed back to
 * AdManager. An empty answer, a no-ad answer and a later ad error all end in onAdLoadFailed.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.List;

/**
 * Loads one GDT native ad for a content and hands its material to AdManager. Video material is
 * marked by the "gdt_video#" image prefix the ad views look for.
 */
public class GdtNativeAd {
    /**
     * With autoPlay, video playback starts as soon as the views are bound.
     */
    public static void load(final Activity activity, final ViewGroup group, final AdContent content, final boolean autoPlay) {
        NativeUnifiedAD ad = new NativeUnifiedAD(activity, content.getAppKey(), content.getPlaceId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty list counts as a failure with code 0.
                if (list == null || list.isEmpty()) {
                    AdManager.getInstance().onAdLoadFailed(content, 0, "gdt onADLoaded empty");
                    return;
                }
                // Only the first ad is used; loadData asks for one anyway.
                final NativeUnifiedADData data = list.get(0);
                // Pattern 2 is a video.
                boolean video = data.getAdPatternType() == 2;
                // adType follows the pattern: 2 for video, 1 for every other pattern.
                content.adType = video ? 2 : 1;
                content.adTitle = data.getTitle();
                content.adDesc = data.getDesc();
                content.isDownLoadAd = data.isAppAd();
                // Download ads take their title as the app name; other ads get an empty name.
                content.adAppName = data.isAppAd() ? data.getTitle() : "";
                content.adMaterialUrl = data.getImgUrl();
                data.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        AdManager.getInstance().onAdExposed(content, group, null);
                    }

                    @Override
                    public void onADClicked() {
                        AdManager.getInstance().onAdClicked(content);
                    }

                    @Override
                    public void onADError(AdError error) {
                        AdManager.getInstance().onAdLoadFailed(content, error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
                AdViewController controller = new AdViewController() {
                    @Override
                    public void attachView(View view) {
                    }

                    @Override
                    public void attachViews(View[] views) {
                        // Nothing is bound when the ad produced no views.
                        if (views == null || views.length == 0) {
                            return;
                        }
                        // The first view serves as the SDK's container when it already is one;
                        // otherwise a fresh container is made. Every returned view, the first
                        // included, is passed as clickable.
                        NativeAdContainer container = views[0] instanceof NativeAdContainer
                                ? (NativeAdContainer) views[0] : new NativeAdContainer(activity);
                        data.bindAdToView(activity, container, null, Arrays.asList(views));
                        if (autoPlay) {
                            data.startVideo();
                        }
                    }

                    @Override
                    public void detachView(View view) {
                    }

                    @Override
                    public void bindListener(AdEventType eventType) {
                        // Binds again to the views the event carries, through the same path as the
                        // first bind.
                        attachViews(eventType.getViews());
                    }

                    @Override
                    public void resume() {
                        data.resume();
                    }

                    @Override
                    public void release() {
                        data.destroy();
                    }
                };
                // Video material keeps its cover URL behind the prefix, as "gdt_video#" followed
                // by the URL, which marks it as video to the ad views.
                String image = video ? "gdt_video#" + data.getImgUrl() : data.getImgUrl();
                // The button text is "立即下载" (download now) for app ads and "查看详情" (view details)
                // otherwise.
                AdEcpmLevel level = new AdEcpmLevel(data.getTitle(), data.getDesc(), data.isAppAd() ? "立即下载" : "查看详情",
                        data.getIconUrl(), image, data.getImgList(), controller);
                level.setAdContent(content);
                // showNativeAd returns the drawn views; they are bound right away so the ad can
                // report exposure and clicks.
                View[] views = AdManager.getInstance().showNativeAd(content, group, level);
                controller.attachViews(views);
            }

            @Override
            public void onNoAD(AdError error) {
                AdManager.getInstance().onAdLoadFailed(content, error.getErrorCode(), error.getErrorMsg());
            }
        });
        // Asks the SDK for a single ad.
        ad.loadData(1);
    }
}
