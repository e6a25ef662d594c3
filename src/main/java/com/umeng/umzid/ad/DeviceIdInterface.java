/*
 * A single-method remote interface; getDeviceId throws RemoteException when the binder call fails.
 */
package com.umeng.umzid.ad;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a device-id service that answers one device ID.
 */
public interface DeviceIdInterface extends IInterface {
    String getDeviceId() throws RemoteException;
}
