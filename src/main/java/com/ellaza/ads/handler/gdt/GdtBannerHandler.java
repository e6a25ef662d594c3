/*
 * Loads a GDT unified banner for the response's slot id into the request's container, replacing
 * whatever the container held, and reports through the event bus; each event carries the response,
 * and errors add an ADError built from the SDK's code and message.
 */
package com.ellaza.ads.handler.gdt;

import android.view.ViewGroup;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.handler.basic.BaseAdHandler;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.Sdk3rdConfig;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * GDT banner: shown in the request's "container" parameter (a ViewGroup); the SDK callbacks become
 * the banner chain's events.
 */
public final class GdtBannerHandler extends BaseAdHandler {

    @Override
    protected EventChain createEventChain() {
        // The shared BANNER chain, built once, rather than a new chain per handler.
        return EventChains.BANNER;
    }

    @Override
    protected void handleAd(final AdResponse response, AdListeneable listener, Sdk3rdConfig config) throws AdSdkException {
        try {
            // A missing or non-ViewGroup value fails here or at removeAllViews and is rethrown as
            // AdSdkException.
            ViewGroup container = (ViewGroup) adLoader.getExtParameters().getObject("container");
            UnifiedBannerView banner = new UnifiedBannerView(AdClientContext.getActivity(adLoader, null), config.getSlotId(),
                    new UnifiedBannerADListener() {
                        public void onNoAD(AdError error) {
                            EventHelper.dispatch(Event.create("error", response,
                                    new ADError(error.getErrorCode(), error.getErrorMsg(), 100)));
                        }

                        public void onADReceive() {
                            // Receipt of the ad is reported as show.
                            EventHelper.dispatch(Event.create("show", response));
                        }

                        public void onADExposure() {
                            EventHelper.dispatch(Event.create("exposure", response));
                        }

                        public void onADClosed() {
                            EventHelper.dispatch(Event.create("dismiss", response));
                        }

                        public void onADClicked() {
                            EventHelper.dispatch(Event.create("click", response));
                        }
                    });
            // Clearing first leaves only the new banner in the container; loading starts after it
            // is attached.
            container.removeAllViews();
            container.addView(banner);
            banner.loadAD();
        } catch (Exception e) {
            // Any failure while building, attaching or loading is wrapped with code 9.
            throw new AdSdkException(9, e);
        }
    }
}
