/*
 * Contract for an ad view that AdStrategy and AdViewCache apply strategies to.
 */
package com.ellaza.ads.strategy.policy;

import android.app.Activity;
import android.view.View;

import com.ellaza.ads.response.AdResponse;

/**
 * 应用展示策略的广告视图
 */
public interface PolicyAdView {
    String getId();

    String getName();

    String getDescription();

    AdResponse getRequest();

    AdStrategy getStrategy();

    View getAltView();

    Activity getActivity();

    View getView();

    boolean release();

    void render();
}
