/*
 * Feed-list variant of AdRequest: each static requestAd call builds a fresh request. sendRequest
 * stores the typed listener and hands the response on synchronously, and handleEvent turns event
 * names into FeedListADListener callbacks with the extra cast to the matching type.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.feedlist.ADView;
import com.ellaza.ads.client.feedlist.FeedListADListener;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.response.AdResponse;

import java.util.List;

public class FeedListAdRequest extends AdRequest {
    /**
     * Set in sendRequest, which must run before any event reaches handleEvent.
     */
    private FeedListADListener listener;

    private FeedListAdRequest(ADLoader adLoader) {
        super(adLoader);
    }

    @Override
    protected final boolean handleEvent(String event, AdResponse adResponse, Object extra) {
        // The extra must match each event: an ADError for error, an ADView for click, dismiss and
        // exposure, and a List of ADView for loaded. Other names are ignored.
        if ("error".equals(event)) {
            listener.onADError((ADError) extra);
        } else if ("click".equals(event)) {
            listener.onAdClicked((ADView) extra);
        } else if ("dismiss".equals(event)) {
            listener.onAdDismissed((ADView) extra);
        } else if ("exposure".equals(event)) {
            listener.onADExposed((ADView) extra);
        } else if ("loaded".equals(event)) {
            listener.onAdLoaded((List<ADView>) extra);
        }
        return true;
    }

    @Override
    protected final EventChain getScheduler() {
        // The chain comes from the factory for FEED_LIST on each call, instead of a shared
        // constant.
        return EventChains.Factory.getInstance().create(EventChains.FEED_LIST);
    }

    public static boolean requestAd(ADLoader adLoader, AdListeneable adListeneable) {
        return new FeedListAdRequest(adLoader).requestAd(adListeneable);
    }

    @Override
    public final void sendRequest(AdHandler adHandler, AdResponse adResponse, AdListeneable adListeneable) throws AdSdkException {
        // Only the stored listener falls back to EMPTY; the handler still receives the argument as
        // given.
        listener = resolveListener(adListeneable, FeedListADListener.EMPTY);
        adHandler.handleAd(adResponse, adListeneable);
    }

    @Override
    public final void notifyError(ADError adError, AdListeneable adListeneable) {
        // Null is skipped; any other listener must be a FeedListADListener.
        if (adListeneable != null) {
            ((FeedListADListener) adListeneable).onADError(adError);
        }
    }

    @Override
    protected final boolean isAsyncDispatch() {
        return false;
    }
}
