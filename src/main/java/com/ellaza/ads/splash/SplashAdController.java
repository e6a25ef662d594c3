/*
 * Shows a GDT splash ad through SplashAdManager and turns each SDK callback into an event for the
 * response. handleAd reads the activity and the two views from the loader's extra parameters, then
 * passes the app id and slot id from the response's third-party config. If the splash is not
 * shown, it throws so the caller sees the failure at once; release drops the policy.
 */
package com.ellaza.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.Sdk3rdConfig;
import com.qq.e.comm.util.AdError;

/**
 * GDT开屏处理器：在请求附加参数"container"（ViewGroup）与"skip_view"（View）中展示，SDK回调转为事件
 */
public final class SplashAdController implements AdHandler {
    /**
     * Replaced on every handleAd call; package-visible, so other classes in the package can reach
     * it.
     */
    AdResponse adResponse;
    private SplashHandlerPolicy policy;

    @Override
    public void handleAd(final AdResponse response, AdListeneable listener) throws AdSdkException {
        adResponse = response;
        // A new policy on each call; release clears it.
        policy = new SplashHandlerPolicy(this);
        ADLoader loader = response.getClientRequest();
        Activity activity = AdClientContext.getActivity(loader, null);
        // Both extras are cast directly, so a value of another type throws ClassCastException.
        ViewGroup container = (ViewGroup) loader.getExtParameters().getObject("container");
        View skipView = (View) loader.getExtParameters().getObject("skip_view");
        Sdk3rdConfig config = response.getResponseData().getSdk3rdConfig();
        boolean shown = SplashAdManager.showSplash(activity, container, skipView, config.getAppId(), config.getSlotId(),
                new SplashAdManager.SplashCallback() {
                    public void onPresent() {
                        EventHelper.dispatch(Event.create("show", response));
                    }

                    public void onExposure() {
                        EventHelper.dispatch(Event.create("exposure", response));
                    }

                    public void onClicked() {
                        EventHelper.dispatch(Event.create("click", response));
                    }

                    public void onDismissed() {
                        EventHelper.dispatch(Event.create("dismiss", response));
                    }

                    // The SDK's code and message are wrapped in an ADError with source 100 before
                    // being sent as the "error" event.
                    public void onError(AdError error) {
                        EventHelper.dispatch(Event.create("error", response,
                                new ADError(error.getErrorCode(), error.getErrorMsg(), 100)));
                    }
                }, 0, response);
        // A false result turns into AdSdkException here, not into an "error" event.
        if (!shown) {
            throw new AdSdkException("splash not shown");
        }
    }

    @Override
    public boolean release() {
        policy = null;
        // Always reports success.
        return true;
    }
}
