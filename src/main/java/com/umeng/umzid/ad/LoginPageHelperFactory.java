/*
 * Creates a LoginPageHelper from a screen's activity, verify helper and listener. The helper's
 * constructor is package-private, while this factory is public.
 */
package com.umeng.umzid.ad;

import android.app.Activity;

import com.umeng.umverify.UMVerifyHelper;

/**
 * Builds the one-key login page helper for a screen.
 */
public class LoginPageHelperFactory {

    public static LoginPageHelper create(Activity activity, UMVerifyHelper helper, LoginPageListener listener) {
        return new LoginPageHelper(activity, helper, listener);
    }
}
