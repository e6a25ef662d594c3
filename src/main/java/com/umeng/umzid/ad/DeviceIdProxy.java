/*
 * Wraps a raw IBinder and turns each IdSupplierInterface call into one synchronous transaction.
 * Each transaction writes the interface token and the optional string argument, transacts,
 * rethrows any exception the service reported, then reads one reply value. The string getters
 * share call, while isSupported reads an int instead.
 */
package com.umeng.umzid.ad;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder client of the device-id service behind DeviceIdStub. Its calls are transactions 1 to 5 in
 * the order IdSupplierInterface declares them; a failed call answers null or false.
 */
final class DeviceIdProxy implements IdSupplierInterface {
    /**
     * Every request starts with this token, which the receiving stub reads to match the interface.
     */
    private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

    private final IBinder remote;

    DeviceIdProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String getOaid() {
        return call(1, null);
    }

    @Override
    public String getOaid(String str) {
        return call(2, str);
    }

    @Override
    public String getVaid() {
        return call(3, null);
    }

    @Override
    public String getVaid(String str) {
        return call(4, str);
    }

    @Override
    public boolean isSupported() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(5, data, reply, 0);
            reply.readException();
            // Any non-zero int counts as supported; a remote or runtime failure reads as not
            // supported.
            return reply.readInt() != 0;
        } catch (RemoteException | RuntimeException e) {
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private String call(int code, String argument) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null argument writes nothing, so codes 1 and 3 send only the token.
            if (argument != null) {
                data.writeString(argument);
            }
            remote.transact(code, data, reply, 0);
            // readException rethrows an exception the service wrote into the reply, and the catch
            // turns it into null.
            reply.readException();
            return reply.readString();
        } catch (RemoteException | RuntimeException e) {
            return null;
        } finally {
            // Both parcels go back to the pool on every path, failures included.
            reply.recycle();
            data.recycle();
        }
    }
}
