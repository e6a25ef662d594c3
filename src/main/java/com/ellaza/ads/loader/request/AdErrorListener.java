/*
 * Handles a failed ad data request by printing and logging the error, then reports a network error
 * to the caller's callback, but only when no usable ad response was passed in earlier.
 */
package com.ellaza.ads.loader.request;

import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.base.http.error.VolleyError;
import com.ellaza.ads.base.util.RequestCallback;
import com.ellaza.ads.loader.BaseAdLoader;
import com.ellaza.ads.response.AdResponseData;

final class AdErrorListener implements Response.ErrorListener {
    private AdServiceImpl engine;
    private AdResponseData adResponse;
    private RequestCallback callback;

    AdErrorListener(AdServiceImpl engine, AdResponseData adResponse, RequestCallback callback) {
        this.engine = engine;
        this.adResponse = adResponse;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError response) {
        response.printStackTrace();
        BaseAdLoader.log(AdServiceImpl.class, "loadAdData.onErrorResponse enter");
        AdResponseData current = this.adResponse;

        // A non-empty earlier response means the caller already has ads, so the failure stays
        // silent; null and empty are treated alike.
        if (current == null || current.isEmpty()) {
            this.callback.onNetworkError(response, "");
        }
    }
}
