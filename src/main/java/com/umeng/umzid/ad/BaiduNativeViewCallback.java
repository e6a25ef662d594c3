/*
 * Adapts one Baidu NativeResponse to the AdViewController calls by delegating to BaiduNativeAds
 * with the context, parent and content held by the PortraitVideoLoadListener that created it;
 * bindListener, release and resume do nothing.
 */
package com.umeng.umzid.ad;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;

class BaiduNativeViewCallback implements AdViewController {
    final PortraitVideoLoadListener listener;
    final NativeResponse response;

    BaiduNativeViewCallback(PortraitVideoLoadListener listener, NativeResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void bindListener(AdEventType type) {

    }

    @Override
    public void attachView(View view) {
        BaiduNativeAds.registerInteraction(listener.context, response, view, listener.parent, listener.content);
    }
    @Override
    public void attachViews(View[] views) {
        BaiduNativeAds.setClickListeners(response, views);
    }
    /**
     * Detaching a view records an impression on it rather than unregistering anything.
     */
    @Override
    public void detachView(View view) {
        BaiduNativeAds.recordImpression(response, view, listener.parent, listener.content);
    }

    @Override
    public void release() {

    }

    @Override
    public void resume() {

    }

}
