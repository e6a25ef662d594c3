/*
 * Video side of a native ad: binding a MediaADView with or without a VideoConfig, playback control
 * through start, pause, resume, stop and mute, and queries for position, duration, binding and
 * exposure state.
 */
package com.ellaza.ads.c;

import android.view.View;

import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;

/**
 * 原生广告的视频部分
 */
public interface NativeMediaAdData {
    void bindMediaView(MediaADView view, VideoConfig videoConfig, NativeADMediaListener listener);

    void bindMediaView(MediaADView view, NativeADMediaListener listener);

    int getVideoCurrentPosition();

    int getVideoDuration();

    boolean isBindedMediaView();

    boolean isVideoAd();

    boolean isVideoAdExposured();

    void onVideoAdExposured(View view);

    void pauseVideo();

    void resumeVideo();

    void setVideoMute(boolean mute);

    void startVideo();

    void stopVideo();
}
