/*
 * Presents one loaded feed ad to the strategy layer as a PolicyAdView. It holds the content view,
 * the ad data, its strategy, an alternate action view and the host activity. Once recycled, getId,
 * getName and getDescription return "recycled" and getRequest returns null, so none of them read
 * the ad data. release() drops the view, data, action view and strategy references.
 */
package com.ellaza.ads.feedlist.gdtnative;

import android.app.Activity;
import android.view.View;

import com.ellaza.ads.base.lifecycle.AbstractAd;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.strategy.policy.AdStrategy;
import com.ellaza.ads.strategy.policy.PolicyAdView;

public final class NativeFeedView extends AbstractAd implements PolicyAdView {
    private View contentView;
    private GdtNativeAdData adData;
    private AdStrategy policy;
    private View actionView;
    private Activity activity;

    public NativeFeedView(View contentView, GdtNativeAdData adData, AdStrategy policy, View actionView, Activity activity) {
        this.contentView = contentView;
        this.adData = adData;
        this.policy = policy;
        this.actionView = actionView;
        this.activity = activity;
    }

    @Override
    public final String getId() {
        // The ad's exposeId serves as its identity while it is live.
        return this.isRecycled() ? "recycled" : this.adData.exposeId;
    }

    @Override
    public final String getName() {
        if (this.isRecycled()) {
            return "recycled";
        } else {
            AdResponse request = this.getRequest();
            // Joins the request ID, ad title, this object's toString, code ID and recycled flag
            // with underscores. The last part is always false here, because the recycled case
            // returned above.
            return request.getClientRequest().getRequestId() + "_" + this.adData.getTitle() + "_" + this.toString() + "_" + request.getClientRequest().getCodeId() + "_" + this.isRecycled();
        }
    }

    @Override
    public final String getDescription() {
        return this.isRecycled() ? "recycled" : this.adData.getTitle() + "_" + this.toString() + "_isRecycled = " + this.isRecycled;
    }

    @Override
    public final AdResponse getRequest() {
        return this.isRecycled() ? null : this.adData.adRequest;
    }

    @Override
    public final AdStrategy getStrategy() {
        return this.policy;
    }

    @Override
    public final View getAltView() {
        return this.actionView;
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final View getView() {
        return this.contentView;
    }

    @Override
    public final boolean release() {
        // The base release runs before the local references are cleared.
        super.release();
        this.contentView = null;
        this.adData = null;
        this.actionView = null;
        this.policy = null;
        return true;
    }

    @Override
    public final void render() {
    }
}
