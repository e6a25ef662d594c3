/*
 * A thin static store over SharedPreferences. Every put and get opens the PREFS_NAME file through
 * prefs, which falls back to the application context when given null. Puts use apply, so they
 * return before the write reaches disk. The default pair uses a different file, so keys never
 * cross between the two. The JSON, version and conversion methods forward to Gson or AppUtils.
 */
package com.evveza.adreader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evveza.adreader.activity.EvveZaApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's key/value store (one SharedPreferences file) and the JSON helpers bv uses. The
 * "default" pair works on the default SharedPreferences of the application.
 */
public class AppUtil {

    private static final String PREFS_NAME = "evveza_prefs";

    private static SharedPreferences prefs(Context context) {
        if (context == null) {
            context = EvveZaApplication.getContext();
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(EvveZaApplication.getContext());
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns a boxed Long even though the stored value is primitive; it is never null.
     */
    public static Long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }

    /**
     * A copy of the stored set, or null when nothing is stored.
     */
    public static Set<String> getStringSet(Context context, String key) {
        Set<String> set = prefs(context).getStringSet(key, null);
        // The set SharedPreferences hands back must not be changed, so callers get a fresh HashSet
        // they may edit.
        return set == null ? null : new HashSet<>(set);
    }

    public static void putDefaultString(String key, String value) {
        defaultPrefs().edit().putString(key, value).apply();
    }

    public static String getDefaultString(String key, String defValue) {
        return defaultPrefs().getString(key, defValue);
    }

    public static void removeKey(String key) {
        // Always acts on the PREFS_NAME file; a key stored with putDefaultString is not removed.
        prefs(null).edit().remove(key).apply();
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static String toJson(Object obj) {
        // Unlike AppUtils.toJson, this does not catch exceptions from Gson.
        return new Gson().toJson(obj);
    }

    /**
     * Null for null or unreadable JSON.
     */
    public static Object fromJson(String json, Class cls) {
        if (json == null) {
            return null;
        }
        try {
            // Accepts only String input; AppUtils.fromJson also takes parsed maps and lists.
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object convertObject(Object obj, Class cls) {
        return AppUtils.convertObject(obj, cls);
    }

    public static String formatNow(String pattern) {
        // Formats in the device's default locale, with a new SimpleDateFormat on each call because
        // that class is not thread-safe.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
