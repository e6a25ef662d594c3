/*
 * Decorator of a NativeADData that forwards every call to the wrapped ad. The exceptions are the
 * two bindView and two bindMediaView overloads: they first pass the caller's listener through an
 * overridable hook and bind whatever listener the hook returns. The hooks return the listener
 * unchanged by default, so a subclass that overrides nothing behaves like the wrapped ad. A
 * subclass can, for example, return a NativeADCallbackInterceptor around the given listener so
 * that its own code runs before click and exposure callbacks.
 */
package com.ellaza.ads.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.ads.c.AdLoadListener;
import com.ellaza.ads.c.VideoConfig;
import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;

import java.util.List;

/**
 * 代理一条原生广告，绑定前可替换监听
 */
public abstract class NativeAdDataInterceptor implements NativeADData {
    private final NativeADData target;

    public NativeAdDataInterceptor(NativeADData target) {
        this.target = target;
    }

    /**
     * The data argument is the wrapped ad, not this wrapper; whatever this returns, including
     * null, is what the wrapped bindMediaView receives.
     */
    protected NativeADMediaListener onHandleBindMediaViewBefore(MediaADView view, NativeADMediaListener listener, NativeADData data) {
        return listener;
    }

    /**
     * Called once per bindView with the view being bound; its return value, not the caller's
     * listener, is what the wrapped ad receives.
     */
    protected NativeADListener onHandleBindViewBefore(View view, NativeADListener listener, NativeADData data) {
        return listener;
    }

    @Override
    public int getDataSource() {
        return target.getDataSource();
    }

    @Override
    public void attach(Activity activity) {
        target.attach(activity);
    }

    @Override
    public void resume() {
        target.resume();
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams lp, FrameLayout.LayoutParams lp2, List<View> clickableViews, NativeADListener listener) {
        // The hook runs before the wrapped bindView starts, so any state it sets up is in place
        // for the binding.
        return target.bindView(view, lp, lp2, clickableViews, onHandleBindViewBefore(view, listener, target));
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams lp, FrameLayout.LayoutParams lp2, List<View> clickableViews, View extraView, NativeADListener listener) {
        return target.bindView(view, lp, lp2, clickableViews, extraView, onHandleBindViewBefore(view, listener, target));
    }

    @Override
    public String getDesc() {
        return target.getDesc();
    }

    @Override
    public String getIconUrl() {
        return target.getIconUrl();
    }

    @Override
    public List<String> getImageList() {
        return target.getImageList();
    }

    @Override
    public String getImageUrl() {
        return target.getImageUrl();
    }

    @Override
    public String getTitle() {
        return target.getTitle();
    }

    @Override
    public <T> T getTag() {
        // The type T is inferred at the call site and the cast is unchecked, so a wrong T fails
        // only where the result is used.
        return target.getTag();
    }

    @Override
    public boolean isAppAd() {
        return target.isAppAd();
    }

    @Override
    public boolean isLoaded() {
        return target.isLoaded();
    }

    @Override
    public boolean load(AdLoadListener listener) {
        // The load listener is forwarded as given; only bind listeners go through the hooks.
        return target.load(listener);
    }

    @Override
    public boolean release() {
        // Releases the wrapped ad, and isRecycled reads the wrapped ad's state, so the wrapper and
        // the ad report the same state.
        return target.release();
    }

    @Override
    public boolean isRecycled() {
        return target.isRecycled();
    }

    @Override
    public void bindMediaView(MediaADView view, VideoConfig videoConfig, NativeADMediaListener listener) {
        // The VideoConfig is passed through unchanged; only the listener goes through the hook.
        target.bindMediaView(view, videoConfig, onHandleBindMediaViewBefore(view, listener, target));
    }

    @Override
    public void bindMediaView(MediaADView view, NativeADMediaListener listener) {
        target.bindMediaView(view, onHandleBindMediaViewBefore(view, listener, target));
    }

    @Override
    public int getVideoCurrentPosition() {
        return target.getVideoCurrentPosition();
    }

    @Override
    public int getVideoDuration() {
        return target.getVideoDuration();
    }

    @Override
    public boolean isBindedMediaView() {
        return target.isBindedMediaView();
    }

    @Override
    public boolean isVideoAd() {
        return target.isVideoAd();
    }

    @Override
    public boolean isVideoAdExposured() {
        return target.isVideoAdExposured();
    }

    @Override
    public void onVideoAdExposured(View view) {
        target.onVideoAdExposured(view);
    }

    @Override
    public void pauseVideo() {
        target.pauseVideo();
    }

    @Override
    public void resumeVideo() {
        target.resumeVideo();
    }

    @Override
    public void setVideoMute(boolean mute) {
        target.setVideoMute(mute);
    }

    @Override
    public void startVideo() {
        target.startVideo();
    }

    @Override
    public void stopVideo() {
        target.stopVideo();
    }
}
