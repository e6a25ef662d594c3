/*
 * Shows the account page: onCreate fills in the name from the saved user info and wires back and
 * logout. Logout goes through loginPresenter.
 */
package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.umzid.ad.AppEnvironment;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.user.UserSaveInfo;

/**
 * The logged-in account: its phone or id, and logging out (which closes this page).
 */
public class AccountManagerActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountManagerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        // Must run before the logout click handler uses loginPresenter.
        ensureLoginPresenter();
        UserSaveInfo info = AppEnvironment.getInstance().getUserSaveInfo();
        TextView account = findViewById(R.id.account_name);
        if (info != null) {
            // A missing or empty phone falls back to the user id; with no saved info, the name
            // view keeps its layout text.
            account.setText(info.phone != null && !info.phone.isEmpty() ? info.phone : info.getUserId());
        }
        findViewById(R.id.account_back).setOnClickListener(v -> finish());
        findViewById(R.id.account_logout).setOnClickListener(v -> loginPresenter.logout());
    }
}
