/*
 * Re-applies a view's strategy when the view is clicked, without adding a debug layer.
 */
package com.ellaza.ads.v.policy.feedlist;

import com.ellaza.ads.strategy.policy.AdStrategy;
import com.ellaza.ads.strategy.policy.PolicyAdView;

/**
 * 点击时重新应用视图的策略
 */
public final class AdViewCache {
    public static void applyStrategy(PolicyAdView view) {
        if (view == null) {
            return;
        }
        AdStrategy strategy = view.getStrategy();
        // Skips a missing strategy and an invalid one such as AdStrategy.DEFAULT.
        if (strategy != null && strategy.isValid()) {
            strategy.apply(view, false);
        }
    }
}
