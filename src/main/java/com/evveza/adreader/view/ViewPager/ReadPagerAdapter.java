/*
 * Serves a fixed list of prebuilt views to a ViewPager: each page is the view itself, added to the
 * pager when it is needed and removed when the pager drops it.
 */
package com.evveza.adreader.view.ViewPager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fixed views for a ViewPager.
 */
public class ReadPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views;

    public ReadPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view as the page key, so an identity check matches a page to
        // its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view that already has a parent is not added again, since adding it would throw; it is
        // returned as it is.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
