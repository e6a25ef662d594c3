/*
 * Runs a splash request through AdRequest. requestAd goes through sendRequest, which keeps the
 * listener as a SplashADListener and hands the response to the handler. handleEvent then forwards
 * "error" events to that listener. Events are dispatched synchronously on a chain from
 * EventChains.
 */
package com.ellaza.ads.v.loader;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.c.splash.SplashADListener;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.loader2.AdRequest;
import com.ellaza.ads.response.AdResponse;

/**
 * 开屏请求：广告在请求给出的容器中展示，失败回调到监听
 */
public final class SplashLoader extends AdRequest {
    /**
     * Null until sendRequest runs, so an error event before that is dropped.
     */
    private SplashADListener listener;

    private SplashLoader(ADLoader loader) {
        super(loader);
    }

    public static boolean loadSplash(ADLoader loader, AdListeneable listener) {
        return new SplashLoader(loader).requestAd(listener);
    }

    @Override
    protected boolean handleEvent(String event, AdResponse adResponse, Object extra) {
        // Only "error" reaches the listener, and every event is reported as handled.
        if ("error".equals(event) && listener != null) {
            listener.onADError((ADError) extra);
        }
        return true;
    }

    @Override
    protected EventChain getScheduler() {
        return EventChains.Factory.getInstance().create(0);
    }

    @Override
    protected boolean isAsyncDispatch() {
        // Events are handled on the dispatching thread instead of being posted.
        return false;
    }

    @Override
    protected void sendRequest(AdHandler adHandler, AdResponse adResponse, AdListeneable adListeneable) throws AdSdkException {
        // The listener must be a SplashADListener here or the cast throws; notifyError checks the
        // type instead and ignores other listeners.
        listener = (SplashADListener) adListeneable;
        adHandler.handleAd(adResponse, adListeneable);
    }

    @Override
    protected void notifyError(ADError adError, AdListeneable adListeneable) {
        if (adListeneable instanceof SplashADListener) {
            ((SplashADListener) adListeneable).onADError(adError);
        }
    }
}
