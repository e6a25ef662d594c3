/*
 * Reads and writes three JSON strings under fixed keys of the app's key/value store, through
 * AppUtil and the application context. Each getter returns null until something is saved under its
 * key, and each save overwrites the previous value.
 */
package com.umeng.umzid.ad;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.util.AppUtil;

/**
 * Where AppEnvironment keeps its JSON records (app config, device ids, signed-in user) between
 * runs: the app's key/value store.
 */
public class EnvCache {

    public static String getBasicInfoJson() {
        // The null default is what callers see before the first save.
        return AppUtil.getString(EvveZaApplication.getContext(), "env_basic_info", null);
    }

    public static void saveBasicInfoJson(String json) {
        AppUtil.putString(EvveZaApplication.getContext(), "env_basic_info", json);
    }

    public static String getDeviceInfoJson() {
        return AppUtil.getString(EvveZaApplication.getContext(), "env_device_info", null);
    }

    public static void saveDeviceInfoJson(String json) {
        AppUtil.putString(EvveZaApplication.getContext(), "env_device_info", json);
    }

    public static String getUserSaveInfoJson() {
        return AppUtil.getString(EvveZaApplication.getContext(), "env_user_save_info", null);
    }

    public static void saveUserSaveInfoJson(String json) {
        AppUtil.putString(EvveZaApplication.getContext(), "env_user_save_info", json);
    }
}
