/*
 * Wraps one private SharedPreferences file chosen by name; each get call builds a new wrapper
 * object around the file of that name.
 */
package com.ellaza.ads.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字区分的配置存储
 */
public final class ConfigManager {
    private final SharedPreferences prefs;

    private ConfigManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static ConfigManager get(Context context, String name) {
        return new ConfigManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
