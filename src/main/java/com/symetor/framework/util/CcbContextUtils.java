/*
 * Static holder for a single CcbContext: getCcbContext returns null until initialize runs, and
 * each further initialize replaces the stored instance.
 */
package com.symetor.framework.util;

import android.app.Application;

import com.symetor.framework.app.CcbContext;

/**
 * 持有项目运行上下文CcbContext.
 */
public class CcbContextUtils {

    private static CcbContext ccbContext;

    public static void initialize(Application application) {
        ccbContext = new CcbContext();
        ccbContext.setApplicationContext(application);
    }

    public static CcbContext getCcbContext() {
        return ccbContext;
    }
}
