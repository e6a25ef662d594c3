/*
 * Adds four text buttons to the one-key login auth page and sends their clicks to the listener.
 * addButtons replaces any views registered earlier, and onResume adds them again when the configs
 * were cleared. release removes them and drops the helper and activity, so later calls do nothing.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.model.UMAuthRegisterViewConfig;

/**
 * The one-key login page: adds the WeChat, QQ, switch and back buttons to the auth page and
 * routes their clicks to the {@link LoginPageListener} with the page's activity.
 */
public class LoginPageHelper {
    private Activity activity;
    private UMVerifyHelper helper;
    private LoginPageListener listener;

    LoginPageHelper(Activity activity, UMVerifyHelper helper, LoginPageListener listener) {
        this.activity = activity;
        this.helper = helper;
        this.listener = listener;
    }

    public void addButtons() {
        // Does nothing after release, which nulls both fields.
        if (helper == null || activity == null) {
            return;
        }
        // Clearing first keeps repeated calls from leaving earlier buttons behind.
        helper.removeAuthRegisterViewConfig();
        helper.addAuthRegistViewConfig("wechat", button("微信登录", context -> listener.umengWXlogin(page(context))));
        helper.addAuthRegistViewConfig("qq", button("QQ登录", context -> listener.umengQQLogin(page(context))));
        helper.addAuthRegistViewConfig("switch", button("切换其他登录方式", context -> listener.umengSwitch(page(context))));
        helper.addAuthRegistViewConfig("back", button("返回", context -> listener.umengBackFinish(page(context))));
    }

    /**
     * Each button is a plain TextView built on the stored activity, with no layout settings.
     */
    private UMAuthRegisterViewConfig button(String text, com.umeng.umverify.listener.UMCustomInterface click) {
        TextView view = new TextView(activity);
        view.setText(text);
        return new UMAuthRegisterViewConfig.Builder().setView(view).setCustomInterface(click).build();
    }

    private Activity page(Context context) {
        // Clicks report the page's own activity when the SDK gives one, otherwise the activity
        // given at construction.
        return context instanceof Activity ? (Activity) context : activity;
    }

    /**
     * A page left in the background (e.g. by WeChat or QQ) is shown again with its buttons.
     */
    public void onResume() {
        // Adds the buttons again only when the configs are empty, so a page that kept its buttons
        // is not rebuilt.
        if (helper != null && helper.getAuthRegistViewConfigs().isEmpty()) {
            addButtons();
        }
    }

    public void release() {
        if (helper != null) {
            helper.removeAuthRegisterViewConfig();
        }
        helper = null;
        activity = null;
    }
}
