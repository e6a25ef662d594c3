/*
 * Wraps the remote binder of the MSA id service and returns it unchanged from asBinder; it holds
 * no other state.
 */
package com.umeng.umzid.ad;

import android.os.IBinder;

/**
 * Binder client of the MSA id service.
 */
final class MsaIdProxy implements MsaIdService {
    private final IBinder remote;

    MsaIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
