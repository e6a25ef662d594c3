/*
 * A lazily created singleton for app-wide calls. Push registration is sent without waiting for the
 * answer. The app-info call wraps the caller's listener so the config is stored before the caller
 * sees the response.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.AppEnvironment;
import com.umeng.umzid.ad.AppUrlConfig;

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

    /**
     * Null regId and extra are sent as empty strings; no listener, so success or failure is never
     * reported back.
     */
    public void registerGoPush(Context context, String regId, String extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("regId", regId == null ? "" : regId);
        params.put("extra", extra == null ? "" : extra);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.registerPush, params), params, null, null, true);
    }

    /**
     * On code 0 the config's URL part (AppUrlConfig.urls: the pages the app opens, such as the
     * abandon-logoff page) is kept in EvveZaApplication.urlsBean, and the whole config in
     * AppEnvironment (read at the next start), before the listener, if any, gets the answer.
     */
    public void getAppInfo(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The inner listener runs first, so anything the caller reads from urlsBean or
        // AppEnvironment in its own callback is already updated.
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ActionType.appInfo, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    // The same data is converted twice, once per type; when it has no urls part,
                    // the earlier urlsBean stays as it was.
                    AppUrlConfig config = AppUtils.convertObject(response.getData(), AppUrlConfig.class);
                    if (config != null && config.urls != null) {
                        EvveZaApplication.getInstance().urlsBean = config.urls;
                    }
                    // A failed conversion leaves the stored basic info untouched rather than
                    // clearing it.
                    AppBasicInfo basicInfo = AppUtils.convertObject(response.getData(), AppBasicInfo.class);
                    if (basicInfo != null) {
                        AppEnvironment.getInstance().setBasicInfo(basicInfo);
                    }
                }
                // The listener is called for every code, not just 0, so callers must check the
                // code themselves.
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A transport failure stores nothing and is passed on unchanged.
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        }, null, true);
    }
}
