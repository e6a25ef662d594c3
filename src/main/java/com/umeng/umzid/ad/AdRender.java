/*
 * Base class for ad views that take events from AdManager by site id. The constructor registers
 * the instance at once, so it is reachable before a subclass constructor body has run, and
 * onDestroy must be called to unregister it. Every hook is a no-op by default, and subclasses
 * override the ones their placement needs.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * Base of the ad views. Each one registers with AdManager under its site id, and AdManager hands
 * it the events of the contents of that site: bind the loaded material, shown, clicked, closed,
 * ask for the next ad after a failure, and the reward of a finished video.
 */
public abstract class AdRender {
    protected int siteId;

    public AdRender(int siteId) {
        this.siteId = siteId;
        // Registering in the constructor replaces any live render of the same site id.
        AdManager.getInstance().register(this);
    }

    public int getSiteId() {
        return siteId;
    }

    /**
     * Asks AdManager2 for an ad again; content is the one that failed (null for the first).
     */
    public void onRequestAd(AdContent content) {
    }

    /**
     * Puts the loaded material into the page and returns the views the SDK should bind clicks to.
     */
    public View[] bindNativeAd(AdContent content, ViewGroup container, AdEcpmLevel level) {
        // Null means AdManager hands the loader no views to bind clicks to.
        return null;
    }

    public AdEventType buildViewHolder(AdContent content, ViewGroup container, AdEcpmLevel level) {
        return null;
    }

    public AdRender.AdSize getAdSize(AdContent content, ViewGroup container) {
        // Null makes AdManager fall back to the content's own width and height.
        return null;
    }

    public void onAdLoaded(AdContent content) {
    }

    public void onAdShow(AdContent content, ViewGroup container, View adView) {
    }

    public void onAdClick() {
    }

    public void onAdClose(AdContent content) {
    }

    public void onAdReward(Context context, AdContent content) {
    }

    public void onVideoSkipped(Context context, AdContent content) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // A subclass that overrides onDestroy must call super, or the render stays in AdManager's
        // map and keeps getting events.
        AdManager.getInstance().unregister(this);
    }

    /**
     * The size an SDK should request for this page's ads, in pixels.
     */
    public static class AdSize {
        public int width;
        public int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
