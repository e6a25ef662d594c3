/*
 * Slide page turn. Going NEXT, the current page slides left over a still target page; going PRE,
 * the incoming page slides in from the left over the still current page. A 25-pixel shadow strip
 * is drawn at the moving edge. startAnimation turns the finger position into the remaining scroll
 * for the inherited scroller, and drawPage paints each frame from direction, startX and touchX. A
 * page is either a bitmap, clipped through srcRect and dstRect, or a live content view, which is
 * moved with listener.moveContentView instead of drawn.
 */
package com.umeng.umzid.ad;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class SlidePageAnimation extends HorizonPageAnimation {
    /**
     * Reused on every frame with only left and right changed, so top and bottom stay at full view
     * height and drawPage allocates nothing per frame.
     */
    private Rect srcRect, dstRect;
    private GradientDrawable shadowDrawable;

    public SlidePageAnimation(int w, int h, View view, PageAnimation.OnPageChangeListener listener) {
        super(w, h, view, listener);

        srcRect = new Rect(0, 0, viewWidth, viewHeight);
        dstRect = new Rect(0, 0, viewWidth, viewHeight);
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x20000000,
                0x00000000});
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * 绘制阴影
     */
    public void drawShadow(final int bookPageBound, Canvas canvas) {
        // The strip starts at the given boundary, is 25 pixels wide, and spans the full screen
        // height.
        shadowDrawable.setBounds(bookPageBound, 0, bookPageBound + 25, screenHeight);
        shadowDrawable.draw(canvas);
    }


    @Override
    public void startAnimation(boolean clickFlip) {
        super.startAnimation(clickFlip);

        int dx;

        switch (direction) {
            case NEXT:
                if (isCancel) {
                    // NEXT cancel: the page edge sits at viewWidth - startX + touchX, clamped to
                    // viewWidth, and dx brings touchX back to startX. With width 1080, startX 900
                    // and touchX 700, the edge is at 880 and dx = 200, so touchX ends at 900.
                    int minDistance = (int) (viewWidth - startX + touchX);
                    minDistance = minDistance > viewWidth ? viewWidth : minDistance;
                    dx = viewWidth - minDistance;
                } else {
                    // NEXT finish: dx moves the edge to 0; with the same numbers dx = -880, so
                    // touchX ends at -180 and the edge at 1080 - 900 - 180 = 0.
                    dx = (int) -(touchX + (viewWidth - startX));
                }
                break;
            case PRE:
            default:
                // PRE: cancelling scrolls touchX to 0 and finishing scrolls it to viewWidth; with
                // touchX 300 of 1080, dx is -300 or 780.
                dx = isCancel ? (int) -touchX : (int) (viewWidth - touchX);
                break;
        }
        // The duration scales with the share of width left. Multiplying before dividing keeps
        // integer precision: 400 * 270 / 1080 = 100, whereas dividing first would give 0.
        int duration = listener.getAnimDuration() * Math.abs(dx) / viewWidth;
        scroller.startScroll((int) touchX, 0, dx, 0, duration);
        listener.requestRedraw();
    }


    @Override
    public void drawPage(Canvas canvas) {

        PageInfo currPageInfo = getCurPage();
        int bookPageBound;

        // While cancelling, getCancelPage replaces the target as the page drawn next to the
        // current one.
        PageInfo neighbourPageInfo = getTargetPage();
        if (isCancel) {
            neighbourPageInfo = getCancelPage();
        }

        final float leftEdgeHPosition, rightEdgeHPosition;
        switch (direction) {
            case NEXT:
                // bound is where the current page's right edge now sits, and startX - touchX is
                // how far it has moved left, floored at 0. With width 1080, startX 900 and touchX
                // 600, bound is 780 and the shift is 300.
                bookPageBound = (int) (viewWidth - startX + touchX);
                bookPageBound = bookPageBound > viewWidth ? viewWidth : bookPageBound;
                rightEdgeHPosition = startX - touchX;
                leftEdgeHPosition = rightEdgeHPosition < 0 ? 0 : rightEdgeHPosition;

                if (neighbourPageInfo.isViewPage()) {
                    // Clearing lets the live view show through wherever nothing is painted.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    if (currPageInfo.isViewPage()) {
                        // The live current page is moved rather than drawn, and the target bitmap,
                        // if present, fills only the strip from bound to the right edge.
                        listener.moveContentView(currPageInfo.getContentView(),
                                leftEdgeHPosition, 0.0F);
                        if (neighbourPageInfo.hasBitmap()) {
                            srcRect.left = bookPageBound;
                            dstRect.left = bookPageBound;
                            dstRect.right = viewWidth;
                            canvas.drawBitmap(neighbourPageInfo.bitmap, srcRect, dstRect, null);
                        }
                    } else {
                        // Draws the current bitmap shifted left: its columns from viewWidth -
                        // bound onward land in 0..bound, for example 300..1080 into 0..780.
                        srcRect.left = viewWidth - bookPageBound;
                        dstRect.left = 0;
                        dstRect.right = bookPageBound;
                        canvas.drawBitmap(currPageInfo.bitmap, srcRect, dstRect, null);
                    }
                } else {
                    if (currPageInfo.isViewPage()) {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                        srcRect.left = bookPageBound;
                        dstRect.left = bookPageBound;
                        dstRect.right = viewWidth;
                        canvas.drawBitmap(neighbourPageInfo.bitmap,
                                srcRect, dstRect, null);

                        listener.moveContentView(currPageInfo.getContentView(),
                                leftEdgeHPosition, 0.0F);
                    } else {
                        // The still target page is painted in full first, and the sliding current
                        // page is drawn over it.
                        canvas.drawBitmap(neighbourPageInfo.bitmap, 0.0F, 0.0F, null);

                        srcRect.left = viewWidth - bookPageBound;
                        dstRect.left = 0;
                        dstRect.right = bookPageBound;
                        canvas.drawBitmap(currPageInfo.bitmap, srcRect, dstRect, null);
                    }
                }

                drawShadow(bookPageBound, canvas);
                break;
            case PRE:
            default:
                // For PRE, the incoming page's right edge is at touchX, so it is offset by
                // viewWidth - touchX, while the current page stays put.
                if (currPageInfo.isViewPage()) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                    if (neighbourPageInfo.isViewPage()) {
                        listener.moveContentView(neighbourPageInfo.getContentView(),
                                viewWidth - touchX, 0.0F);

                        if (currPageInfo.hasBitmap()) {
                            // Only the part of the current page to the right of the incoming
                            // page's edge is painted.
                            srcRect.left = (int) touchX;
                            dstRect.left = (int) touchX;
                            dstRect.right = viewWidth;
                            canvas.drawBitmap(currPageInfo.bitmap, srcRect, dstRect, null);
                        }
                    } else {
                        srcRect.left = (int) (viewWidth - touchX);
                        dstRect.left = 0;
                        dstRect.right = (int) touchX;
                        canvas.drawBitmap(neighbourPageInfo.bitmap, srcRect, dstRect, null);
                    }
                } else {
                    if (neighbourPageInfo.isViewPage()) {
                        listener.moveContentView(neighbourPageInfo.getContentView(),
                                viewWidth - touchX, 0.0F);

                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                        srcRect.left = (int) touchX;
                        dstRect.left = (int) touchX;
                        dstRect.right = viewWidth;
                        canvas.drawBitmap(currPageInfo.bitmap, srcRect, dstRect, null);
                    } else {
                        canvas.drawBitmap(currPageInfo.bitmap, 0.0F, 0.0F, null);

                        srcRect.left = (int) (viewWidth - touchX);
                        dstRect.left = 0;
                        dstRect.right = (int) touchX;
                        canvas.drawBitmap(neighbourPageInfo.bitmap, srcRect, dstRect, null);
                    }
                }
                // The shadow follows touchX, which is the incoming page's right edge.
                drawShadow((int) touchX, canvas);
                break;

        }
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // On cancel the current page stays on screen; otherwise the target is shown. Only bitmap
        // pages are painted here, while view pages are positioned by drawNeighbours.
        if (isCancel) {
            PageInfo pageInfo = getCurPage();
            if (!pageInfo.isViewPage()) {
                canvas.drawBitmap(pageInfo.bitmap, 0.0F, 0.0F, null);
            }
        } else {
            PageInfo pageInfo = getTargetPage();
            if (!pageInfo.isViewPage()) {
                canvas.drawBitmap(pageInfo.bitmap, 0.0F, 0.0F, null);
            }

            drawNeighbours();
        }
    }


    @Override
    public void drawNeighbours() {
        // Places live views at the latest offset, matching drawPage: a PRE target view at
        // viewWidth - touchX, and a NEXT current view at startX - touchX, floored at 0.
        PageInfo pageInfo = getTargetPage();
        if (pageInfo.isViewPage() && direction == PageAnimation.Direction.PRE) {
            listener.moveContentView(pageInfo.getContentView(),
                    viewWidth - touchX, 0.0F);
        }
        pageInfo = getCurPage();
        if (pageInfo.isViewPage() && direction == PageAnimation.Direction.NEXT) {
            float effectOffsetX = startX - touchX;
            if (effectOffsetX < 0.0F) {
                effectOffsetX = 0.0F;
            }
            listener.moveContentView(pageInfo.getContentView(),
                    effectOffsetX, 0.0F);
        }
    }
}
