/*
 * Splash ad listener with no methods beyond the error callback it inherits from AdCommonListener.
 */
package com.ellaza.ads.c.splash;

import com.ellaza.ads.client.AdCommonListener;

public interface SplashADListener extends AdCommonListener {
}
