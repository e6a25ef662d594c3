// Stand-in for the Umeng one-key phone sign-in SDK (UMVerify, served by no registry). No carrier gateway is
// reached here: the environment check answers "600024" (available), and getLoginToken answers "600001" (page
// shown) and then "600000" with a token for this device's phone number, all on the main thread.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMAuthRegisterViewConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMVerifyHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    /** The phone number the stand-in's tokens stand for. */
    public static String phoneNumber = "13800000000";

    private static UMVerifyHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener listener;
    private UMAuthUIControlClickListener uiClickListener;
    private final Map<String, UMAuthRegisterViewConfig> customViews = new LinkedHashMap<>();
    private boolean pageShown;

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public UMAuthUIControlClickListener getUIClickListener() {
        return uiClickListener;
    }

    public void checkEnvAvailable(int type) {
        answer(true, "600024", "终端支持认证", null);
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener preListener) {
        handler.post(() -> preListener.onTokenSuccess("CMCC"));
    }

    public void getLoginToken(Context context, int timeout) {
        pageShown = true;
        answer(true, "600001", "唤起授权页成功", null);
        answer(true, "600000", "获取token成功", "umverify-" + phoneNumber);
    }

    public void addAuthRegistViewConfig(String viewId, UMAuthRegisterViewConfig config) {
        customViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        customViews.clear();
    }

    public Map<String, UMAuthRegisterViewConfig> getAuthRegistViewConfigs() {
        return customViews;
    }

    public boolean isLoginPageShown() {
        return pageShown;
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        pageShown = false;
    }

    private void answer(boolean success, String code, String msg, String token) {
        String json = "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"" + (token == null ? "" : ",\"token\":\"" + token + "\"") + "}";
        handler.post(() -> {
            UMTokenResultListener l = listener;
            if (l == null) {
                return;
            }
            if (success) {
                l.onTokenSuccess(json);
            } else {
                l.onTokenFailed(json);
            }
        });
    }
}
