/*
 * Wraps the eSafeLib security library behind static methods for verification, encryption, signing
 * and 3DES operations. init creates the shared library instance once and reruns verification on
 * every call. Signing and the 3DES methods go through that instance and so need init first, while
 * encryption and the version query use static library calls.
 */
package com.symetor.mobile.platform;

import CCB.NETBANK.SAFE.eSafeLib;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;

/**
 * 安全控件封装
 */
public class PlatformSafeManager {
    
    private static eSafeLib mESafeLib;
    
    public static boolean init(Context context) {
        if(mESafeLib == null) {
            mESafeLib = new eSafeLib(context);
        }
        boolean verify = mESafeLib.verify();
        MbsLogManager.logD("ESafeLogManager verify : " + verify);
        return verify;
    }
    /**
     * src为空时返回null
     * @param src .
     * @return .
     */
    public static String getEncryptString(String src) {
        // Null and empty input both return null without calling the library; non-empty input is
        // converted to bytes with the platform default charset.
        String ret = null;
        if(!TextUtils.isEmpty(src)) {
            ret = eSafeLib.getEncryptString(src.getBytes());
        }
        return ret;
    }
    
    /**
     * 安全控件版本
     * @return .
     */
    public static String getVersion() {
        return eSafeLib.getVersion();
    }

    public static String getSignString(String srcString) {
        return mESafeLib.sign(srcString);
    }

    public static String get3DesEncryptString(String srcString) {
        return mESafeLib.get3DesEncryptString(srcString);
    }

    public static String get3DesDecryptString(String srcString, int key, int ivs) {
        return mESafeLib.get3DesDecrypt(srcString, key, ivs);
    }

    public static int get3DesKey() {
        return mESafeLib.get3DesKey();
    }

    public static int get3Desivs() {
        return mESafeLib.get3Desivs();
    }
    
}
