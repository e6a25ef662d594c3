/*
 * Option holder with no fields, reachable only through the shared DEFAULT instance.
 */
package com.ellaza.ads.base.net;

/**
 * 请求选项
 */
public final class RequestOptions {
    public static final RequestOptions DEFAULT = new RequestOptions();

    private RequestOptions() {
    }
}
