/*
 * Each callback from the GDT express feed SDK becomes an event whose first argument is a wrapper's
 * response: a loaded batch goes out with the list of wrappers and an ad count, single-view
 * callbacks with their one wrapper, and no-ad with an ADError; closing a view drops it from
 * adViewMap.
 */
package com.ellaza.ads.feedlist.gdtnative;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.feedlist.ADView;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.strategy.policy.PolicyAdView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns GDT express callbacks into the feed list's events; each view is wrapped once and kept in adViewMap.
 */
final class ExpressAdListener implements NativeExpressAD.NativeExpressADListener {
    private NativeExpressAdapter adapter;
    private AdResponse response;

    ExpressAdListener(NativeExpressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Each wrapper must be both PolicyAdView and ADView for the casts below.
        List<ADView> views = new ArrayList<>();
        for (NativeExpressADView v : list) {
            PolicyAdView adView = NativeExpressAdapter.getOrCreateAdView(adapter, v);
            NativeExpressAdapter.adViewMap.put(v, (ADView) adView);
            response = adView.getRequest();
            views.add((ADView) adView);
        }
        Logger.d("GDTEXPRESS", "onADLoaded size = " + views.size());
        // Skipped if no response has ever been seen; the field keeps the last one across calls.
        // With three views, the response gets an ad count of 3 and the event carries all three
        // wrappers.
        if (response != null) {
            EventHelper.dispatch(Event.create("loaded", response.setAdCount(views.size()), views));
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // No GDT view exists here, so a wrapper is requested with null just to reach the request's
        // response.
        AdResponse resp = NativeExpressAdapter.getOrCreateAdView(adapter, null).getRequest();
        EventHelper.dispatch(Event.create("error", resp, new ADError(error.getErrorCode(), error.getErrorMsg(), 100)));
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        dispatch("exposure", view);
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        dispatch("click", view);
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        // Dispatch comes first so the lookup still finds the view in adViewMap; only then is the
        // entry dropped.
        dispatch("dismiss", view);
        NativeExpressAdapter.adViewMap.remove(view);
    }

    private void dispatch(String action, NativeExpressADView view) {
        PolicyAdView adView = NativeExpressAdapter.getOrCreateAdView(adapter, view);
        EventHelper.dispatch(Event.create(action, adView.getRequest(), adView));
    }
}
