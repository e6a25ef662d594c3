/*
 * Tracks the finger's last x during a horizontal page flip, and marks the flip cancelled when the
 * latest move runs against the flip's direction. setStartPoint has to come first to seed lastX.
 * Each setTouchPoint then compares the new x with the previous one before handing the point to
 * PageAnimation.
 */
package com.umeng.umzid.ad;

import android.view.View;

/**
 * Horizontal flips: a finger moving left flips forward, moving right flips back; releasing after
 * moving back the other way cancels.
 */
public abstract class HorizonPageAnimation extends PageAnimation {
    private float lastX;

    public HorizonPageAnimation(int w, int h, View view, PageAnimation.OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void setStartPoint(float x) {
        super.setStartPoint(x);
        lastX = x;
    }

    @Override
    public void setTouchPoint(float x) {
        // Cancelled when the last move went against the flip's direction; no move keeps it.
        if (x != lastX && direction == Direction.NEXT) {
            isCancel = x > lastX;
        } else if (x != lastX && direction == Direction.PRE) {
            isCancel = x < lastX;
        }
        lastX = x;
        super.setTouchPoint(x);
    }
}
