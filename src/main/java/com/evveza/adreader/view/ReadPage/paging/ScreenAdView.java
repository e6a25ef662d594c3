/*
 * Sits over an ad inside a page and decides, gesture by gesture, whether the ad or the page view
 * gets the touches. Every touch-down is copied to the page view. A later move past the touch slop
 * is intercepted when the AdConfigListener answers allow it.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Container of an in-page ad. Taps go to the ad; a horizontal swipe is taken from the ad and
 * handed to the page view, so it flips the page, unless the ad may not be flipped away.
 */
public class ScreenAdView extends RelativeLayout {
    private PageView touchEventListener;
    private AdConfigListener configListener;
    private float downX;

    public ScreenAdView(Context context) {
        super(context);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(PageView pageView) {
        touchEventListener = pageView;
    }

    public void setConfigListener(AdConfigListener listener) {
        configListener = listener;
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
        // Example: with no listener, or with an empty ad config, any such swipe is intercepted. In
        // scroll mode with a config present it never is; otherwise isAdCanFlip decides.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // In scroll mode the page scrolls under the ad; otherwise the ad may hold the swipe
            // while it may not be flipped away.
            return configListener == null || configListener.isAdConfigEmpty()
                    || (!configListener.isScrollFlipMode() && configListener.isAdCanFlip());
        }
        return false;
    }

    /**
     * Supplies the flip-mode and ad-config answers the overlays need; RecomView asks
     * isScrollFlipMode too.
     */
    public interface AdConfigListener {
        boolean isScrollFlipMode();

        boolean isAdConfigEmpty();

        boolean isAdCanFlip();
    }
}
