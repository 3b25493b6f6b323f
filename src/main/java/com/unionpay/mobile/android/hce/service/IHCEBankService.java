/*
 * Defines the service's two-call binder interface together with its Stub and Proxy halves. On the
 * client side, asInterface wraps a remote binder in Proxy, which writes the descriptor token, the
 * string arguments and the callback binder into a Parcel and calls transact with a transaction
 * code. On the service side, Stub.onTransact checks the token, reads the values back in the same
 * order and calls the implementation. getCardInfo returns a string in the reply, while getPayInfo
 * returns nothing, so its results can only come back through the callback.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * hce ccb service interface
 */
public interface IHCEBankService extends IInterface {
    /**
     * 获取卡片信息
     *
     * @param signString 签名串
     * @param callback   回调接口
     * @return 对sessionkey 加密后的字符串
     */
    String getCardInfo(String signString, String hashValue, IHCECallback callback) throws RemoteException;

    /**
     * 获取交易信息
     *
     * @param bankCard  对bankToken 加密后的字符串
     * @param tagInfo   对UnionTagInfo 加密后的字符串
     */
    void getPayInfo(String bankCard, String tagInfo, String signature, IHCECallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IHCEBankService {
        private static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.IHCEBankService";

        /**
         * Transaction codes shared by Proxy and onTransact; if either number changes, clients
         * built against the other side reach the wrong method or the default handler.
         */
        static final int TRANSACTION_getCardInfo = 1;
        static final int TRANSACTION_getPayInfo = 2;

        public Stub() {
            // Registers this stub under the descriptor so that queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将IBinder对象转换成IHCEBankService接口
         */
        public static IHCEBankService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, the local object is returned directly and
            // calls skip parceling; otherwise a Proxy forwards them.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IHCEBankService) {
                return (IHCEBankService) iInterface;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                //系统自带
                case INTERFACE_TRANSACTION: {
                    // Answers the platform's interface query with the descriptor string.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCardInfo: {
                    // Rejects a parcel whose interface token does not match DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the exact order in which Proxy.getCardInfo writes:
                    // signature, hash value, then the callback binder.
                    String signString = data.readString();
                    String hashValue = data.readString();
                    String returnString = this.getCardInfo(signString, hashValue, com.unionpay.mobile.android.hce.service.IHCECallback.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception marker is written before the result so that the client's
                    // readException sees success before it reads the string.
                    reply.writeNoException();
                    reply.writeString(returnString);
                    return true;
                }

                case TRANSACTION_getPayInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The order is bank card, tag info, then signature, matching the three
                    // writeString calls in Proxy.getPayInfo.
                    String cardToken = data.readString();
                    String tagInfo = data.readString();
                    String signature = data.readString();

                    this.getPayInfo(cardToken, tagInfo, signature, com.unionpay.mobile.android.hce.service.IHCECallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                default: {
                    // Unknown codes fall back to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }


        private static class Proxy implements IHCEBankService {

            /**
             * The remote service's binder, through which every call is sent.
             */
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getCardInfo(String signString, String hashValue, IHCECallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                String rsultString;
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(signString);
                    parcel.writeString(hashValue);
                    // A null callback is sent as a null binder.
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes this a two-way call that waits for the reply parcel.
                    this.mRemote.transact(TRANSACTION_getCardInfo, parcel, obtain, 0);
                    // Rethrows any exception the service wrote into the reply, before the result
                    // is read.
                    obtain.readException();
                    rsultString = obtain.readString();
                } finally {
                    // Both parcels go back to the pool whether or not the transaction fails.
                    obtain.recycle();
                    parcel.recycle();
                }
                return rsultString;
            }

            @Override
            public void getPayInfo(String bankCard, String tagInfo, String cardToken, IHCECallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtian = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(bankCard);
                    parcel.writeString(tagInfo);
                    // This third value fills the slot the service reads as the signature.
                    parcel.writeString(cardToken);
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getPayInfo, parcel, obtian, 0);
                    obtian.readException();

                } finally {
                    obtian.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
