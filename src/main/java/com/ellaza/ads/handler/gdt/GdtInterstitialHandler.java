/*
 * Loads a GDT unified interstitial for the response's slot id on the loader's activity and shows
 * it the moment it arrives; opened, exposure, click and close become show, exposure, click and
 * dismiss events on the event bus, and no-ad becomes an error event with an ADError.
 */
package com.ellaza.ads.handler.gdt;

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
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT interstitial: shown over the request's activity as soon as it is received; the SDK callbacks
 * become the interstitial's events.
 */
public final class GdtInterstitialHandler extends BaseAdHandler {
    private UnifiedInterstitialAD interstitial;

    @Override
    protected EventChain createEventChain() {
        // A new chain of the six shared names per handler; type 0 adds nothing.
        return EventChains.Factory.getInstance().create(0);
    }

    @Override
    protected void handleAd(final AdResponse response, AdListeneable listener, Sdk3rdConfig config) throws AdSdkException {
        try {
            interstitial = new UnifiedInterstitialAD(AdClientContext.getActivity(adLoader, null), config.getSlotId(),
                    new UnifiedInterstitialADListener() {
                        public void onADReceive() {
                            // The field is assigned before loadAD starts the request, so it is set
                            // by the time this fires. No event is dispatched for receipt itself;
                            // show comes from onADOpened.
                            interstitial.show();
                        }

                        public void onNoAD(AdError error) {
                            // The SDK's error code and message are copied into the ADError.
                            EventHelper.dispatch(Event.create("error", response,
                                    new ADError(error.getErrorCode(), error.getErrorMsg(), 100)));
                        }

                        public void onADOpened() {
                            EventHelper.dispatch(Event.create("show", response));
                        }

                        public void onADExposure() {
                            EventHelper.dispatch(Event.create("exposure", response));
                        }

                        public void onADClicked() {
                            EventHelper.dispatch(Event.create("click", response));
                        }

                        public void onADClosed() {
                            EventHelper.dispatch(Event.create("dismiss", response));
                        }
                    });
            interstitial.loadAD();
        } catch (Exception e) {
            // Any failure while building or loading is wrapped with code 10.
            throw new AdSdkException(10, e);
        }
    }
}
