package com.umeng.umzid.ad;

import android.os.IInterface;

/**
 * Binder interface of the open-id service ("com.heytap.openid.IOpenID").
 */
public interface OpenIdInterface extends IInterface {
}
