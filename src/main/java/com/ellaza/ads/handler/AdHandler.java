/*
 * Handles one ad response for its source by starting the matching third-party SDK; handleAd may
 * throw AdSdkException, and release frees what it set up.
 */
package com.ellaza.ads.handler;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.response.AdResponse;

/**
 * 按广告来源处理一次应答（调起三方SDK）
 */
public interface AdHandler {
    /**
     * Does nothing and always releases successfully.
     */
    AdHandler EMPTY_HANDLER = new AdHandler() {
        public void handleAd(AdResponse response, AdListeneable listener) {
        }

        public boolean release() {
            return true;
        }
    };

    void handleAd(AdResponse response, AdListeneable listener) throws AdSdkException;

    boolean release();
}
