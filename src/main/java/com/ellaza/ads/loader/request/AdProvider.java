/*
 * Contract for an ad source that is both an AdManager and an AdEngine: it supplies load and show
 * policies from strategy arguments, and for each ADLoader it loads, returns, binds, renders and
 * releases ads, exposing held ads in a map keyed by string.
 */
package com.ellaza.ads.loader.request;

import android.view.ViewGroup;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.holder.AdHolder;
import com.ellaza.ads.loader.AdEngine;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.strategy.policy.StrategyWorkArgs;

import java.util.Map;

public interface AdProvider extends AdManager, AdEngine {
    AdManager.Policy getLoadPolicy(StrategyWorkArgs policyArgs);

    Policy getShowPolicy(StrategyWorkArgs policyArgs);

    void onLoad(ADLoader loader);

    AdHolder getAd(ADLoader loader);

    void bindAd(ADLoader loader, AdHolder ad);

    void handleEvent(AdResponse event);

    ViewGroup getAdView(ADLoader loader);

    void release(ADLoader loader);

    Map<String, AdHolder> getAdMap();
}
