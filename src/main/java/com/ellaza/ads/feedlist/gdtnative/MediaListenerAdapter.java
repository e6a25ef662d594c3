/*
 * Bridges SDK media callbacks to the client's NativeADMediaListener, forwarding each event
 * one-to-one with the same arguments. Only onVideoError changes the data, copying the SDK error's
 * code and message into a client ADError. BaseNativeMediaAd creates a new adapter for each
 * MediaView it binds.
 */
package com.ellaza.ads.feedlist.gdtnative;

import com.ellaza.ads.client.ADError;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class MediaListenerAdapter implements NativeADMediaListener {
    private com.ellaza.ads.client.media.NativeADMediaListener listener;

    public MediaListenerAdapter(com.ellaza.ads.client.media.NativeADMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onVideoClicked() {
        listener.onVideoClicked();
    }

    @Override
    public final void onVideoCompleted() {
        listener.onVideoCompleted();
    }

    @Override
    public final void onVideoError(AdError error) {
        // Code and message are copied unchanged, so client error codes match the SDK's.
        listener.onVideoError(new ADError(error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public final void onVideoInit() {
        listener.onVideoInit();
    }

    @Override
    public final void onVideoLoaded(int duration) {
        listener.onVideoLoaded(duration);
    }

    @Override
    public final void onVideoLoading() {
        listener.onVideoLoading();
    }

    @Override
    public final void onVideoPause() {
        listener.onVideoPause();
    }

    @Override
    public final void onVideoReady() {
        listener.onVideoReady();
    }

    @Override
    public final void onVideoResume() {
        listener.onVideoResume();
    }

    @Override
    public final void onVideoStart() {
        listener.onVideoStart();
    }

    @Override
    public final void onVideoStop() {
        listener.onVideoStop();
    }
}
