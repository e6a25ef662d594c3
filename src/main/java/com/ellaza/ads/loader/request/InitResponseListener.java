/*
 * Receives the server's init response, decodes it, prints it for debugging and passes the decoded
 * text to AdServiceImpl.updateAdConfig with the flag set to true. An empty or null body is logged
 * and ignored.
 */
package com.ellaza.ads.loader.request;

import android.text.TextUtils;

import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.base.util.ResponseDecoder;
import com.ellaza.ads.common.AdDebugHelper;
import com.ellaza.ads.debug.DataPrinter;
import com.ellaza.ads.loader.BaseAdLoader;

final class InitResponseListener implements Response.Listener {
    private AdServiceImpl engine;
    private String requestUrl;

    InitResponseListener(AdServiceImpl engine, String requestUrl) {
        this.engine = engine;
        this.requestUrl = requestUrl;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;

        try {
            if (TextUtils.isEmpty(response)) {
                Logger.d("IADSVEIMPL", "*init.onResponse empty*");
                return;
            }

            // Both the debug output and the config update use the decoded text, not the raw body.
            String decoded = ResponseDecoder.decode(response);
            DataPrinter.print(decoded, "Response -> " + this.requestUrl);
            Logger.print(AdDebugHelper.format(decoded), "updateAdConfig from server(" + this.requestUrl + ") ↓");
            AdServiceImpl.updateAdConfig(this.engine, decoded, true);
        } catch (Exception e) {
            e.printStackTrace();
            BaseAdLoader.log(AdServiceImpl.class, "init.onResponse handle exception " + e.getMessage() + " ,requestUrl = " + this.requestUrl + ", response = " + response);
        }

    }
}
