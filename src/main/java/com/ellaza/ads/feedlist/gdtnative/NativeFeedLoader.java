/*
 * Loads feed ads from the SDK and owns the wrappers that come back. handleAd builds a
 * NativeUnifiedAD from the request's context and the config's app and slot IDs, then applies video
 * settings when supported and requests ads. Results arrive in a NativeAdLoadListener, which
 * appends them to adList and dispatches events on the feed-list chain. release() then either frees
 * each wrapper or, when auto-recycle is set, only drops the references.
 */
package com.ellaza.ads.feedlist.gdtnative;

import android.content.Context;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.c.VideoConfig;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.Sdk3rdConfig;
import com.ellaza.ads.handler.basic.BaseAdHandler;
import com.qq.e.ads.nativ.NativeUnifiedAD;

import java.util.ArrayList;
import java.util.List;

public final class NativeFeedLoader extends BaseAdHandler {
    /**
     * Package-private so NativeAdLoadListener can append loaded wrappers; it is emptied by
     * release().
     */
    List<NativeADData> adList = new ArrayList<>();

    @Override
    public final boolean release() {
        // Auto-recycle is on only when a loader is attached and its "com.sdk.key.ESP" parameter
        // has the 2048 bit set.
        boolean autoRecycle = adLoader != null && adLoader.hasParameterBitValue("com.sdk.key.ESP", 2048);

        Logger.i("GT20ADFLADHIL12", "GT20ADFLADHIL12 release, autoRecycle = " + autoRecycle);
        super.release();
        if (!autoRecycle) {
            if (adList != null && adList.size() > 0) {
                for (int i = 0; i < adList.size(); ++i) {
                    NativeADData adData = adList.get(i);
                    adData.release();
                }

                adList.clear();
            }
        } else {
            // 自动回收时不逐个释放广告数据
            if (adList != null && adList.size() > 0) {
                adList.clear();
            }
        }

        return true;
    }

    @Override
    protected final EventChain getEventChain() {
        return EventChains.Factory.getInstance().create(EventChains.FEED_LIST);
    }

    @Override
    protected final void handleAd(AdResponse adResponse, AdListeneable listener, Sdk3rdConfig config) throws AdSdkException {
        try {
            Logger.d("GT20ADFLADHIL12", "handleAd enter , " + adResponse.getClientRequest());
            Logger.d("GT20ADFLADHIL12", "handleAd enter , configBeans " + config);
            Context context = adResponse.getClientRequest().getContext();
            String appId = config.getAppId();
            String slotId = config.getSlotId();
            NativeUnifiedAD unifiedAD = new NativeUnifiedAD(context, appId, slotId, new NativeAdLoadListener(this, adResponse));
            // Video options are set only when the inherited loader supports video. A failure while
            // applying them is printed, and the load still goes ahead.
            if (adLoader.isSupportVideo()) {
                Logger.d("GT20ADFLADHIL12", "isSupportVideo true");
                VideoConfig videoConfig = adLoader.getVideoConfig();

                try {
                    unifiedAD.setMaxVideoDuration(videoConfig.getMaxVideoDuration());
                    unifiedAD.setVideoADContainerRender(videoConfig.getContainerRender());
                    unifiedAD.setVideoPlayPolicy(videoConfig.getVideoPlayPolicy());
                } catch (Exception thr) {
                    thr.printStackTrace();
                }
            } else {
                Logger.d("GT20ADFLADHIL12", "isSupportVideo false");
            }

            // Asks for as many ads as the client requested; results come back through the
            // NativeAdLoadListener built above.
            unifiedAD.loadData(adResponse.getClientRequest().getAdRequestCount());
        } catch (Exception e) {
            // Any failure while setting up or starting the load is rethrown as an AdSdkException
            // with code 7.
            throw new AdSdkException(7, e);
        }
    }
}
