/*
 * A binder interface through which the authentication service pushes event messages to a client,
 * in the standard AIDL layout. Stub is the receiving side: it unpacks a transaction and calls
 * onMessage, which HwFingerprintAuth implements to forward events to its handler. Proxy is the
 * sending side and writes the same four arguments in the same order, so Stub can read them back.
 */
package com.huawei.securitymgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IAuthenticationClient extends IInterface {
    public abstract void onMessage(int what, int arg1, int arg2, byte[] data) throws RemoteException;

    public static abstract class Stub extends Binder implements IAuthenticationClient {
        private static final String DESCRIPTOR = "com.huawei.securitymgr.IAuthenticationClient";
        static final int TRANSACTION_onMessage = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, avoiding marshalling,
         * and otherwise wraps it in a Proxy; a null binder gives null.
         */
        public static IAuthenticationClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IAuthenticationClient))) {
                return (IAuthenticationClient) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the arguments in the exact order Proxy writes them: three ints, then a byte array.
         * enforceInterface rejects a parcel whose token is not this descriptor. Code 1598968902 is
         * IBinder.INTERFACE_TRANSACTION, answered with the descriptor, and any other code goes to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    byte[] _arg3 = data.createByteArray();
                    onMessage(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAuthenticationClient {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Flags 0 make a blocking two-way call, and readException rethrows any exception the
             * remote side wrote. Both parcels are recycled even when the call throws.
             */
            public void onMessage(int msgId, int arg1, int arg2, byte[] obj) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgId);
                    _data.writeInt(arg1);
                    _data.writeInt(arg2);
                    _data.writeByteArray(obj);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
