/*
 * Requests interstitial ads and relays the handler's events to the client's
 * InterstitialADListener. sendRequest stores the resolved listener, falling back to the EMPTY one,
 * before passing the request on. handleEvent then maps each event name to one listener method.
 * There is no caching or recycling here.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.interstitial.InterstitialADListener;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.response.AdResponse;

public class InterstitialLoader extends AdRequest {

    private InterstitialADListener listener;

    private InterstitialLoader(ADLoader loader) {
        super(loader);
    }

    @Override
    protected final EventChain getScheduler() {
        // Builds a fresh chain naming the events this loader expects; handleEvent has no case for
        // "request", so that event reaches no listener method.
        return EventChain.create()
                .add("request")
                .add("click")
                .add("error")
                .add("show")
                .add("exposure")
                .add("dismiss")
                .add("video_play")
                .add("video_completed");
    }

    @Override
    public final void sendRequest(AdHandler handler,
                                  AdResponse response, AdListeneable listener) throws AdSdkException {
        this.listener = resolveListener(listener, InterstitialADListener.EMPTY);
        handler.handleAd(response, listener);
    }

    @Override
    protected final boolean handleEvent(String event, AdResponse response, Object content) {
        // Event names must match the chain strings exactly; an unknown name is silently ignored,
        // and false is returned for every event.
        if ("error".equals(event)) {
            listener.onADError((ADError) content);
        } else if ("click".equals(event)) {
            listener.onAdClicked();
        } else if ("dismiss".equals(event)) {
            listener.onAdDismissed();
        } else if ("exposure".equals(event)) {
            listener.onAdExposure();
        } else if ("show".equals(event)) {
            listener.onAdShow();
        } else if ("video_completed".equals(event)) {
            listener.onAdVideoComplete();
        } else if ("video_play".equals(event)) {
            listener.onAdVideoPlay();
        }
        return false;
    }

    @Override
    protected final boolean isAsyncDispatch() {
        return false;
    }

    @Override
    public final void notifyError(ADError error, AdListeneable listener) {
        // Uses the listener passed in rather than the stored field, so it works even before
        // sendRequest has run; a listener of another type fails the cast.
        if (listener != null) {
            ((InterstitialADListener) listener).onADError(error);
        }
    }

    public static boolean loadInterstitial(ADLoader loader, AdListeneable listener) {
        return new InterstitialLoader(loader).requestAd(listener);
    }
}
