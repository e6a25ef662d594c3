/*
 * Process-wide holder of one IWXAPI, created on the first getInstance call and registered with
 * APP_ID there; auth sends the login request, and the answer arrives at WXEntryActivity.
 */
package com.evveza.adreader.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat open-API handle. WeChat answers an auth request in {@link WXEntryActivity}.
 */
public class WechatApi {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WechatApi instance;
    private final IWXAPI api;

    private WechatApi(Context context) {
        // The application context is used so the singleton does not keep an activity alive.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * synchronized so that two first calls cannot create two handles; the context passed on later
     * calls is ignored.
     */
    public static synchronized WechatApi getInstance(Context context) {
        if (instance == null) {
            instance = new WechatApi(context);
        }
        return instance;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Asks WeChat for a login code; state comes back with it.
     */
    public boolean auth(String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        // sendReq returns false when the request could not be handed to WeChat; state comes back
        // in the reply so the caller can match it.
        return api.sendReq(req);
    }
}
