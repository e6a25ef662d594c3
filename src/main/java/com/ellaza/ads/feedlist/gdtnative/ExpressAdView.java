/*
 * Wraps one GDT express view as both an app-facing ADView and a PolicyAdView, with the default
 * strategy and no alternative view or activity.
 */
package com.ellaza.ads.feedlist.gdtnative;

import android.app.Activity;
import android.view.View;

import com.ellaza.ads.client.feedlist.ADView;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.strategy.policy.AdStrategy;
import com.ellaza.ads.strategy.policy.PolicyAdView;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 一条GDT模板广告的视图
 */
final class ExpressAdView implements ADView, PolicyAdView {
    private NativeExpressADView view;
    private AdResponse response;

    ExpressAdView(NativeExpressADView view, AdResponse response) {
        this.view = view;
        this.response = response;
    }

    @Override
    public String getId() {
        // Based on the GDT view's identity hash, so two wrappers of the same view share an id.
        return String.valueOf(System.identityHashCode(view));
    }

    @Override
    public String getName() {
        // Code id, underscore, id; e.g. code id A1 and id 123 give A1_123.
        return response.getClientRequest().getCodeId() + "_" + getId();
    }

    @Override
    public String getDescription() {
        return getName();
    }

    @Override
    public AdResponse getRequest() {
        return response;
    }

    @Override
    public AdStrategy getStrategy() {
        return AdStrategy.DEFAULT;
    }

    @Override
    public View getAltView() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean release() {
        // Removes the map entry before destroying the view, so the shared map keeps no destroyed
        // view; always reports true.
        NativeExpressAdapter.adViewMap.remove(view);
        view.destroy();
        return true;
    }

    @Override
    public void render() {
        view.render();
    }
}
