/*
 * Defines a Binder callback with onResult, taking a result and an extra string, and onError,
 * taking one string. A receiver extends Stub. A sender gets the interface from asInterface, which
 * returns the local object in the same process and otherwise a Proxy that writes the arguments
 * into a Parcel and sends them by transaction code.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * hce ccb service callback interface
 */
public interface IHCECallback extends IInterface {

    void onResult(String result, String extra) throws RemoteException;

    void onError(String error) throws RemoteException;

    abstract class Stub extends Binder implements IHCECallback {
        /**
         * Token written by Proxy and checked by onTransact; both sides must use the same text or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.IHCECallback";
        /**
         * Codes shared by both sides; each one decides which method runs and how many strings are
         * read.
         */
        static final int TRANSACTION_onResult = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHCECallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHCECallback) {
                return (IHCECallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than these two are left to Binder's default handling.
            if (code == TRANSACTION_onResult || code == TRANSACTION_onError) {
                data.enforceInterface(DESCRIPTOR);
                if (code == TRANSACTION_onResult) {
                    // Read in the order Proxy wrote them: result, then extra.
                    onResult(data.readString(), data.readString());
                } else {
                    onError(data.readString());
                }
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHCECallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String result, String extra) throws RemoteException {
                call(TRANSACTION_onResult, result, extra);
            }

            @Override
            public void onError(String error) throws RemoteException {
                call(TRANSACTION_onError, error, null);
            }

            private void call(int code, String a, String b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(a);
                    // onError writes only one string to match the single readString on the
                    // receiving side; a second value would sit unread in the parcel.
                    if (code == TRANSACTION_onResult) {
                        data.writeString(b);
                    }
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception reported by the remote side; flag 0 makes transact
                    // wait for the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
