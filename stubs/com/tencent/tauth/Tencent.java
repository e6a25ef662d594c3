// Stand-in for the Tencent QQ open SDK (com.tencent.tauth, served by no registry). No QQ app runs here:
// QQ counts as installed when the package "com.tencent.mobileqq" is, and login() hands back a token and an
// openid (as the real SDK's result JSON) to the listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    private static Tencent instance;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Needs neither the QQ app nor a web sign-in here, while the SDK opens one of them. It always
     * returns 0 and posts a success with a fresh token, and never an error or a cancel.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        String openId = "qq-openid-" + Integer.toHexString(appId.hashCode());
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result(openId, "qq-token-" + System.currentTimeMillis())));
        return 0;
    }

    /**
     * A result Intent carries the response JSON under "key_response".
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 11101 || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("key_response") == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "json error", e.getMessage()));
        }
        return true;
    }

    private static JSONObject result(String openId, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("openid", openId);
            json.put("access_token", token);
            json.put("expires_in", 7776000);
        } catch (Exception ignored) {
        }
        return json;
    }
}
