/*
 * Wraps the open-id service's binder as an OpenIdInterface; asBinder returns that same binder
 * object.
 */
package com.umeng.umzid.ad;

import android.os.IBinder;

/**
 * Binder client of the open-id service.
 */
final class OpenIdProxy implements OpenIdInterface {
    private final IBinder remote;

    OpenIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
