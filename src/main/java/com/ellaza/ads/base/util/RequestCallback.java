/*
 * Callback of a server ad request with three outcomes: a parsed AdResponseData, a network error
 * with a message, or a Failure holding a code and a message.
 */
package com.ellaza.ads.base.util;

import com.ellaza.ads.base.http.error.VolleyError;
import com.ellaza.ads.response.AdResponseData;

/**
 * 服务端广告请求回调
 */
public interface RequestCallback {
    void onSuccess(AdResponseData response);

    void onNetworkError(VolleyError error, String message);

    void onFailure(Failure failure);

    final class Failure {
        public final int code;
        public final String message;

        public Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
