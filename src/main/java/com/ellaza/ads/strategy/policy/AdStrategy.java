/*
 * Holds how one ad view is shown: the response, the activity and a layout whose click flag comes
 * from config. isValid needs both the response and the activity. apply records the view and, when
 * asked, adds a debug layer over it. reset forgets only the view, while release also drops the
 * response and activity, which makes the strategy invalid.
 */
package com.ellaza.ads.strategy.policy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.response.AdResponse;

/**
 * 一个广告视图的展示策略：在有Activity时有效；调试信息打开时给视图加调试层
 */
public final class AdStrategy {
    /**
     * Invalid because both values are null; AdViewAdapter starts with it.
     */
    public static final AdStrategy DEFAULT = new AdStrategy(null, null);

    private AdResponse response;
    private Activity activity;
    private StrategyLayout layout = new StrategyLayout();
    private PolicyAdView adView;

    AdStrategy(AdResponse response, Activity activity) {
        this.response = response;
        this.activity = activity;
        // Read once here, so a later config change does not affect existing strategies.
        layout.clickStrategyEnabled = AdConfig.getInstance().isDebugClickStrategy();
    }

    public boolean isValid() {
        return response != null && activity != null;
    }

    public StrategyLayout getLayout() {
        return layout;
    }

    public void reset() {
        adView = null;
    }

    public void release() {
        adView = null;
        response = null;
        activity = null;
    }

    public void apply(PolicyAdView view, boolean registerListener) {
        adView = view;
        View content = view.getView();
        // AdViewCache passes false, so re-applying on click never adds a second debug layer. The
        // rectangle uses the content's current size, which is 0 by 0 before layout.
        if (registerListener && AdConfig.getInstance().isApplyDebugInfos() && content instanceof ViewGroup) {
            new EventHelper().applyDebug((ViewGroup) content, new Rect(0, 0, content.getWidth(), content.getHeight()),
                    view.getRequest());
        }
    }
}
