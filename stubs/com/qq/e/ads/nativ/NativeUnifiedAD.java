// Stand-in for the Tencent GDT ad SDK (not served by any registry): loads plain native ads (a title and a
// placeholder image URL) for a slot, or reports no ad when the slot id is empty. A slot id starting with "app" serves
// app-download ads: a click on one asks the download-confirm listener first, and a confirmed download changes the
// ad's status. Results arrive on the main thread.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This setter and the next two ignore their argument here, while the SDK applies them to the
     * video ads it serves.
     */
    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                List<NativeUnifiedADData> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new PlainAd(posId + " ad " + (i + 1), posId.startsWith("app")));
                }
                listener.onADLoaded(list);
            }
        });
    }

    static final class PlainAd implements NativeUnifiedADData {
        private final String title;
        private final boolean appAd;
        private NativeADEventListener eventListener;
        private DownloadConfirmListener confirmListener;

        PlainAd(String title, boolean appAd) {
            this.title = title;
            this.appAd = appAd;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return title;
        }

        public String getIconUrl() {
            return "https://img.example/placeholder.png";
        }

        public String getImgUrl() {
            return "https://img.example/placeholder.png";
        }

        public List<String> getImgList() {
            return Collections.singletonList(getImgUrl());
        }

        public boolean isAppAd() {
            return appAd;
        }

        public int getAdPatternType() {
            return 1;
        }

        // Clicks on the clickable views are reported as ad clicks; the exposure is reported once the
        // container is attached to a window.
        public void bindAdToView(final Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                                 List<View> clickableViews) {
            for (View v : clickableViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                        if (appAd && confirmListener != null) {
                            confirmListener.onDownloadConfirm((Activity) context, 0, "https://img.example/app.html",
                                    new DownloadConfirmCallBack() {
                                        public void onConfirm() {
                                            if (eventListener != null) {
                                                eventListener.onADStatusChanged();
                                            }
                                        }

                                        public void onCancel() {
                                        }
                                    });
                        }
                    }
                });
            }
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onADExposed();
                    }
                }
            });
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        public void setDownloadConfirmListener(DownloadConfirmListener listener) {
            confirmListener = listener;
        }

        /**
         * Only reports init here, and no video plays, while the SDK plays the ad's video in the
         * view and reports its progress to the listener.
         */
        public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
            listener.onVideoInit();
        }

        /**
         * Reports cached at once on the calling thread, without fetching anything, while the SDK
         * downloads the video before it reports cached or failed.
         */
        public void preloadVideo(VideoPreloadListener listener) {
            listener.onVideoCached();
        }

        /**
         * This method and the video controls below do nothing here, and the position and duration
         * getters always return 0, while the SDK drives real playback.
         */
        public void onVideoADExposured(View view) {
        }

        public int getVideoCurrentPosition() {
            return 0;
        }

        public int getVideoDuration() {
            return 0;
        }

        public void startVideo() {
        }

        public void pauseVideo() {
        }

        public void resumeVideo() {
        }

        public void stopVideo() {
        }

        public void setVideoMute(boolean mute) {
        }

        public void resume() {
        }

        public void destroy() {
            eventListener = null;
        }
    }
}
