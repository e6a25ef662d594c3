/*
 * Read-only video playback settings with no setters and no constructor arguments, so every
 * instance holds the field defaults. This includes the shared DEFAULT that ADLoader returns when
 * no config was given: muted autoplay, detail page and cover image on, progress bar off.
 */
package com.ellaza.ads.c;

/**
 * 视频广告播放配置
 */
public final class VideoConfig {
    public static final VideoConfig DEFAULT = new VideoConfig();

    private boolean autoPlayMuted = true;
    private int autoPlayPolicy = 0;
    private boolean enableDetailPage = true;
    private boolean needCoverImage = true;
    private boolean needProgressBar = false;
    private int maxVideoDuration = 0;
    private int containerRender = 1;
    private int videoPlayPolicy = 0;

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public boolean isEnableDetailPage() {
        return enableDetailPage;
    }

    public boolean isNeedCoverImage() {
        return needCoverImage;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public int getContainerRender() {
        return containerRender;
    }

    public int getVideoPlayPolicy() {
        return videoPlayPolicy;
    }
}
