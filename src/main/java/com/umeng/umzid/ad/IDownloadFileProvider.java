package com.umeng.umzid.ad;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one call returning a Uri for two strings. The descriptor string must be
 * identical in the proxy, the stub and asInterface, or calls are rejected.
 */
public interface IDownloadFileProvider extends IInterface {
    Uri getFileUri(String str, String str2) throws RemoteException;

    public static abstract class DownloadFileProviderStub extends Binder implements IDownloadFileProvider {

        private static class DownloadFileProviderProxy implements IDownloadFileProvider {
            public static IDownloadFileProvider defaultImpl;
            private IBinder remote;

            DownloadFileProviderProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Uri getFileUri(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // If the remote side does not handle code 1 and a default implementation is
                    // set, the call goes to that implementation instead of reading the reply.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && DownloadFileProviderStub.getDefaultImpl() != null) {
                        return DownloadFileProviderStub.getDefaultImpl().getFileUri(str, str2);
                    }
                    // Rethrows any exception written by the remote side, so it must come before
                    // reading the result.
                    obtain2.readException();
                    // The reply holds a 1/0 presence flag before the Uri. A 0 means the remote
                    // returned null.
                    if (obtain2.readInt() != 0) {
                        return Uri.CREATOR.createFromParcel(obtain2);
                    }
                    return null;
                } finally {
                    // Both parcels are recycled on every path, including early return and
                    // exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public DownloadFileProviderStub() {
            attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
        }

        public static IDownloadFileProvider getDefaultImpl() {
            return DownloadFileProviderProxy.defaultImpl;
        }

        public static IDownloadFileProvider asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
            // A stub in the same process is returned directly. Otherwise the binder is wrapped in
            // a proxy that marshals each call.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDownloadFileProvider)) {
                return new DownloadFileProviderProxy(iBinder);
            }
            return (IDownloadFileProvider) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 is getFileUri. Other codes, except the descriptor query, go to the Binder
            // default.
            if (i != 1) {
                // 1598968902 is the interface descriptor query
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                return true;
            }
            // Rejects transactions whose token differs from the one the proxy writes.
            parcel.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
            // Arguments must be read in the same order the proxy writes them.
            Uri fileUri = getFileUri(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            // The flag written here is the one the proxy checks with readInt.
            if (fileUri != null) {
                parcel2.writeInt(1);
                fileUri.writeToParcel(parcel2, 1);
            } else {
                parcel2.writeInt(0);
            }
            return true;
        }
    }
}
