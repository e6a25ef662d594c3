/*
 * Renders the reader's pages and turns them. The loader draws each page into a BitmapHolder taken
 * from a three-slot ring indexed by cursor modulo 3. A tap or drag sets the animation direction
 * and calls the loader's flipToNext()/flipToPrev(), and the loader calls startFlipAnim() back.
 * That moves cursor, draws the target page and hands both pages to SlidePageAnimation. animTick,
 * scheduled through requestRedraw(), steps the animation until it ends in finishFlip(), which
 * undoes the cursor step for a cancelled flip and notifies the loader. Nothing draws or reacts to
 * touch until onSizeChanged() has created the bitmaps and the animation.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.umzid.ad.PageAnimation;
import com.umeng.umzid.ad.PageInfo;
import com.umeng.umzid.ad.SlidePageAnimation;
import com.umeng.umzid.ad.BitmapHolder;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.view.ReadPage.BookDetailView;

/**
 * The reader's page surface. It keeps a ring of three page bitmaps (previous, current, next) that
 * the page loader draws, turns pages on taps and swipes with the slide animation, and forwards
 * touches from the overlay views (cover, paying page, ads...) that the loader lays over it.
 */
public class PageView extends View implements View.OnTouchListener, PageAnimation.OnPageChangeListener {
    /**
     * Page type of text pages; slot 1 of pageViews stays empty, so they have no overlay view.
     */
    private static final int TYPE_TEXT = 1;
    /**
     * In this flip mode there is no slide: flips finish at once, and the page is drawn at the
     * content top over the background bitmap.
     */
    private static final int FLIP_MODE_SCROLL = 4;

    private PageLoader pageLoader;
    private PageTouchListener touchListener;
    private final BitmapHolder[] ring = new BitmapHolder[3];
    private BitmapHolder bgBitmap;
    private BitmapHolder headerBitmap;
    private BitmapHolder tailBitmap;
    /**
     * Grows or shrinks by one per flip without bound and is only used modulo 3.
     */
    private int cursor;
    private int bgColor;
    private int flipMode;
    private boolean prepared;
    private PageAnimation animation;
    /**
     * Indexed by page type (2 page container to 8 book detail), so pageInfo() and
     * moveContentView() can find a page's overlay view.
     */
    private final View[] pageViews = new View[9];
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean flipStarted;
    private boolean dragging;
    /**
     * Type of the page on screen, used as the outgoing page's type when the next flip starts.
     */
    private int lastDrawnType = TYPE_TEXT;

    private final Runnable animTick = new Runnable() {
        @Override
        public void run() {
            if (animation == null) {
                return;
            }
            // While the animation still moves, redraw and step again on the next frame; once it
            // stops, the flip is finished.
            if (animation.computeScroll()) {
                invalidate();
                postOnAnimation(this);
            } else {
                finishFlip();
            }
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PageLoader createPageLoader(BookShelfItem item, ViewGroup rootView, ViewGroup coverView, BookDetailView bookDetailView,
                                      ScreenAdView pageContainer, ScreenAdView adContainer, PayingView payingView, RecomView recomView,
                                      View bgView, View overlayView, ImageView headerImage, ImageView tailImage,
                                      FullScreenAdView fullScreenAdView) {
        pageViews[2] = pageContainer;
        pageViews[3] = coverView;
        pageViews[4] = payingView;
        pageViews[5] = recomView;
        pageViews[6] = fullScreenAdView;
        pageViews[7] = adContainer;
        pageViews[8] = bookDetailView;
        pageLoader = new NetPageLoader(this, rootView, coverView, bookDetailView, pageContainer, adContainer, payingView, recomView,
                bgView, overlayView, headerImage, tailImage, fullScreenAdView, item);
        // If the view already has its size the loader gets it now; otherwise onSizeChanged()
        // passes it.
        if (prepared) {
            pageLoader.setViewSize(getWidth(), getHeight());
        }
        return pageLoader;
    }

    public void setTouchListener(PageTouchListener listener) {
        touchListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is ignored, keeping the previous bitmaps and prepared state.
        if (w <= 0 || h <= 0) {
            return;
        }
        for (int i = 0; i < ring.length; i++) {
            ring[i] = new BitmapHolder(w, h);
        }
        bgBitmap = new BitmapHolder(w, h);
        // Header and tail strips are h/8 + 1 pixels tall, for example 201 px for h 1600; the +1
        // keeps them at least 1 px tall.
        headerBitmap = new BitmapHolder(w, h / 8 + 1);
        tailBitmap = new BitmapHolder(w, h / 8 + 1);
        // A new size also creates a new animation, and any previous animation state is dropped.
        animation = new SlidePageAnimation(w, h, this, this);
        prepared = true;
        if (pageLoader != null) {
            pageLoader.setViewSize(w, h);
            ((NetPageLoader) pageLoader).onViewPrepared();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public int getBitmapRingCursor() {
        return cursor;
    }

    public BitmapHolder getBitmapHolder(int index) {
        // The double modulo maps negative values into 0..2: -1 % 3 is -1, +3 gives 2, and % 3
        // gives 2.
        return ring[((index % ring.length) + ring.length) % ring.length];
    }

    public BitmapHolder getBgBitmap() {
        return bgBitmap;
    }

    public BitmapHolder getHeaderBitmap() {
        return headerBitmap;
    }

    public BitmapHolder getTailBitmap() {
        return tailBitmap;
    }

    /**
     * Forgets every drawn page, so the next draw pass draws them again.
     */
    public void clearBitmapCache() {
        for (BitmapHolder holder : ring) {
            if (holder != null) {
                holder.reset();
            }
        }
    }

    /**
     * Forgets the neighbour pages after the page list changed around the current page.
     */
    public void refreshBitmapRing() {
        // Before the first sizing the ring has no holders.
        if (ring[0] == null) {
            return;
        }
        getBitmapHolder(cursor - 1).reset();
        getBitmapHolder(cursor + 1).reset();
    }

    public void resetScroll() {
        if (animation != null && animation.isRunning()) {
            animation.abort();
            // Drops the pending tick too, so finishFlip() does not run for the aborted animation.
            removeCallbacks(animTick);
        }
        flipStarted = false;
    }

    public void drawCurPage() {
        if (!prepared || pageLoader == null) {
            return;
        }
        pageLoader.drawPages(getBitmapHolder(cursor));
        invalidate();
    }

    public boolean pageNext() {
        // No new flip while a slide runs or before sizing; the cancel flag is cleared so the new
        // flip is not undone.
        if (pageLoader == null || animation == null || animation.isRunning()) {
            return false;
        }
        animation.setDirection(PageAnimation.Direction.NEXT);
        animation.setCancel(false);
        return pageLoader.flipToNext();
    }

    public boolean pagePrev() {
        if (pageLoader == null || animation == null || animation.isRunning()) {
            return false;
        }
        animation.setDirection(PageAnimation.Direction.PRE);
        animation.setCancel(false);
        return pageLoader.flipToPrev();
    }

    /**
     * Called by the loader once it has moved to the new page: the ring turns, the new page is
     * drawn, and the slide runs (or follows the finger while dragging).
     */
    void startFlipAnim() {
        // Any direction other than PRE counts as next.
        boolean next = animation.getDirection() != PageAnimation.Direction.PRE;
        BitmapHolder from = getBitmapHolder(cursor);
        // Read before the ring moves, because the outgoing page's type is not taken from its
        // holder.
        int fromType = lastDrawnType;
        cursor += next ? 1 : -1;
        BitmapHolder to = getBitmapHolder(cursor);
        pageLoader.drawPages(to);
        lastDrawnType = to.getType();
        flipStarted = true;
        // In scroll mode, or with no width, the flip completes at once with the cursor already
        // moved.
        if (flipMode == FLIP_MODE_SCROLL || getWidth() <= 0) {
            finishFlip();
            return;
        }
        PageInfo fromInfo = pageInfo(from, fromType);
        PageInfo toInfo = pageInfo(to, to.getType());
        animation.setPages(fromInfo, toInfo);
        // While the finger is down, touch points drive the animation; ACTION_UP starts it.
        if (!dragging) {
            animation.startAnimation(true);
        }
        invalidate();
    }

    private PageInfo pageInfo(BitmapHolder holder, int type) {
        // Types outside 1..8, and type 1, get no overlay view.
        View view = type > 0 && type < pageViews.length ? pageViews[type] : null;
        // The flag is true only for types 2, 5 and 7.
        return new PageInfo(holder.getBitmap(), view, type == 2 || type == 5 || type == 7);
    }

    private void finishFlip() {
        boolean cancelled = animation != null && animation.isCancel();
        flipStarted = false;
        if (cancelled) {
            // A cancelled flip steps the cursor back against its direction, returning to the page
            // that was shown.
            cursor += animation.getDirection() == PageAnimation.Direction.PRE ? 1 : -1;
            pageLoader.cancelFlip();
            if (touchListener != null) {
                touchListener.cancel();
            }
            animation.setCancel(false);
            pageLoader.drawPages(getBitmapHolder(cursor));
        }
        // Set for both outcomes, before the loader is told the flip finished and the page is
        // shown, in that order.
        lastDrawnType = getBitmapHolder(cursor).getType();
        pageLoader.onFlipFinished();
        pageLoader.onPageShown();
        invalidate();
    }

    @Override
    public int getAnimDuration() {
        // Falls back to 600 ms while no loader exists.
        return pageLoader != null ? pageLoader.getFlipDuration() : 600;
    }

    @Override
    public void requestRedraw() {
        // Removing first keeps at most one pending tick when redraws are requested repeatedly.
        removeCallbacks(animTick);
        postOnAnimation(animTick);
        invalidate();
    }

    @Override
    public void moveContentView(View view, float x, float y) {
        // Matches the view by identity; its slot index is the page type passed to the loader.
        for (int type = 0; type < pageViews.length; type++) {
            if (pageViews[type] != null && pageViews[type] == view) {
                pageLoader.translatePageView(type, x, y);
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared) {
            canvas.drawColor(bgColor);
            return;
        }
        // flipStarted also covers a drag before the animation runs, so the frame follows the
        // finger.
        if (animation != null && (animation.isRunning() || flipStarted)) {
            animation.drawPage(canvas);
        } else {
            BitmapHolder holder = getBitmapHolder(cursor);
            // In scroll mode the page bitmap is drawn under the background's top area, offset by
            // the loader's content top.
            if (flipMode == FLIP_MODE_SCROLL) {
                canvas.drawBitmap(bgBitmap.getBitmap(), 0, 0, null);
                canvas.drawBitmap(holder.getBitmap(), 0, pageLoader != null ? pageLoader.getContentTop() : 0, null);
            } else {
                canvas.drawBitmap(holder.getBitmap(), 0, 0, null);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The overlay views forward their touches here, so they turn pages the same way.
        return onTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before sizing, or without a loader, touches are swallowed.
        if (!prepared || pageLoader == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animation.isRunning()) {
                    return true;
                }
                downX = x;
                downY = y;
                moved = false;
                dragging = false;
                // When the listener returns false the gesture is taken elsewhere: a NaN downX
                // makes the MOVE and UP cases ignore it.
                if (touchListener != null && !touchListener.onTouch()) {
                    dragging = true;
                    moved = true;
                    flipStarted = false;
                    downX = Float.NaN;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(downX) || animation.isRunning()) {
                    return true;
                }
                // The first horizontal move past the touch slop fixes the direction: with a slop
                // of 16, a down at 500 and a move to 480, the flip goes to the next page.
                if (!moved && Math.abs(x - downX) > touchSlop) {
                    moved = true;
                    dragging = true;
                    animation.setStartPoint(downX);
                    animation.setCancel(false);
                    boolean next = x < downX;
                    animation.setDirection(next ? PageAnimation.Direction.NEXT : PageAnimation.Direction.PRE);
                    // A flip refused by the loader leaves flipStarted false, so later moves do not
                    // drive the animation and the listener is not told.
                    boolean started = next ? pageLoader.flipToNext() : pageLoader.flipToPrev();
                    if (started && touchListener != null) {
                        if (next) {
                            touchListener.nextPage();
                        } else {
                            touchListener.prePage();
                        }
                    }
                }
                if (moved && flipStarted) {
                    animation.setTouchPoint(x);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Float.isNaN(downX)) {
                    dragging = false;
                    return true;
                }
                if (moved) {
                    dragging = false;
                    // On release the slide runs from the last finger position.
                    if (flipStarted && !animation.isRunning()) {
                        animation.setTouchPoint(x);
                        animation.startAnimation(false);
                    }
                    return true;
                }
                dragging = false;
                int width = getWidth();
                // Taps are split into thirds: with a width of 1080, x below 360 goes back, x above
                // 720 goes forward, and the middle calls center().
                if (x < width / 3f) {
                    if (pagePrev() && touchListener != null) {
                        touchListener.prePage();
                    }
                } else if (x > width * 2 / 3f) {
                    if (pageNext() && touchListener != null) {
                        touchListener.nextPage();
                    }
                } else if (touchListener != null) {
                    touchListener.center();
                }
                return true;
            default:
                return true;
        }
    }

    public interface PageTouchListener {
        void prePage();

        void nextPage();

        void cancel();

        boolean onTouch();

        void center();
    }
}
