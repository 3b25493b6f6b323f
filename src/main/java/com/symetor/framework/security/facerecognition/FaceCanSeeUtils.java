/*
 * Declares only private constants: a tag, a debug switch set to false, and string keys for face
 * features in several cases, such as customer setting, pay, transfer, cash and login.
 */
package com.symetor.framework.security.facerecognition;

public class FaceCanSeeUtils {
    private final static String TAG = "FaceCanSeeUtils";
    private final static boolean DEBUG = false;

    private static final String KEY_FACE_WHITE_CUSTOMER = "whitelist_face_setting";
    /**
     * 支付
     */
    private static final String KEY_FACE_PAY = "whitelist_face_pay";
    /**
     * 转账
     */
    private static final String KEY_FACE_TRANSFER = "whitelist_face_transfer";

    private static final String KEY_FACE_CASH = "whitelist_face_cash";

    private static final String KEY_FACE_LOGIN = "whitelist_face_setting";
}
