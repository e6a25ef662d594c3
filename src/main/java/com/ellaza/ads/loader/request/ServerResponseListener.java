/*
 * Handles a successful HTTP reply for ad data: the body is decoded only for debug printing, while
 * AdServiceImpl.parseResponse works on the raw body and yields parsed data plus an optional
 * failure. Non-empty data is saved and announced as loaded; callbacks fire only when no earlier
 * response was supplied.
 */
package com.ellaza.ads.loader.request;

import android.util.Pair;

import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.base.util.RequestCallback;
import com.ellaza.ads.base.util.ResponseDecoder;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.debug.DataPrinter;
import com.ellaza.ads.loader.BaseAdLoader;
import com.ellaza.ads.response.AdResponseData;

final class ServerResponseListener implements Response.Listener {
    private AdServiceImpl engine;
    private String requestUrl;
    private ADLoader loader;
    private RequestCallback callback;
    private AdResponseData adResponse;

    ServerResponseListener(AdServiceImpl engine, String requestUrl, ADLoader loader, RequestCallback callback, AdResponseData adResponse) {
        this.engine = engine;
        this.requestUrl = requestUrl;
        this.loader = loader;
        this.callback = callback;
        this.adResponse = adResponse;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        BaseAdLoader.log(AdServiceImpl.class, "requestServerAdData.onResponse enter");
        String decoded;

        try {
            // A decode failure leaves decoded null and is only printed; parsing below still runs
            // on the raw response.
            decoded = ResponseDecoder.decode(response);
        } catch (Exception e) {
            e.printStackTrace();
            decoded = null;
        }

        DataPrinter.print(decoded, "Response -> " + this.requestUrl);
        Pair<AdResponseData, RequestCallback.Failure> pair = AdServiceImpl.parseResponse(this.engine, this.loader, response, this.callback);
        AdResponseData parsed = pair.first;
        RequestCallback.Failure failure = pair.second;
        AdResponseData previous = this.adResponse;
        // callbacks are skipped when the passed-in response is already non-empty
        boolean shouldNotify = previous == null || previous.isEmpty();

        // For example, with a non-empty earlier response and fresh ads, onSuccess is skipped, but
        // the ads are still saved and notifyAdLoaded still fires.
        if (!parsed.isEmpty()) {
            if (shouldNotify) {
                BaseAdLoader.log(AdServiceImpl.class, "requestServerAdData invoke onSuccess callback");
                AdServiceImpl.invokeSuccess(this.engine, this.loader, this.callback, parsed);
            }

            AdServiceImpl.saveAdResponse(this.engine, this.loader, parsed, response);
            AdServiceImpl.notifyAdLoaded(this.engine, parsed, this.loader);
            return;
        }

        // An empty parse with a null failure reports nothing to the callback.
        if (failure != null && shouldNotify) {
            this.callback.onFailure(failure);
        }
    }
}
