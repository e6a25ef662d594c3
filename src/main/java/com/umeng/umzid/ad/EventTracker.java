/*
 * Builds the data map of an analytics event and hands it to BiLogManager with the event's name and
 * category.
 */
package com.umeng.umzid.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events, kept in the app's event log (BiLogManager) for upload.
 */
public class EventTracker {
    public static void reportActivate(Context context, String type, String action, String event) {
        // Activation events always go out with name "activate" and category "activate".
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("action", action);
        data.put("event", event);
        BiLogManager.getInstance().reportEvent("activate", "activate", data);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // The map is copied into a new Object-valued map, so later changes to the caller's map do
        // not reach the event.
        BiLogManager.getInstance().reportEvent(eventId, "event", new HashMap<String, Object>(map));
    }

    public static void reportException(Context context, Exception e) {
        Map<String, Object> data = new HashMap<>();
        // String.valueOf gives the exception's toString (class name and message), or "null" for a
        // null exception.
        data.put("exception", String.valueOf(e));
        BiLogManager.getInstance().reportEvent("exception", "error", data);
    }
}
