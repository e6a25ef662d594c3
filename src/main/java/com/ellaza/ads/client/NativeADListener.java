/*
 * Receives the error, click and exposure callbacks of a bound native ad.
 */
package com.ellaza.ads.client;

public interface NativeADListener {
    void onADError(ADError error);

    void onADClicked();

    void onADExposed();
}
