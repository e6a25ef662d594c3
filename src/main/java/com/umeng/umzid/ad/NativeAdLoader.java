/*
 * Drives one BookShelfLeftImgAd in the shelf area. load creates it when needed and attaches the
 * area and listener, refresh destroys it and loads a new one into the remembered area, and release
 * destroys it. A listener set after load reaches the ad only at the next load or refresh.
 */
package com.umeng.umzid.ad;

import android.view.ViewGroup;

/**
 * The shelf's native ad in show mode 1: one shelf-cell ad (site 43, BookShelfLeftImgAd) loaded
 * into the given area, reloaded by refresh.
 */
public class NativeAdLoader {
    private AdListener listener;
    private BookShelfLeftImgAd adView;
    private ViewGroup container;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load(ViewGroup container) {
        this.container = container;
        // The existing ad view is kept across repeated loads, so a second load only attaches
        // again.
        if (adView == null) {
            adView = new BookShelfLeftImgAd();
        }
        adView.attachListener(container, listener);
    }

    /**
     * Loads a new ad in place of the one from cp, once an area was given; the old ad view goes
     * with the controller it kept.
     */
    public void refresh(String cp) {
        // Before any load there is no area, so refresh does nothing.
        if (container != null) {
            release();
            load(container);
        }
    }

    public void release() {
        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }
    }

    public interface AdListener extends BookShelfLeftImgAd.LoadListener {
    }
}
