/*
 * Base for ad views, with defaults that return null for the request, views and activity, do
 * nothing on render and report success on release. Subclasses override what they provide.
 */
package com.ellaza.ads.strategy.policy;

import android.app.Activity;
import android.view.View;

import com.ellaza.ads.response.AdResponse;

/**
 * PolicyAdView的默认实现
 */
public abstract class AdViewAdapter implements PolicyAdView {
    /**
     * Starts as the invalid DEFAULT, so AdViewCache does nothing until a subclass sets a real
     * strategy.
     */
    protected AdStrategy strategy = AdStrategy.DEFAULT;

    public AdViewAdapter() {
    }

    public String getId() {
        // Based on the identity hash code, which is not guaranteed unique across objects.
        return String.valueOf(System.identityHashCode(this));
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public String getDescription() {
        return getName();
    }

    public AdResponse getRequest() {
        return null;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    public View getAltView() {
        return null;
    }

    public Activity getActivity() {
        return null;
    }

    public View getView() {
        return null;
    }

    public boolean release() {
        return true;
    }

    public void render() {
    }
}
