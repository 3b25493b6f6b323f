/*
 * Keeps one process-wide crash handler, created lazily on first request; its setup,
 * uncaught-exception handling and exception check each pass their arguments to JniLib1577327913
 * with a fixed number and hold no other Java logic.
 */
package com.ralmetra.log;

import android.content.Context;

import com.bangcle.andJni.JniLib1577327913;

public class CrashHandler extends Thread implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;
    private Context context;
    private UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context) {
        init(context);
    }

    /**
     * Double-checked locking means only the first call constructs the handler, so the context
     * given by any later caller is ignored.
     */
    public static CrashHandler instance(Context context) {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashHandler(context);
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        JniLib1577327913.cV(this, context, 141);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        JniLib1577327913.cV(this, t, ex, 142);
    }

    private boolean handleException(Throwable ex) {
        return JniLib1577327913.cZ(this, ex, 143);
    }
}
