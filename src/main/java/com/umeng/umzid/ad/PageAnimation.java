/*
 * Holds the shared state of a page flip: view size, the finger's start and current x, the flip
 * direction, whether the flip is cancelled, and the two pages. Touch handling feeds setStartPoint,
 * setTouchPoint and setDirection, and then startAnimation marks the flip running. The base
 * startAnimation does not start the scroller; it only moves the points for a click flip. Each
 * frame the caller then polls computeScroll, which copies the scroller's x into touchX until the
 * scroller stops. Subclasses draw from these fields in drawPage and drawStatic.
 */
package com.umeng.umzid.ad;

import android.graphics.Canvas;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Base of the page flip animations: the page being left, the page flipped to, the finger
 * position and the scroller that finishes or cancels the flip.
 */
public abstract class PageAnimation {
    protected View view;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Starts equal to viewHeight; nothing here changes it afterwards.
     */
    protected int screenHeight;
    protected float startX;
    protected float touchX;
    protected Direction direction = Direction.NONE;
    protected boolean isCancel;
    protected OnPageChangeListener listener;
    protected Scroller scroller;
    protected boolean isRunning;
    private PageInfo curPage;
    private PageInfo targetPage;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        this.viewWidth = w;
        this.viewHeight = h;
        this.screenHeight = h;
        this.view = view;
        this.listener = listener;
        // The linear interpolator moves touchX at a constant speed over the whole flip.
        scroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    /**
     * Runs the flip to its end (or back, when cancelled). A click flip starts from the page's
     * edge instead of the finger.
     */
    public void startAnimation(boolean clickFlip) {
        // For a click, a NEXT flip starts at the right edge and any other direction at the left
        // edge, 0. For example, width 1080 with NEXT gives startX = touchX = 1080.
        if (clickFlip) {
            if (direction == Direction.NEXT) {
                startX = viewWidth;
                touchX = viewWidth;
            } else {
                startX = 0;
                touchX = 0;
            }
        }
        isRunning = true;
    }

    public abstract void drawPage(Canvas canvas);

    public abstract void drawStatic(Canvas canvas);

    public void drawNeighbours() {
    }

    /**
     * Advances the scroller; false once the flip has come to rest.
     */
    public boolean computeScroll() {
        // Returns false at once when no flip is running, so idle frames never read the scroller.
        if (!isRunning) {
            return false;
        }
        if (scroller.computeScrollOffset()) {
            touchX = scroller.getCurrX();
            return true;
        }
        // Once the scroller finishes, touchX snaps to its final x so the last frame draws the
        // resting position, and then the running flag clears.
        touchX = scroller.getFinalX();
        isRunning = false;
        return false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * touchX is not updated here, so it keeps the last value that computeScroll gave it.
     */
    public void abort() {
        scroller.abortAnimation();
        isRunning = false;
    }

    public void setPages(PageInfo curPage, PageInfo targetPage) {
        this.curPage = curPage;
        this.targetPage = targetPage;
    }

    /**
     * Setting both points means a new drag starts with zero travel.
     */
    public void setStartPoint(float x) {
        startX = x;
        touchX = x;
    }

    public void setTouchPoint(float x) {
        touchX = x;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public PageInfo getCurPage() {
        return curPage;
    }

    public PageInfo getTargetPage() {
        return targetPage;
    }

    /**
     * The page under the sliding one while a cancelled flip slides back.
     */
    public PageInfo getCancelPage() {
        // Returns the same page as getTargetPage.
        return targetPage;
    }

    public enum Direction {
        NONE, NEXT, PRE
    }

    public interface OnPageChangeListener {
        int getAnimDuration();

        void requestRedraw();

        void moveContentView(View view, float x, float y);
    }
}
