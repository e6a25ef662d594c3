/*
 * Static facade over the event dispatcher singleton for registering listeners by action chain and
 * dispatching events, plus an instance helper that lays a debug overlay over an ad container.
 */
package com.ellaza.ads.base.thread.event;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.v.policy.feedlist.DebugOverlay;

public class EventHelper {
    private Rect rect = new Rect();
    public static View debugView;

    public static void register(EventChain actionChain, EventFilter listener) {
        EventDispatcher.getInstance().register(actionChain, listener);
    }

    public static void unregister(EventChain actionChain, EventFilter listener) {
        EventDispatcher.getInstance().unregister(actionChain, listener);
    }

    /**
     * Any exception from dispatch is printed and reported as false, so callers cannot distinguish
     * a failure from an event nobody handled.
     */
    public static boolean dispatch(Event event) {
        try {
            return EventDispatcher.getInstance().dispatch(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getListenerCount() {
        return EventDispatcher.getInstance().getListenerCount();
    }

    /**
     * Copies areaRect into the reused rect field, then builds an overlay sized to the parent's
     * current width and height; a parent not yet laid out gives 0 by 0.
     */
    public void applyDebug(ViewGroup parentView, Rect areaRect, AdResponse ad) {
        rect.set(areaRect);
        Logger.debug("Crdh","applyDebug , view width = " + parentView.getWidth() + " , height = " + parentView.getHeight());
        // Stored in the static field, so each call replaces the reference held from any earlier
        // overlay.
        debugView = new DebugOverlay.DebugView(parentView.getContext(), parentView, ad, rect,parentView.getWidth(),parentView.getHeight(), 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(parentView.getWidth(), parentView.getHeight());

        debugView.setLayoutParams(layoutParams);
        // Fully transparent background so the ad beneath stays visible under the overlay.
        debugView.setBackgroundColor(0x00000000);
        debugView.setTag("debug");
        parentView.addView(debugView);
    }
}
