/*
 * Wraps an SDK NativeUnifiedADData as a NativeMediaAdData and forwards playback control and
 * progress queries straight to it. Both bindMediaView overloads funnel into bindVideo, which turns
 * a VideoConfig into a VideoOption and attaches the SDK MediaView inside the caller's MediaADView,
 * inflating one from a layout when none is present. The class keeps only two flags of its own:
 * whether a bind was attempted and whether the video exposure was reported, so isBindedMediaView
 * and isVideoAdExposured reflect calls made on this object rather than SDK state.
 */
package com.ellaza.ads.feedlist.gdtnative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.analytics.R;
import com.ellaza.ads.base.lifecycle.AbstractAd;
import com.ellaza.ads.c.NativeMediaAdData;
import com.ellaza.ads.c.VideoConfig;
import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;
import com.ellaza.ads.response.AdResponse;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public class BaseNativeMediaAd extends AbstractAd implements NativeMediaAdData {
    private AdResponse adRequest;
    /**
     * Set only by onVideoAdExposured, and nothing here resets it.
     */
    private boolean exposured = false;
    private NativeUnifiedADData nativeAd;
    /**
     * Set at the start of bindVideo, before the view is checked, so a call with a null view still
     * reports the media view as bound.
     */
    private boolean mediaViewBound = false;

    public BaseNativeMediaAd(NativeUnifiedADData nativeADData, AdResponse request) {
        nativeAd = nativeADData;
        adRequest = request;
    }

    private void bindVideo(MediaADView videoAdView, NativeADMediaListener listener, VideoConfig videoConfig) {
        mediaViewBound = true;

        VideoOption.Builder builder = new VideoOption.Builder();

        //设置自动播放策略
        //配置为静音播放
        builder.setAutoPlayMuted(videoConfig.isAutoPlayMuted());
        //设置自动播放网络环境
        builder.setAutoPlayPolicy(videoConfig.getAutoPlayPolicy());
        //启用详情页视频
        builder.setEnableDetailPage(videoConfig.isEnableDetailPage());
        //不启用用户控制
        builder.setEnableUserControl(false);
        //显示封面
        builder.setNeedCoverImage(videoConfig.isNeedCoverImage());
        //显示进度条
        builder.setNeedProgressBar(videoConfig.isNeedProgressBar());

        // Built once per bind; only user control is fixed, and every other option comes from
        // videoConfig.
        VideoOption videoOption = builder.build();

        // With a null view this call attaches no MediaView and registers no media listener.
        if (videoAdView != null) {
            MediaView mediaView = videoAdView.findViewById(R.id.kd_jhsdk_feedlist_gdt_media_view);
            // Reuses a MediaView already under the container, for example from an earlier bind, so
            // repeated binds don't inflate a second copy.
            if (mediaView == null) {
                LayoutInflater inflater = (LayoutInflater) videoAdView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a non-null root, inflate attaches the layout to videoAdView and returns
                // videoAdView itself, so the lookup below searches the whole container.
                View view = inflater.inflate(R.layout.kdsdk_feedlist_gdt_native20_mediaview, videoAdView);
                mediaView = view.findViewById(R.id.kd_jhsdk_feedlist_gdt_media_view);
                nativeAd.bindMediaView(mediaView, videoOption, new MediaListenerAdapter(listener));
            } else {
                nativeAd.bindMediaView(mediaView, videoOption, new MediaListenerAdapter(listener));
            }
        }
    }

    @Override
    public void bindMediaView(MediaADView mediaADView, VideoConfig videoConfig, NativeADMediaListener nativeADMediaListener) {
        bindVideo(mediaADView, nativeADMediaListener, videoConfig);
    }

    @Override
    public int getVideoCurrentPosition() {
        return nativeAd.getVideoCurrentPosition();
    }

    @Override
    public int getVideoDuration() {
        return nativeAd.getVideoDuration();
    }

    @Override
    public boolean isBindedMediaView() {
        return mediaViewBound;
    }

    @Override
    public boolean isVideoAd() {
        // 2: 视频广告类型
        return nativeAd.getAdPatternType() == 2;
    }

    @Override
    public boolean isVideoAdExposured() {
        return exposured;
    }

    @Override
    public void onVideoAdExposured(View view) {
        // The SDK is told first, so if that call throws, the flag stays false.
        nativeAd.onVideoADExposured(view);
        exposured = true;
    }

    @Override
    public void pauseVideo() {
        nativeAd.pauseVideo();
    }

    @Override
    public void resumeVideo() {
        nativeAd.resumeVideo();
    }

    @Override
    public void setVideoMute(boolean isMute) {
        nativeAd.setVideoMute(isMute);
    }

    @Override
    public void startVideo() {
        nativeAd.startVideo();
    }

    @Override
    public void stopVideo() {
        nativeAd.stopVideo();
    }

    @Override
    public void bindMediaView(MediaADView mediaADView, NativeADMediaListener nativeADMediaListener) {
        // Takes the VideoConfig from the client request stored at construction, so callers without
        // their own config get the request's settings.
        VideoConfig videoConfig = adRequest.getClientRequest().getVideoConfig();
        bindVideo(mediaADView, nativeADMediaListener, videoConfig);
    }
}
