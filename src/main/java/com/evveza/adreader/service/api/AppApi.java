package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;

import java.util.HashMap;

/**
 * App-level calls: the push registration and the app config (AppBasicInfo as data).
 */
public class AppApi {
    private static AppApi instance;

    public static synchronized AppApi instance() {
        if (instance == null) {
            instance = new AppApi();
        }
        return instance;
    }

    public void registerGoPush(Context context, String regId, String extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("regId", regId == null ? "" : regId);
        params.put("extra", extra == null ? "" : extra);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.registerPush, params), params, null, null, true);
    }

    public void getAppInfo(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.appInfo, params), params, listener, null, true);
    }
}
