/*
 * Records which page a reusable ARGB_8888 bitmap holds and in which draw pass it was drawn, so a
 * renderer can call needsDraw before redrawing and skip slots that are already current. markDrawn
 * stamps the ring index and the pass after drawing, and reset clears both so that the next
 * needsDraw is true for any index.
 */
package com.umeng.umzid.ad;

import android.graphics.Bitmap;

/**
 * One bitmap slot of the page view's ring: the page drawn into it (ring index, page type) and the
 * draw pass that drew it.
 */
public class BitmapHolder {
    private final Bitmap bitmap;
    /**
     * Kept apart from drawnSeq: setSeq changes only this stamp, while needsDraw compares against
     * the drawnSeq that markDrawn sets.
     */
    private int seq = -1;
    /**
     * Integer.MIN_VALUE means no page is held, so needsDraw is true for every other index.
     */
    private int ringIndex = Integer.MIN_VALUE;
    private int drawnSeq = -1;
    private int type;
    private boolean ready;

    public BitmapHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draw-pass stamp.
     */
    public int getSeq() {
        return seq;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Ring index of the page the bitmap holds.
     */
    public int getRingIndex() {
        return ringIndex;
    }

    /**
     * Type of the page drawn.
     */
    public int getType() {
        return type;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Marks the bitmap as holding the page at ringIndex, drawn in pass seq.
     */
    public void markDrawn(int ringIndex, int seq) {
        this.ringIndex = ringIndex;
        this.drawnSeq = seq;
        this.ready = true;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * True when the slot does not yet hold the page at ringIndex drawn in pass seq.
     */
    public boolean needsDraw(int ringIndex, int seq) {
        // Example: after markDrawn(3, 5), needsDraw(3, 5) is false, needsDraw(3, 6) is true
        // because the pass is newer, and needsDraw(4, 5) is true because the page differs. The
        // initial drawnSeq of -1 makes any pass of 0 or more trigger a draw.
        return this.ringIndex != ringIndex || drawnSeq < seq;
    }

    /**
     * Forgets the page held, so the slot is drawn again.
     */
    public void reset() {
        ringIndex = Integer.MIN_VALUE;
        drawnSeq = -1;
        type = 0;
        ready = false;
    }
}
