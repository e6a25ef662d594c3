/*
 * Banner variant of AdRequest: each static requestAd call builds a fresh request. sendRequest
 * records the typed listener and passes the response to the handler on the dispatching thread, and
 * handleEvent maps event names onto BannerADListener callbacks.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.banner.BannerADListener;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.response.AdResponse;

public class BannerAdRequest extends AdRequest {
    /**
     * Set in sendRequest, which must run before any event reaches handleEvent.
     */
    private BannerADListener listener;

    private BannerAdRequest(ADLoader adLoader) {
        super(adLoader);
    }

    @Override
    protected final boolean handleEvent(String event, AdResponse adResponse, Object extra) {
        // Unrecognized event names are ignored and still return true.
        if ("error".equals(event)) {
            listener.onADError((ADError) extra);
        } else if ("click".equals(event)) {
            listener.onAdClicked();
        } else if ("dismiss".equals(event)) {
            listener.onAdDismissed();
        } else if ("exposure".equals(event)) {
            listener.onAdExposure();
        } else if ("show".equals(event)) {
            listener.onAdShow();
        }
        return true;
    }

    @Override
    protected final EventChain getScheduler() {
        // Returns the shared BANNER chain, so every banner request registers on the same chain.
        return EventChains.BANNER;
    }

    public static boolean requestAd(ADLoader adLoader, AdListeneable adListeneable) {
        return new BannerAdRequest(adLoader).requestAd(adListeneable);
    }

    @Override
    public final void sendRequest(AdHandler adHandler, AdResponse adResponse, AdListeneable adListeneable) throws AdSdkException {
        // The resolved listener is kept for events, but the handler gets the argument as given,
        // which may be null or EMPTY.
        this.listener = resolveListener(adListeneable, BannerADListener.EMPTY);
        adHandler.handleAd(adResponse, adListeneable);
    }

    @Override
    public final void notifyError(ADError adError, AdListeneable adListeneable) {
        // Null is skipped; any other listener must be a BannerADListener.
        if (adListeneable != null) {
            ((BannerADListener) adListeneable).onADError(adError);
        }
    }

    @Override
    protected final boolean isAsyncDispatch() {
        return false;
    }
}
