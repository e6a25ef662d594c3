package com.umeng.umzid.ad;

import android.app.Activity;

import com.umeng.umverify.UMVerifyHelper;

/**
 * Builds the one-key login page helper for a screen.
 */
public class kx {

    public static jx b(Activity activity, UMVerifyHelper helper, mx listener) {
        return new jx(activity, helper, listener);
    }
}
