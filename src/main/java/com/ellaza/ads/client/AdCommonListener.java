/*
 * Shared listener contract that adds a single error callback carrying an ADError.
 */
package com.ellaza.ads.client;

public interface AdCommonListener extends AdListeneable {
    void onADError(ADError error);
}
