/*
 * The login screen. onCreate wires each login button to a BaseActivity helper or a loginPresenter
 * call. The code-login form checks the phone box, and the agreement box on submit, before it calls
 * the presenter. The one-key button is hidden when the page was opened with the switch extra.
 * WeChat results arrive as bus events, which onWeChatCodeEvent handles.
 */
package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.umeng.umzid.ad.BusStringEvent;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login page: WeChat, QQ, and (unless opened from the one-key page) one-key login. It
 * closes itself once logged in (BaseActivity.loginResult).
 */
public class LoginActivity extends BaseActivity {

    /**
     * Boolean extra set only by startForSwitch; a plain start leaves it missing, which reads as
     * false.
     */
    private static final String KEY_SWITCH = "isSwitch";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opened from the one-key page to log in another way.
     */
    public static void startForSwitch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(KEY_SWITCH, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ensureLoginPresenter();
        CheckBox agreement = findViewById(R.id.login_agreement);
        // agreementChecked follows the box, so submit is refused until the box is ticked.
        agreement.setOnCheckedChangeListener((v, checked) -> agreementChecked = checked);
        findViewById(R.id.login_back).setOnClickListener(v -> finish());
        findViewById(R.id.login_wechat).setOnClickListener(v -> loginWithWeChat());
        findViewById(R.id.login_qq).setOnClickListener(v -> loginWithQq(this));
        // 动态验证码登录
        EditText phone = findViewById(R.id.login_phone);
        EditText code = findViewById(R.id.login_code);
        findViewById(R.id.login_get_code).setOnClickListener(v -> {
            if (TextUtils.isEmpty(phone.getText())) {
                showToast("请输入手机号");
                return;
            }
            // Asking for a code checks only the phone box, not the agreement.
            loginPresenter.getPhoneCode(phone.getText().toString());
        });
        findViewById(R.id.login_submit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(phone.getText())) {
                showToast("请输入手机号");
                return;
            }
            if (!agreementChecked) {
                showToast("请先阅读并同意用户协议");
                return;
            }
            // The code box is not checked, so an empty code still goes to the presenter.
            loginPresenter.loginByPhoneCode(phone.getText().toString(), code.getText().toString());
        });
        View oneKey = findViewById(R.id.login_one_key);
        oneKey.setVisibility(getIntent().getBooleanExtra(KEY_SWITCH, false) ? View.GONE : View.VISIBLE);
        oneKey.setOnClickListener(v -> userLoginEvent());
    }

    /**
     * The WeChat auth code comes back on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatCodeEvent(BusStringEvent event) {
        // Events with any other code are ignored here.
        if (event.code == 200) {
            loginByWeChat(event.code, event.value);
        }
    }
}
