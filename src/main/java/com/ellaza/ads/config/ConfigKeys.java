/*
 * Builds, at class load, the list of remote-config keys by reading every static String field of
 * this class through reflection. Adding a new String constant here adds its value to keys.
 * RemoteConfig.loadFromJson pulls only the keys in this list out of incoming JSON.
 */
package com.ellaza.ads.config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ConfigKeys {

    /**
     * Static initializers run in textual order, so this list exists before the static block below
     * fills it. The constants are compile-time values that are already set at that point.
     */
    public static final List<String> keys = new ArrayList<>();

    public static final String FEED_REQUEST_COUNT = "feed_request_count";

    public static final String FEED_CACHE_SECONDS = "feed_cache_seconds";

    public static final String FEED_VIDEO_EXPOSE_MAX = "feed_video_expose_max";

    // Collects the values of all static String fields declared in this class
    static {
        Field[] fields = ConfigKeys.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            try {
                // Passing null works because every declared field is static. The keys list itself
                // fails the String check and is not added.
                Object value = field.get(null);
                if (value != null) {
                    if (value instanceof String) {
                        keys.add((String) value);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void printKeys() {
        for (int i = 0; i < keys.size(); i++) {
            String entry = "value(" + i + ")" + keys.get(i);
        }
    }
}
