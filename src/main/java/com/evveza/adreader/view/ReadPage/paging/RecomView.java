/*
 * Shows the chapter-end block for one chapter. showRecommend moves the block down by the height
 * the text already uses and switches its ad and end line on or off by flag bits. The view also
 * keeps a running count of blocks still owed, never below zero, and a set of chapters marked as
 * having had their block. Touches are forwarded to the page view in the same way as by the other
 * overlays.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.AdTimer;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.ChapterAdsCfg;

import java.util.HashSet;
import java.util.Set;

/**
 * The chapter-end block laid over a chapter's last page: below the text, the chapter-end ad
 * (flag 1) and the end-of-chapter line (flag 2). A chapter whose last page has no room passes its
 * block on to a later chapter (the "un-recommended" count).
 */
public class RecomView extends RelativeLayout {
    private PageView touchEventListener;
    private ScreenAdView.AdConfigListener configListener;
    private AdTimer adRewardVideo;
    private int unRecommendCount;
    private final Set<Integer> recommendedChapters = new HashSet<>();
    private int bookId;
    private float downX;

    public RecomView(Context context) {
        super(context);
    }

    public RecomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(PageView pageView) {
        touchEventListener = pageView;
    }

    public void setConfigListener(ScreenAdView.AdConfigListener listener) {
        configListener = listener;
    }

    public void setAdRewardVideo(AdTimer adTimer) {
        adRewardVideo = adTimer;
    }

    public void loadRecommend(int bookId) {
        this.bookId = bookId;
    }

    /**
     * Blocks for the chapter's end: one, none once ads are removed.
     */
    public int getRecommendCount(int bookId, int chapterId, boolean isVip, ChapterAdsCfg cfg, boolean adRemoved) {
        // The other arguments do not change the answer; only adRemoved decides between 0 and 1.
        return adRemoved ? 0 : 1;
    }

    public void changeRecommendCount(int chapterId, int delta) {
        // The count is clamped at zero: with a count of 1, a delta of -3 gives 0, not -2. The
        // chapter id takes no part in the count.
        unRecommendCount = Math.max(0, unRecommendCount + delta);
    }

    public int getUnRecommendCount() {
        return unRecommendCount;
    }

    public void setChapterRecommended(int chapterId) {
        recommendedChapters.add(chapterId);
    }

    public void showRecommend(int bookId, int chapterId, int usedHeight, int flags, boolean adPass, boolean isVip,
                              ChapterAdsCfg cfg, int flipMode, boolean scrollDraw) {
        View wrapper = findViewById(R.id.recommend_wrapper);
        ViewGroup adGroup = findViewById(R.id.recommend_ad_container);
        View endView = findViewById(R.id.recommend_end);
        // usedHeight moves the whole block down by that many pixels, so it sits below the text
        // already drawn on the page.
        wrapper.setTranslationY(usedHeight);
        // Bit 1 shows the ad unless adPass is set, and bit 2 shows the end line. Example: flags 3
        // with adPass false shows both; flags 2 shows only the end line.
        if ((flags & 1) != 0 && !adPass) {
            adGroup.setVisibility(View.VISIBLE);
            AdManager2.getInstance().showChapterEndAd(adGroup, bookId, chapterId, true, cfg, null);
        } else {
            adGroup.setVisibility(View.GONE);
        }
        endView.setVisibility((flags & 2) != 0 ? View.VISIBLE : View.GONE);
    }

    public void clearAds() {
        ViewGroup adGroup = findViewById(R.id.recommend_ad_container);
        // Removing the ad views empties the container but leaves its visibility as showRecommend
        // last set it.
        adGroup.removeAllViews();
    }

    public void release() {
        clearAds();
        // After the ads are cleared, the reward video timer is dropped; onPause and onResume do
        // nothing here.
        adRewardVideo = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setTheme(int textColor, int bgColor, boolean isNight) {
        ((TextView) findViewById(R.id.recommend_end)).setTextColor(textColor);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEventListener == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            touchEventListener.onTouchEvent(ev);
            return false;
        }
        // In scroll flip mode a move is never intercepted, so the content underneath keeps the
        // gesture. Without a config listener the mode is treated as not scrolling.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (configListener == null || !configListener.isScrollFlipMode())
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
