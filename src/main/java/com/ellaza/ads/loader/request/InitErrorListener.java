/*
 * Logs a failed initialization request, printing its stack trace and message; no callback is
 * notified and the ad configuration is not updated.
 */
package com.ellaza.ads.loader.request;

import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.base.http.error.VolleyError;
import com.ellaza.ads.loader.BaseAdLoader;

final class InitErrorListener implements Response.ErrorListener {
    private AdServiceImpl engine;

    InitErrorListener(AdServiceImpl engine) {
        this.engine = engine;
    }

    @Override
    public final void onErrorResponse(VolleyError response) {
        response.printStackTrace();
        BaseAdLoader.log(AdServiceImpl.class, "init.onErrorResponse enter, error = " + response.getMessage());
    }
}
