/*
 * Ad object with a recycled flag; release sets it and always returns true, and subclasses can set
 * the protected field directly.
 */
package com.ellaza.ads.base.lifecycle;

/**
 * 可回收的广告对象
 */
public abstract class AbstractAd {
    protected boolean isRecycled = false;

    public boolean isRecycled() {
        return isRecycled;
    }

    public boolean release() {
        isRecycled = true;
        return true;
    }
}
