/*
 * Single shared factory that creates AdStrategy objects, whose constructor is package-private, for
 * code outside the package.
 */
package com.ellaza.ads.strategy.policy;

import android.app.Activity;

import com.ellaza.ads.response.AdResponse;

/**
 * 创建展示策略
 */
public final class StrategyFactory {
    private static final StrategyFactory INSTANCE = new StrategyFactory();

    public static StrategyFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A null response or activity gives a strategy whose isValid is false.
     */
    public AdStrategy createForActivity(AdResponse response, Activity activity) {
        return new AdStrategy(response, activity);
    }
}
