/*
 * Holds only two callback types: Listener receives a result of type T, ErrorListener receives a
 * VolleyError.
 */
package com.ellaza.ads.base.http;

import com.ellaza.ads.base.http.error.VolleyError;

/**
 * 网络应答回调
 */
public final class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
