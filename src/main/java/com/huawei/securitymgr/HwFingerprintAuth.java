/*
 * Wraps a system authentication service, found through ServiceManager under the name
 * "authentication_service", and exposes fingerprint identification to callers. open() looks the
 * service up and builds an instance bound to the main looper. It registers a binder client whose
 * onMessage callbacks are reposted to an EventHandler on that looper. startIdentify stores a
 * listener and a user-data value and can schedule a local timeout message, and handleMessage turns
 * service messages into onStatus and onResult calls on that listener. A death recipient reports
 * RESULT_SERVICE_CRASHED if the service dies, and release or abort cancel the pending timeout.
 */
package com.huawei.securitymgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class HwFingerprintAuth {
    public static final int MSG_ENROL_PROGRESS = 4;
    public static final int MSG_ENROLMENT_DONE = 5;
    public static final int MSG_FINGER_PRESENT = 2;
    public static final int MSG_FINGER_UP = 3;
    public static final int MSG_IDENTIFY_MATCH = 6;
    public static final int MSG_IDENTIFY_NO_MATCH = 7;
    public static final int MSG_IDENTIFY_TIMEOUT = 8;
    public static final int MSG_WAITING_FINGER = 1;
    private static final String TAG = "HwFingerprintAuth";
    public static final int AUTH_ERR_FAIL = -1;
    public static final int AUTH_ERR_HARDWARE = -4;
    public static final int AUTH_ERR_ID_NOT_EXIST = -5;
    public static final int AUTH_ERR_NOT_ENABLED = -2;
    public static final int AUTH_ERR_NOT_ENROLLED = -3;
    public static final int AUTH_OK = 0;
    private static final int FINGERPRINT_NO_MATCH_MIN_TIMEOUT = 0;
    public static final int RESULT_ISIDENTIFYING = 2006;
    public static final int RESULT_NO_MATCH = 2002;
    public static final int RESULT_NOT_ENABLED = 2004;
    public static final int RESULT_NOT_ENROLLED = 2003;
    public static final int RESULT_SENSOR_ERROR = 2005;
    public static final int RESULT_SERVICE_CRASHED = 2101;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_TIMEOUT = 2001;
    public static final int RESULT_UNKNOWN = 2020;
    public static final int RESULT_USER_CANCEL = 2000;
    public static final int STATE_AUTH_DISABLED = 0;
    public static final int STATE_AUTH_ENABLED = 1;
    public static final int STATE_TEMPLATE_NOT_EXIST = 0;
    public static final int STATE_TEMPLATE_READY = 1;
    public static final int STATE_TYPE_ENABLED = 0;
    public static final int STATE_TYPE_TEMPLATE = 2;
    public static final int STATUS_INPUTTING = 2;
    public static final int STATUS_INPUT_COMPLETED = 3;
    public static final int STATUS_WAITING_FOR_INPUT = 1;
    public static final int STATE_TYPE_HARDWARE = 1;
    public static final int STATE_TYPE_DEVICE_KEY = 3;
    public static final int STATE_HARDWARE_ERROR = 0;
    public static final int STATE_HARDWARE_OK = 1;
    public static final int STATE_DEVICE_KEY_ERROR = 0;
    public static final int STATE_DEVICE_KEY_READY = 1;
    public static final int AU_TYPE_FINGERPRINT = 1;
    public static final int AU_TYPE_VOICEPRINT = 2;
    public static final int AU_TYPE_IRIS = 3;
    /**
     * Returned by getVersion for VERSION_TYPE_MANAGER instead of querying an installed package.
     */
    private static final String MANAGER_VERSION_NAME = "6.1.102";
    private static final String FINGERRINT_SETTING_ACTION = "com.android.settings.fingerprint.FingerprintSettings";
    public static final int VERSION_TYPE_SERVICE = 0;
    public static final int VERSION_TYPE_MANAGER = 1;
    private IAuthenticationService mService;
    private IAuthenticationClient mClient;
    private EventHandler mEventhHandler;
    /**
     * Set by startIdentify and kept after abort and release, so messages that arrive later still
     * reach the last listener.
     */
    private IdentifyListener mIdentifyListener;
    private int mAuthenticationType;
    /**
     * Passed back unchanged in every listener callback; it stays -1 until startIdentify sets it.
     */
    private int mUserData = -1;


    /**
     * binderDied runs on a binder thread, not the handler's looper, so a crash report can reach
     * the listener on a different thread than the other callbacks.
     */
    private IBinder.DeathRecipient mAuServiceDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            Log.e(HwFingerprintAuth.TAG, "xFinger--authentication service binderDied");
            if (HwFingerprintAuth.this.mIdentifyListener != null) {
                HwFingerprintAuth.this.mIdentifyListener.onResult(RESULT_SERVICE_CRASHED, -1, HwFingerprintAuth.this.mUserData, -1);
                Log.d(HwFingerprintAuth.TAG, "xFinger--RESULT_SERVICE_CRASHED");
            }
        }
    };


    /**
     * onStatus carries STATUS_* progress codes. onResult carries a final code plus the matched
     * index id, or -1 when there is none. This class always passes -1 as reserved.
     */
    public static abstract interface IdentifyListener {
        public abstract void onResult(int resultCode, int indexId, int userData, int reserved);

        public abstract void onStatus(int statusCode, int userData, int reserved);
    }

    /**
     * The handler exists before the client stub is handed to the service, because the stub
     * forwards every message through mEventhHandler. If open returns false, a RuntimeException is
     * thrown, which open(int) turns into null. The death link is made only after a successful
     * open.
     */
    private HwFingerprintAuth(IAuthenticationService service, Looper looper, int authenticationType) throws RemoteException {
        this.mService = service;
        EventHandler eventhHandler = new EventHandler(looper);
        this.mEventhHandler = eventhHandler;
        this.mAuthenticationType = authenticationType;

        this.mClient = new IAuthenticationClient.Stub() {
            public void onMessage(int what, int arg1, int arg2, byte[] data) throws RemoteException {
                // Runs on a binder thread; posting through the handler moves each
                // what/arg1/arg2/data tuple onto the looper thread, where handleMessage runs.
                HwFingerprintAuth.this.mEventhHandler.sendMessage(HwFingerprintAuth.this.mEventhHandler.obtainMessage(what, arg1, arg2, data));
            }
        };
        if (!this.mService.open(this.mClient, authenticationType)) {
            Log.e(TAG, "!mService.open(mClient, authenticationType)");
            throw new RuntimeException();
        }
        this.mEventhHandler = eventhHandler;
        service.asBinder().linkToDeath(this.mAuServiceDeathRecipient, 0);
    }

    public static HwFingerprintAuth open() {
        return open(AU_TYPE_FINGERPRINT);
    }

    /**
     * Opens the system fingerprint settings screen through an implicit intent.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start it, and a null context does
     * nothing.
     */
    public static void startRigesterFinger(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(FINGERRINT_SETTING_ACTION);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getVersion(Context context) {
        return getVersion(context, VERSION_TYPE_SERVICE);
    }

    /**
     * For VERSION_TYPE_SERVICE, returns the installed service package's versionName, or null if
     * the package is not found. VERSION_TYPE_MANAGER returns the built-in constant, and any other
     * type logs an error and returns null.
     */
    public static String getVersion(Context context, int versionType) {
        String versionName = null;
        if (VERSION_TYPE_SERVICE == versionType) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packInfo = pm.getPackageInfo("com.huawei.securitymgr", 1);
                if (null != packInfo) {
                    versionName = packInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.i(TAG,"getVersion, service versionName = " + versionName);
        } else if (VERSION_TYPE_MANAGER == versionType) {
            versionName = MANAGER_VERSION_NAME;
        } else {
            Log.e(TAG, "invalid version type");
        }
        return versionName;
    }

    /**
     * Returns null when the service lookup fails or when construction throws, which covers open
     * returning false and a failing linkToDeath. A null main looper is only logged, and
     * construction is still attempted.
     */
    public static HwFingerprintAuth open(int authenticationType) {
        IAuthenticationService service = getAuthenticationService();
        if (service == null) {
            Log.e(TAG, "HwFingerprintAuth open failed: the AuthenticationService is null");
            return null;
        }
        Looper mainLooper = Looper.getMainLooper();
        try {
            if (mainLooper == null) {
                Log.e(TAG, "HwFingerprintAuth open failed: looper is null!");
            }
            return new HwFingerprintAuth(service, mainLooper, authenticationType);
        } catch (Exception e) {
            Log.e(TAG, "HwFingerprintAuth open exception");
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Cancels any scheduled timeout, then asks the service to drop this client and unlinks the
     * death recipient. Both calls share one try, so a RemoteException from release also skips the
     * unlink.
     */
    public void release() {
        if (this.mEventhHandler != null) {
            Log.d(TAG, "release before MSG_IDENTIFY_TIMEOUT");
            this.mEventhHandler.removeMessages(MSG_IDENTIFY_TIMEOUT);
        }
        try {
            this.mService.release(this.mClient);
            this.mService.asBinder().unlinkToDeath(this.mAuServiceDeathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * On RemoteException an empty array is returned rather than null.
     */
    public int[] getIds() {
        try {
            return this.mService.getIds(this.mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    public int[] getIds(int privacyMode) {
        try {
            return this.mService.getIdsByPrivacyMode(this.mClient, privacyMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new int[0];
    }

    /**
     * Returns 0 if the remote call fails.
     */
    public int getPrivacyMode(int index) {
        try {
            return this.mService.getPrivacyMode(this.mClient, index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns -1 without contacting the service when indexAry or listener is null. A positive
     * timeout in milliseconds schedules MSG_IDENTIFY_TIMEOUT, and zero or less means no local
     * timeout. Example: timeout 5000 delivers the message five seconds later, unless a match, a
     * no-match, abort or release removes it first. The listener and userData replace any earlier
     * ones.
     */
    public int startIdentify(IdentifyListener listener, int timeout, int[] indexAry, int userData) {
        if ((indexAry == null) || (listener == null)) {
            return -1;
        }
        if (timeout > 0) {
            Log.d(TAG, "startIdentify send message timeout after " + timeout + " ms");
            Message msg = this.mEventhHandler.obtainMessage(MSG_IDENTIFY_TIMEOUT);
            this.mEventhHandler.sendMessageDelayed(msg, timeout);
        }
        this.mIdentifyListener = listener;
        this.mUserData = userData;
        try {
            // The result is the service's own code. On RemoteException the scheduled timeout is
            // cancelled and -1 is returned.
            return this.mService.startIdentify(this.mClient, indexAry, null);
        } catch (RemoteException e) {
            e.printStackTrace();
            this.mEventhHandler.removeMessages(MSG_IDENTIFY_TIMEOUT);
        }
        return -1;
    }

    /**
     * Unlike release, this keeps the client registered with the service and leaves the death link
     * in place.
     */
    public void abort() {
        if (this.mEventhHandler != null) {
            this.mEventhHandler.removeMessages(MSG_IDENTIFY_TIMEOUT);
        }
        try {
            this.mService.abort(this.mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSupported() {
        return isSupported(AU_TYPE_FINGERPRINT);
    }

    /**
     * Searches the service's supported-type list; false when the service is absent or the list is
     * null or lacks the type.
     */
    public static boolean isSupported(int type) {
        int[] supportType = getSupportedTypes();
        if (supportType == null) {
            return false;
        }
        for (int i = 0; i < supportType.length; i++) {
            if (type == supportType[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty array when the service is unavailable or the remote call throws.
     */
    public static int[] getSupportedTypes() {
        int[] types = new int[0];
        IAuthenticationService service = getAuthenticationService();
        if (service == null) {
            return types;
        }
        try {
            return service.getAuthenticateSupportTypes();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return types;
    }

    public static boolean getEnabled() {
        return getEnabled(AU_TYPE_FINGERPRINT);
    }

    /**
     * False when the service is missing or the remote call throws.
     */
    public static boolean getEnabled(int authenticateType) {
        boolean ret = false;
        IAuthenticationService service = getAuthenticationService();
        if (service == null) {
            return false;
        }
        try {
            ret = service.getEnable(authenticateType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Answers STATE_AUTH_ENABLED (1) or 0 for each state type, and -1 for an unknown type or a
     * failed remote call. The hardware and device-key types ask the service, whose readiness
     * answer is AUTH_OK, and the template type checks for enrolled ids. For STATE_TYPE_ENABLED a
     * failed call yields 0, because getEnabled swallows the error. Example: getIds returning {3}
     * gives 1, while an empty or null array gives 0.
     */
    public int getAuthenticationState(int stateType) {
        // AUTH_OK is 0, the same value as the disabled, not-exist and error states, so this
        // default doubles as the negative answer.
        int state = AUTH_OK;
        switch (stateType)
        {
            case STATE_TYPE_ENABLED:
                if (getEnabled(this.mAuthenticationType))
                {
                    state = STATE_AUTH_ENABLED;
                }
                break;

            case STATE_TYPE_HARDWARE:
                try
                {
                    int ret = this.mService.getAuthenticationState(stateType);
                    if (ret == AUTH_OK) {
                        state = STATE_AUTH_ENABLED;
                    }
                }
                catch (RemoteException _exception)
                {
                    _exception.printStackTrace();
                    return -1;
                }
                break;

            case STATE_TYPE_TEMPLATE:
                int[] idArray;
                try {
                    idArray = this.mService.getIds(this.mClient);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
                if ((idArray != null) && (idArray.length > 0)) {
                    state = STATE_AUTH_ENABLED;
                }
                break;

            case STATE_TYPE_DEVICE_KEY:
                try {
                    int ret = this.mService.getAuthenticationState(stateType);
                    if (ret == AUTH_OK)
                    {
                        state = STATE_AUTH_ENABLED;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return -1;
                }
                break;
            default:
                return -1;
        }
        return state;
    }

    /**
     * False when the remote call fails.
     */
    public boolean getAssociation(String selfServiceId) {
        boolean isExist = false;

        try {
            isExist = this.mService.getAssociation(selfServiceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isExist;
    }

    /**
     * Returns null on RemoteException.
     */
    public String getDescription(int serviceId) {
        try {
            return this.mService.getDescription(this.mClient, serviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Looks the service up again on every call. open and the static queries treat a null result as
     * the service being absent.
     */
    private static IAuthenticationService getAuthenticationService() {
        IBinder b = ServiceManager.getService("authentication_service");
        return IAuthenticationService.Stub.asInterface(b);
    }

    /**
     * Runs on the looper given to the constructor, which open makes the main looper, so every
     * listener callback except the crash report is delivered there.
     */
    private class EventHandler extends Handler {
        private EventHandler(Looper looper) {
            super(looper);
        }


        /**
         * Each branch acts only when a listener is set. MSG_ENROL_PROGRESS, MSG_ENROLMENT_DONE and
         * unknown codes are dropped.
         */
        public void handleMessage(Message message) {
            Log.d(TAG, "what = " + message.what);
            switch (message.what) {
                case MSG_WAITING_FINGER:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onStatus(STATUS_WAITING_FOR_INPUT, HwFingerprintAuth.this.mUserData, -1);
                    }
                    break;
                case MSG_FINGER_PRESENT:
                    Log.d(TAG, "xFinger--onInput :" + "MSG_FINGER_PRESENT in AuthenticationManager");
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onStatus(STATUS_INPUTTING, HwFingerprintAuth.this.mUserData, -1);
                    }
                    break;
                case MSG_FINGER_UP:
                    Log.d(TAG, "xFinger--onCaptureCompleted :" + "MSG_FINGER_UP in AuthenticationManager");
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onStatus(STATUS_INPUT_COMPLETED, HwFingerprintAuth.this.mUserData, -1);
                    }
                    break;
                case MSG_ENROLMENT_DONE:
                    break;
                // A match passes arg1 on as the matched index id. Both a match and a no-match end
                // the attempt, so the pending timeout is removed.
                case MSG_IDENTIFY_MATCH:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onResult(AUTH_OK, message.arg1, HwFingerprintAuth.this.mUserData, -1);
                    }
                    removeMessages(MSG_IDENTIFY_TIMEOUT);
                    break;
                case MSG_IDENTIFY_NO_MATCH:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        // For a no-match, arg1 holds the service's reason code, which
                        // resultAdapter translates before it reaches the listener.
                        int ret = resultAdapter(message.arg1);
                        HwFingerprintAuth.this.mIdentifyListener.onResult(ret, -1, HwFingerprintAuth.this.mUserData, -1);
                    }
                    removeMessages(MSG_IDENTIFY_TIMEOUT);
                    break;
                // The local timeout reports RESULT_TIMEOUT with AUTH_ERR_FAIL as the index. It
                // then aborts the service-side identify, which removes any further timeout
                // message.
                case MSG_IDENTIFY_TIMEOUT:
                    if (HwFingerprintAuth.this.mIdentifyListener != null) {
                        HwFingerprintAuth.this.mIdentifyListener.onResult(RESULT_TIMEOUT, AUTH_ERR_FAIL, HwFingerprintAuth.this.mUserData, -1);
                    }
                    removeMessages(MSG_IDENTIFY_TIMEOUT);
                    HwFingerprintAuth.this.abort();
                    break;
            }
        }

        /**
         * These aliases name the service's reason codes, whose numeric values coincide with this
         * class's RESULT_* constants; each service code maps to a different RESULT_* value in
         * resultAdapter. Example: a reason of 2001, the value of RESULT_TIMEOUT, becomes
         * RESULT_NO_MATCH, 2002.
         */
        private final int IDENTIFY_NOMATCH = RESULT_TIMEOUT;
        private final int IDENTIFY_NOMATCH_TEMPLATEISNULL =RESULT_NO_MATCH;
        private final int IDENTIFY_NOMATCH_IOEXCEPTION = RESULT_NOT_ENROLLED;
        private final int IDENTIFY_NOMATCH_INTERRUPTEXCEPTION = RESULT_NOT_ENABLED;
        private final int EIDENTIFY_FAILED_ISIDENTIFYING = RESULT_SENSOR_ERROR;
        private final int EIDENTIFY_FAILED_CAPTURE_IMAGE_ERROR = RESULT_ISIDENTIFYING;

        /**
         * Any code outside the six cases becomes RESULT_UNKNOWN.
         */
        private int resultAdapter(int ret){
            switch(ret){
                case IDENTIFY_NOMATCH:
                    return RESULT_NO_MATCH;
                case IDENTIFY_NOMATCH_TEMPLATEISNULL:
                    return RESULT_NOT_ENROLLED;
                case IDENTIFY_NOMATCH_IOEXCEPTION:
                    return RESULT_SENSOR_ERROR;
                case IDENTIFY_NOMATCH_INTERRUPTEXCEPTION:
                    return RESULT_USER_CANCEL;
                case EIDENTIFY_FAILED_ISIDENTIFYING:
                    return RESULT_ISIDENTIFYING;
                case EIDENTIFY_FAILED_CAPTURE_IMAGE_ERROR:
                    return RESULT_SENSOR_ERROR;
                default:
                    return RESULT_UNKNOWN;
            }
        }
    }
}
