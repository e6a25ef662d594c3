/*
 * Contract for querying ad configuration for a loader and for choosing the handler for the
 * response.
 */
package com.ellaza.ads.loader.request;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.response.AdResponse;

/**
 * 广告请求服务：向服务端查询广告配置（回调在主线程），并按应答选出处理器
 */
public interface RequestService {
    /**
     * The result arrives through callback, either as an AdResponse or as an error with a text
     * message.
     */
    void request(ADLoader loader, ResultCallback<AdResponse, String> callback);

    /**
     * Throws when no handler fits the response's source and ad type.
     */
    AdHandler createHandler(AdResponse response) throws AdSdkException;
}
