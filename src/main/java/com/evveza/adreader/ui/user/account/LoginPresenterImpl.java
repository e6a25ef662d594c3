/*
 * Sends login and logout calls through UserApi and reports the outcome to a LoginView. Every view
 * call goes through post, which runs it on the main looper and drops it once cancel has cleared
 * the view. Login flows post loading(true) first. loginListener then turns the response into
 * loginResult or loginFail, together with the login type.
 */
package com.evveza.adreader.ui.user.account;

import android.os.Handler;
import android.os.Looper;

import com.umeng.umzid.ad.bv;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.wxapi.WechatApi;

/**
 * Logs in through the app's own server with what a sign-in service handed back (a one-key token,
 * a QQ token, a WeChat code) and tells the view on the main thread.
 */
public class LoginPresenterImpl implements LoginPresenter {

    private LoginView view;
    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread UserApi
     * answers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
    }

    @Override
    public void loginByQq(String openId, String token) {
        // loading(true) is posted before the request goes out and runs on the same handler, so it
        // reaches the view ahead of any result.
        loading(true);
        UserApi.instance().loginByQq(EvveZaApplication.getContext(), openId, token, loginListener(LoginTypes.QQ));
    }

    @Override
    public void loginByPhone(String umToken) {
        loading(true);
        UserApi.instance().loginByPhone(EvveZaApplication.getContext(), umToken, loginListener(LoginTypes.PHONE));
    }

    /**
     * The view hears through phoneCode whether the code was sent.
     */
    @Override
    public void getPhoneCode(String phone) {
        UserApi.instance().getPhoneCode(EvveZaApplication.getContext(), phone, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                post(() -> view.phoneCode(false, code, "网络错误，请检查网络"));
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Code 0 means the code was sent; any other code shows the server's message.
                boolean sent = response.getCode() == 0;
                post(() -> view.phoneCode(sent, response.getCode(), sent ? "验证码已发送" : response.getMsg()));
            }
        });
    }

    @Override
    public void loginByPhoneCode(String phone, String code) {
        loading(true);
        UserApi.instance().loginByPhoneCode(EvveZaApplication.getContext(), phone, code, loginListener(LoginTypes.PHONE));
    }

    @Override
    public void authWeChat(boolean login) {
        // Makes no server call: it only starts WeChat auth with "login" or "bind", and logging in
        // still needs loginByWeChatCode with the code that comes back.
        WechatApi.getInstance(EvveZaApplication.getContext()).auth(login ? "login" : "bind");
    }

    @Override
    public void loginByWeChatCode(String code) {
        loading(true);
        UserApi.instance().loginByWeChatCode(EvveZaApplication.getContext(), code, loginListener(LoginTypes.WECHAT));
    }

    /**
     * The server answers a guest user, which replaces the logged-in one.
     */
    @Override
    public void logout() {
        UserApi.instance().logout(EvveZaApplication.getContext(), new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                post(() -> view.logoutResult(false, code, "网络错误，请检查网络"));
            }

            @Override
            public void onResponse(ApiResponse response) {
                // guest stays null unless the code is 0 and the data converts to UserSaveInfo;
                // only then is it saved with bv.saveUserInfo and reported as success.
                UserSaveInfo guest = response.getCode() == 0 ? AppUtils.convertObject(response.getData(), UserSaveInfo.class) : null;
                if (guest != null) {
                    bv.saveUserInfo(guest);
                }
                post(() -> view.logoutResult(guest != null, response.getCode(), guest != null ? "已退出登录" : response.getMsg()));
            }
        });
    }

    @Override
    public void cancel() {
        // Clearing view makes every queued or later post skip its task; removing callbacks also
        // drops tasks already waiting.
        view = null;
        handler.removeCallbacksAndMessages(null);
    }

    private ApiListener loginListener(int loginType) {
        return new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Both paths post loading(false) before the result, so the view hides loading
                // first.
                loading(false);
                post(() -> view.loginFail(false, code, loginType, "网络错误，请检查网络"));
            }

            @Override
            public void onResponse(ApiResponse response) {
                loading(false);
                // Code 0 with data that cannot be converted also counts as a failure and reports
                // the server's message.
                UserSaveInfo info = response.getCode() == 0 ? AppUtils.convertObject(response.getData(), UserSaveInfo.class) : null;
                if (info == null) {
                    post(() -> view.loginFail(false, response.getCode(), loginType, response.getMsg()));
                } else {
                    post(() -> view.loginResult(info, loginType));
                }
            }
        };
    }

    private void loading(boolean isLoading) {
        post(() -> view.loading(isLoading));
    }

    /**
     * Dropped once cancel() has let go of the view.
     */
    private void post(Runnable task) {
        handler.post(() -> {
            // Checked when the task runs, not when it is posted, so a cancel that comes in between
            // still stops the call.
            if (view != null) {
                task.run();
            }
        });
    }
}
