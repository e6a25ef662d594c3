/*
 * Immutable width and height pair for a template ad; the constructor does not check the values it
 * is given.
 */
package com.ellaza.ads.c.feedlist;

/**
 * 模板广告尺寸
 */
public final class ADSize {
    private final int adWidth;
    private final int adHeight;

    public ADSize(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }
}
