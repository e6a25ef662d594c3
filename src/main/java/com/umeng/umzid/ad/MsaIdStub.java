/*
 * Binder base for MsaIdService.
 */
package com.umeng.umzid.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class MsaIdStub extends Binder implements MsaIdService {

    /**
     * Returns null for a null binder, the local object when the binder lives in this process and
     * implements MsaIdService, and otherwise a MsaIdProxy wrapping the binder.
     */
    public static MsaIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.bun.lib.MsaIdInterface");
        if (queryLocalInterface == null || !(queryLocalInterface instanceof MsaIdService)) {
            return new MsaIdProxy(binder);
        }
        return (MsaIdService) queryLocalInterface;
    }
}
