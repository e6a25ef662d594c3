/*
 * Forwards Baidu feed-view interaction events to AdManager. An exposure reports the listener's
 * content and group together with the stored FeedNativeView, and a click reports the content.
 * Union-click and status-change events are ignored.
 */
package com.umeng.umzid.ad;

import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;

class FeedAdInteractionListener implements NativeResponse.AdInteractionListener {
    final BaiduFeedAdListener adListener;
    final FeedNativeView feedView;

    FeedAdInteractionListener(BaiduFeedAdListener adListener, FeedNativeView feedView) {
        this.adListener = adListener;
        this.feedView = feedView;
    }

    @Override
    public void onADExposed() {
        AdManager.getInstance().onAdExposed(adListener.content, adListener.group, feedView);
    }

    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onAdClick() {
        AdManager.getInstance().onAdClicked(adListener.content);
    }

    @Override
    public void onADStatusChanged() {

    }
}
