/*
 * Receives clicks of the login page's custom buttons, each with the page's activity, plus an
 * activity-result callback with request code, result code and data.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * The one-key login page's own buttons, routed back to the screen that opened it.
 */
public interface LoginPageListener {
    void umengWXlogin(Activity activity);

    void umengQQLogin(Activity activity);

    void umengSwitch(Activity activity);

    void umengActivityResultListener(int requestCode, int resultCode, Intent data);

    void umengBackFinish(Activity activity);
}
