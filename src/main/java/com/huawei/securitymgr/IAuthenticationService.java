/*
 * Binder interface to a system authentication service, with calls that take an
 * IAuthenticationClient, id arrays and type codes, each able to throw RemoteException. The nested
 * Stub registers itself under the interface descriptor, and asInterface returns an implementation
 * only when the binder lives in this process. There is no proxy class, so a binder from another
 * process yields null, exactly as a null binder does.
 */
package com.huawei.securitymgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 系统认证服务（authentication_service）的接口
 */
public interface IAuthenticationService extends IInterface {

    boolean open(IAuthenticationClient client, int authenticationType) throws RemoteException;

    void release(IAuthenticationClient client) throws RemoteException;

    int[] getIds(IAuthenticationClient client) throws RemoteException;

    int[] getIdsByPrivacyMode(IAuthenticationClient client, int privacyMode) throws RemoteException;

    int getPrivacyMode(IAuthenticationClient client, int index) throws RemoteException;

    int startIdentify(IAuthenticationClient client, int[] ids, byte[] data) throws RemoteException;

    void abort(IAuthenticationClient client) throws RemoteException;

    int getAuthenticationState(int stateType) throws RemoteException;

    boolean getAssociation(String serviceId) throws RemoteException;

    int[] getAuthenticateSupportTypes() throws RemoteException;

    boolean getEnable(int authenticateType) throws RemoteException;

    String getDescription(IAuthenticationClient client, int serviceId) throws RemoteException;

    abstract class Stub extends Binder implements IAuthenticationService {
        private static final String DESCRIPTOR = "com.huawei.securitymgr.IAuthenticationService";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface on this same object
            // return it.
            attachInterface(this, DESCRIPTOR);
        }

        /** 同一进程内的服务；没有该服务时为null */
        public static IAuthenticationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface gives null for a remote binder, so the result is null as well.
            return iin instanceof IAuthenticationService ? (IAuthenticationService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub serves as its own binder.
            return this;
        }
    }
}
