/*
 * Binder IPC interface with one call, getFileUri, which maps two strings to a Uri. Callers get an
 * implementation through asInterface: a stub in the same process is returned directly, and
 * otherwise a proxy marshals the call. The proxy writes the interface token and both strings as
 * transaction 1. The stub's onTransact checks the token, calls the local getFileUri and writes the
 * result back in the layout the proxy reads.
 */
package com.umeng.umzid.ad;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IDownloadFileProvider extends IInterface {
    Uri getFileUri(String str, String str2) throws RemoteException;

    public static abstract class DownloadFileProviderStub extends Binder implements IDownloadFileProvider {

        private static class DownloadFileProviderProxy implements IDownloadFileProvider {
            /**
             * Fallback used by the proxy when transact returns false; it is read through
             * getDefaultImpl.
             */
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                    data.writeString(str);
                    data.writeString(str2);
                    // If the transaction reports failure and a default implementation exists, the
                    // call is handed to it with the same arguments.
                    if (!this.remote.transact(1, data, reply, 0) && DownloadFileProviderStub.getDefaultImpl() != null) {
                        return DownloadFileProviderStub.getDefaultImpl().getFileUri(str, str2);
                    }
                    reply.readException();
                    // Reply layout is a marker int: 1 followed by the parcelled Uri, or 0 meaning
                    // null, which matches what onTransact writes.
                    if (reply.readInt() != 0) {
                        return Uri.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    // Both parcels are recycled on every path, including the delegated return and
                    // thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registering under the descriptor lets queryLocalInterface on this binder find the stub.
         */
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
            // A binder that does not yield a local IDownloadFileProvider gets wrapped in a proxy.
            // A matching local object is returned cast, so no parcels are used.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is getFileUri. INTERFACE_TRANSACTION answers with the descriptor, and any
            // other code goes to Binder's default handling.
            if (code != 1) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                return true;
            }
            // enforceInterface checks for the token the proxy wrote first, and the two strings are
            // then read in the order they were written.
            data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
            Uri fileUri = getFileUri(data.readString(), data.readString());
            reply.writeNoException();
            if (fileUri != null) {
                reply.writeInt(1);
                // The flag marks the Uri as a return value.
                fileUri.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }
}
