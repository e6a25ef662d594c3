/*
 * Manages a banner slot inside the read page's root container. attach must run first and inserts
 * an empty FrameLayout; show fills that frame through AdManager2 when it is empty, and z empties
 * and hides it. Three fields block showing: released for good, hiddenUntil during a timed dislike,
 * and removeSuper as set by w. onResume re-runs show only while the root is still visible.
 */
package com.umeng.umzid.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.ChapterAdsCfg;

/**
 * The reader's bottom banner ad (in ad_read_page_banner_root_container): shown through
 * AdManager2 for free chapters, hidden for a while after "not interested", removed for VIP.
 */
public class AdBannerController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup rootContainer;
    private FrameLayout bannerContainer;
    private View closeView;
    private BannerListener listener;
    private boolean released;
    private boolean removeSuper;
    private long hiddenUntil;

    public void attach(ViewGroup decorView, BannerListener listener) {
        this.listener = listener;
        rootContainer = decorView.findViewById(R.id.ad_read_page_banner_root_container);
        closeView = decorView.findViewById(R.id.iv_close);
        bannerContainer = new FrameLayout(decorView.getContext());
        // The frame goes in at index 0, ahead of any existing child, full width and as tall as its
        // content.
        rootContainer.addView(bannerContainer, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the banner unless it is released, hidden for now, or the chapter is VIP.
     */
    public void show() {
        // Before attach, rootContainer is null, so show does nothing.
        if (released || rootContainer == null || System.currentTimeMillis() < hiddenUntil) {
            return;
        }
        if (listener.isVipChapter() || removeSuper) {
            z();
            return;
        }
        rootContainer.setVisibility(View.VISIBLE);
        // An ad is requested only into an empty frame, so repeated shows keep the current banner;
        // z clears the frame, so the next show loads a new one.
        if (bannerContainer.getChildCount() == 0) {
            AdManager2.getInstance().showBannerAd(null, bannerContainer);
        }
    }

    /**
     * The chapter changed.
     */
    public void w(boolean removeSuper, int position, ChapterAdsCfg cfg) {
        this.removeSuper = removeSuper;
        // false only records the flag; the banner returns at the next show call.
        if (removeSuper) {
            z();
        }
    }

    public void setColors(int viewBoxColor, int color, int color2, boolean night, boolean styleNight) {
        if (rootContainer != null) {
            // Only the root background is set, from viewBoxColor.
            rootContainer.setBackgroundColor(viewBoxColor);
        }
    }

    /**
     * Closed by the user ("not interested").
     */
    public void onClose() {
        z();
    }

    /**
     * Hides the banner for the given seconds.
     */
    public void hideFor(int dislikeTime) {
        // Example: 30 sets hiddenUntil to now plus 30000 ms and posts a show 30000 ms later, and
        // any show called before then returns at the time check. The long literal keeps large
        // values from overflowing int.
        hiddenUntil = System.currentTimeMillis() + dislikeTime * 1000L;
        z();
        handler.postDelayed(this::show, dislikeTime * 1000L);
    }

    public void z() {
        if (rootContainer != null) {
            // Emptying the frame is what lets the next show request a fresh ad.
            bannerContainer.removeAllViews();
            rootContainer.setVisibility(View.GONE);
        }
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * Pause.
     */
    public void onPause() {
    }

    /**
     * Release: the banner goes and does not come back.
     */
    public void release() {
        released = true;
        // Drops any show still pending from hideFor, so nothing reappears after release.
        handler.removeCallbacksAndMessages(null);
        z();
    }

    /**
     * Resume.
     */
    public void onResume() {
        // After z the root is GONE, so a resume alone does not bring a hidden banner back.
        if (!released && rootContainer != null && rootContainer.getVisibility() == View.VISIBLE) {
            show();
        }
    }

    public interface BannerListener {
        int getBookId();

        int getChapterId();

        boolean isVipChapter();

        ChapterAdsCfg getChapterAdsCfg();
    }
}
