/*
 * Loads one draw ad through KsAdSDK for the AdContent's place id, wraps the SDK's ready-made view
 * in an AdEcpmLevel and hands it to AdManager.showNativeAd for the container. An SDK error, an
 * empty result, or an exception while building the scene or starting the load each end in
 * onAdLoadFailed. From the ad's interaction callbacks, only show and click are forwarded to
 * AdManager, as exposure and click.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.evveza.adreader.bean.ad.AdContent;

import java.util.List;

public class KsDrawAdLoader {

    public static void loadDrawAd(Context context, ViewGroup container, AdContent adContent) {
        // placeId must parse as a long. A NumberFormatException, like any other exception thrown
        // while building the scene or starting the load, is reported as a load error.
        try {
            // adNum(1) asks for a single ad; even if more arrive, only the first list entry is
            // used.
            KsScene scene = new KsScene.Builder(Long.parseLong(adContent.getPlaceId()))
                    .adNum(1).build();

            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int errCode, String msg) {
                    AdManager.getInstance().onAdLoadFailed(adContent, errCode, msg);
                }

                @Override
                public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                    // A null or empty list is reported as a failure with code 0, with no SDK error
                    // code.
                    if (list == null || list.isEmpty()) {
                        AdManager.getInstance().onAdLoadFailed(adContent, 0, "onFeedAdLoad adList is null");
                    } else {
                        KsDrawAd ksDrawAd = list.get(0);
                        View bindView = ksDrawAd.getDrawView(context);
                        // Unlike the feed binders, this AdEcpmLevel gets the SDK-built view
                        // directly rather than title, description and image fields.
                        AdEcpmLevel adEcpmLevel = new AdEcpmLevel(bindView);
                        adEcpmLevel.setAdContent(adContent);

                        AdManager.getInstance().showNativeAd(adContent, container, adEcpmLevel);
                        // Video playback callbacks below are left empty, so pause, resume, end and
                        // play errors are not reported anywhere.
                        ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                AdManager.getInstance().onAdExposed(adContent, null, null);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                            }

                            @Override
                            public void onVideoPlayResume() {

                            }

                            @Override
                            public void onVideoPlayError() {

                            }

                            @Override
                            public void onVideoPlayPause() {

                            }

                            @Override
                            public void onAdClicked() {
                                AdManager.getInstance().onAdClicked(adContent);
                            }

                            @Override
                            public void onVideoPlayStart() {

                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // e.getMessage() can be null and is passed on as is.
            AdManager.getInstance().onAdLoadFailed(adContent, 0, e.getMessage());
        }
    }
}
