/*
 * Builds a request queue key from the loader's code id and ad type string joined by an underscore:
 * code id A1 with type t gives A1_t.
 */
package com.ellaza.ads.common;

import com.ellaza.ads.client.ADLoader;

/**
 * 请求队列的键
 */
public final class CmKeys {
    public static String buildKey(ADLoader loader) {
        return loader.getCodeId() + "_" + loader.getAdType().getStringValue();
    }
}
