/*
 * Checked error for failed network requests, built either from a message such as an HTTP status or
 * from a wrapped cause.
 */
package com.ellaza.ads.base.http.error;

/**
 * 网络请求错误
 */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
