/*
 * Resolves a binder to OpenIdInterface for the "com.heytap.openid.IOpenID" descriptor. A null
 * binder gives null, a same-process implementation is returned directly, and any other binder is
 * wrapped in an OpenIdProxy.
 */
package com.umeng.umzid.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class OpenIdStub extends Binder implements OpenIdInterface {

    public static OpenIdInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localIInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
        if (localIInterface != null && localIInterface instanceof OpenIdInterface) {
            return (OpenIdInterface) localIInterface;
        }
        return new OpenIdProxy(binder);
    }
}
