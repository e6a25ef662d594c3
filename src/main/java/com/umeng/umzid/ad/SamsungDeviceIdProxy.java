/*
 * Fetches a device ID string by calling a Binder service directly with a hand-built Parcel.
 */
package com.umeng.umzid.ad;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SamsungDeviceIdProxy implements DeviceIdInterface {
   private IBinder remote;

   SamsungDeviceIdProxy(IBinder iBinder) {
      this.remote = iBinder;
   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   @Override
   public final String getDeviceId() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
         // Transaction code 1 with this interface token is sent; readException rethrows any
         // exception the service wrote into the reply before the string is read.
         this.remote.transact(1, data, reply, 0);
         reply.readException();
         return reply.readString();
      } finally {
         // Both parcels are recycled in finally, so they are released even when transact or
         // readException throws.
         reply.recycle();
         data.recycle();
      }
   }
}
