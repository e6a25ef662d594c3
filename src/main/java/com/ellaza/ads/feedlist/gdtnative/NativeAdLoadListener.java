/*
 * Turns the SDK's feed load result into events for the request it was made for. On success, each
 * raw ad is wrapped in a GdtNativeAdData tied to the request. The wrappers are added to the owning
 * NativeFeedLoader's adList, and a "loaded" event carries them. A null or empty result, and an SDK
 * no-ad report, each end in an "error" event instead.
 */
package com.ellaza.ads.feedlist.gdtnative;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.response.AdResponse;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

final class NativeAdLoadListener implements NativeADUnifiedListener {
    private NativeFeedLoader loader;
    private AdResponse request;

    NativeAdLoadListener(NativeFeedLoader loader, AdResponse request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void onADLoaded(List<NativeUnifiedADData> list) {
        // A null list and an empty list are treated alike, as an error with code 110000.
        if (list != null && list.size() != 0) {
            int adSize = list.size();
            Logger.d("GT20ADFLADHIL12", "onADLoaded enter , ads size = " + adSize);
            List<NativeADData> adList = new ArrayList<>();
            for (int i = 0; i < adSize; ++i) {
                NativeUnifiedADData data = list.get(i);
                GdtNativeAdData nativeAdData = new GdtNativeAdData(data, request);
                adList.add(nativeAdData);
            }

            // The wrappers are registered with the loader before the event goes out, so its
            // release() can free every wrapper handed to listeners.
            loader.adList.addAll(adList);
            // setAdCount records how many ads came back, for example 3 for a list of 3, and its
            // result is sent as the event's request.
            EventHelper.dispatch(Event.create("loaded", request.setAdCount(adSize), adList));
        } else {
            EventHelper.dispatch(Event.create("error", request, new ADError(110000, "数据为空")));
        }
    }

    @Override
    public final void onNoAD(AdError error) {
        ADError adError = new ADError(error.getErrorCode(), error.getErrorMsg(), 100);
        Logger.d("GT20ADFLADHIL12", "onNoAD enter , " + adError);
        EventHelper.dispatch(Event.create("error", request, adError));
    }
}
