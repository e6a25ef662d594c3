/*
 * Converts a binder into an IdSupplierInterface for the device-id service named by the descriptor
 * string. It reuses a matching local object, and otherwise wraps the binder in a DeviceIdProxy.
 */
package com.umeng.umzid.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class DeviceIdStub extends Binder implements IdSupplierInterface {
    public static IdSupplierInterface asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
        // Both cases fall back to a new DeviceIdProxy: no local interface, which happens for a
        // remote binder, or a local one of another type.
        return (queryLocalInterface != null) ? queryLocalInterface instanceof IdSupplierInterface ?
                (IdSupplierInterface)queryLocalInterface : new DeviceIdProxy(iBinder) : new DeviceIdProxy(iBinder);
    }
}
