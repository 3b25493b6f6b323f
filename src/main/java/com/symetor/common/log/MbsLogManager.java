/*
 * Logging entry points with empty bodies, so no call writes output. Arguments are still evaluated,
 * so string concatenation at call sites still runs; IS_DEBUG and CLOSE_VERIFY_CERTIFICATE are
 * compile-time false.
 */
package com.symetor.common.log;

public class MbsLogManager {

    private final static String TAG = "CCB_Platform";

    private static final int LOG_LENGTH = 3000;

    public static final boolean IS_DEBUG = false;

    /**
     * 证书校验开关
     */
    public static final boolean CLOSE_VERIFY_CERTIFICATE = false;

    public static void logV(String msg) {
    }

    public static void logD(String msg) {
    }

    public static void logW(String msg) {
    }

    public static void logE(String msg) {
    }

    public static void logI(String msg) {
    }

    public static void whoInvokeMe() {
    }

    public static void printProcess(String string) {
    }

}
