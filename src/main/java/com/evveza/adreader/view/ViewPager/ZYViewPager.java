/*
 * Plain ViewPager subclass with the two standard constructors, so it can be built in code and from
 * layout XML; it adds no behaviour.
 */
package com.evveza.adreader.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the reader's drawer (catalog and bookmarks).
 */
public class ZYViewPager extends ViewPager {
    public ZYViewPager(Context context) {
        super(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
