/*
 * Exposes a SplashAdController's current ad response and the inherited strategy to the
 * AdViewAdapter policy code.
 */
package com.ellaza.ads.splash;

import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.strategy.policy.AdStrategy;
import com.ellaza.ads.strategy.policy.AdViewAdapter;

final class SplashHandlerPolicy extends AdViewAdapter {
    private SplashAdController owner;

    SplashHandlerPolicy(SplashAdController owner) {
        this.owner = owner;
    }

    @Override
    final public AdResponse getRequest() {
        // Read on each call, so it reflects later changes to the controller's field.
        return owner.adResponse;
    }

    @Override
    final public AdStrategy getStrategy() {
        return strategy;
    }
}
