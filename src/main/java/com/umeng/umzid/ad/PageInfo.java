/*
 * Describes one page for the flip. isViewPage is true whenever a content view is set, whatever the
 * bitmap holds.
 */
package com.umeng.umzid.ad;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One page as the flip animation sees it: a drawn bitmap, an overlay view, or a view over a
 * bitmap.
 */
public class PageInfo {
    public Bitmap bitmap;
    private final View contentView;
    private final boolean drawn;

    public PageInfo(Bitmap bitmap, View contentView, boolean drawn) {
        this.bitmap = bitmap;
        this.contentView = contentView;
        this.drawn = drawn;
    }

    public boolean isViewPage() {
        return contentView != null;
    }

    public boolean hasBitmap() {
        // Needs both a bitmap and the drawn flag, so a bitmap that has not been drawn yet counts
        // as none.
        return bitmap != null && drawn;
    }

    public View getContentView() {
        return contentView;
    }
}
