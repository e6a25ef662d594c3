package com.ellaza.ads.feedlist.gdtnative;

import com.ellaza.ads.client.ADError;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Maps GDT media callbacks one-to-one onto the SDK's own listener. Only the error callback needs
 * conversion. A null listener makes every callback throw.
 */
public final class MediaListenerAdapter implements NativeADMediaListener {
    private com.ellaza.ads.client.media.NativeADMediaListener listener;

    public MediaListenerAdapter(com.ellaza.ads.client.media.NativeADMediaListener paramNativeADMediaListener) {
        listener = paramNativeADMediaListener;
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
    public final void onVideoError(AdError paramAdError) {
        // Only the code and the message are carried over.
        listener.onVideoError(new ADError(paramAdError.getErrorCode(), paramAdError.getErrorMsg()));
    }

    @Override
    public final void onVideoInit() {
        listener.onVideoInit();
    }

    @Override
    public final void onVideoLoaded(int paramInt) {
        // The value is passed through unchanged.
        listener.onVideoLoaded(paramInt);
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
