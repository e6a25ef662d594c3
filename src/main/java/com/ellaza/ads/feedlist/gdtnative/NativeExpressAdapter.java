/*
 * Requests template-rendered native ads from the SDK for a feed-list slot. handleAd builds the SDK
 * size from the client's ADSize, creates a NativeExpressAD whose ExpressAdListener is given this
 * handler, sets muted auto-play, and loads the number of ads requested. getOrCreateAdView maps SDK
 * views to policy views through a map shared by every instance.
 */
package com.ellaza.ads.feedlist.gdtnative;

import android.content.Context;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.c.feedlist.ADSize;
import com.ellaza.ads.client.feedlist.ADView;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.Sdk3rdConfig;
import com.ellaza.ads.handler.basic.BaseAdHandler;
import com.ellaza.ads.strategy.policy.PolicyAdView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;

public final class NativeExpressAdapter extends BaseAdHandler {
    /**
     * Static, so every adapter shares its entries; getOrCreateAdView only reads it.
     */
    static final HashMap<NativeExpressADView, ADView> adViewMap = new HashMap();
    private NativeExpressAD expressAd;

    @Override
    public final boolean release() {
        super.release();
        return true;
    }

    @Override
    protected final EventChain createEventChain() {
        return EventChains.Factory.getInstance().create(EventChains.FEED_LIST_CHAIN);
    }


    @Override
    protected final void handleAd(AdResponse request, final AdListeneable listener, Sdk3rdConfig sdk3rdConfig) throws AdSdkException {

        try {
            final Context context = request.getClientRequest().getContext();

            ADSize adSize = request.getClientRequest().getAdSize();

            com.qq.e.ads.nativ.ADSize gdtAdSize = new com.qq.e.ads.nativ.ADSize(adSize.getAdWidth(), adSize.getAdHeight());

            expressAd = new NativeExpressAD(context, gdtAdSize, sdk3rdConfig.getAppId(), sdk3rdConfig.getSlotId(), new ExpressAdListener(this));

            //设置视频广告参数
            //设置自动播放策略和是否闭音频
            expressAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());

            int expectCount = request.getClientRequest().getAdRequestCount();

            expressAd.loadAD(expectCount);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure while building or starting the request, such as a null context or size,
            // is rethrown as AdSdkException with code 8 and the original cause.
            throw new AdSdkException(8, exception);
        }

    }

    static PolicyAdView getOrCreateAdView(NativeExpressAdapter adapter, NativeExpressADView view) {
        ADView adView = adViewMap.get(view);
        // A view missing from the map gets a new ExpressAdView built from this adapter's
        // adResponse; the new view is not stored, so each call for that view creates another.
        return (PolicyAdView) (adView == null ? new ExpressAdView(view, adapter.adResponse) : adView);
    }
}
