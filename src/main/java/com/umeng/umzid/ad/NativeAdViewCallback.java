/*
 * Adapts a Baidu NativeResponse to AdViewController. attachViews passes the given views, with the
 * listener's content and group, to BaiduAdLoader.bindClickViews so they handle clicks and report
 * exposure. Every other controller operation does nothing.
 */
package com.umeng.umzid.ad;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;

class NativeAdViewCallback implements AdViewController {
    final BaiduFeedAdListener adListener;
    final NativeResponse response;

    NativeAdViewCallback(BaiduFeedAdListener adListener, NativeResponse response) {
        this.adListener = adListener;
        this.response = response;
    }

    @Override
    public void attachViews(View[] views) {
        // A null array makes bindClickViews return without effect.
        BaiduAdLoader.bindClickViews(adListener.content, adListener.group, response, views);
    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public void detachView(View view) {

    }

    @Override
    public void bindListener(AdEventType eventType) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void release() {

    }
}
