// Stand-in for the Tencent GDT ad SDK (not served by any registry): video play options, kept as given.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final Builder builder;

    private VideoOption(Builder builder) {
        this.builder = builder;
    }

    public boolean getAutoPlayMuted() {
        return builder.autoPlayMuted;
    }

    public int getAutoPlayPolicy() {
        return builder.autoPlayPolicy;
    }

    public static class Builder {
        boolean autoPlayMuted = true;
        int autoPlayPolicy;
        boolean enableDetailPage;
        boolean enableUserControl;
        boolean needCoverImage;
        boolean needProgressBar;

        public Builder setAutoPlayMuted(boolean v) {
            autoPlayMuted = v;
            return this;
        }

        public Builder setAutoPlayPolicy(int v) {
            autoPlayPolicy = v;
            return this;
        }

        public Builder setEnableDetailPage(boolean v) {
            enableDetailPage = v;
            return this;
        }

        public Builder setEnableUserControl(boolean v) {
            enableUserControl = v;
            return this;
        }

        public Builder setNeedCoverImage(boolean v) {
            needCoverImage = v;
            return this;
        }

        public Builder setNeedProgressBar(boolean v) {
            needProgressBar = v;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
