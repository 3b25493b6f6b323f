/*
 * Lazily created singleton over one private SharedPreferences file. cleanMark empties the whole
 * file synchronously with commit, using the application context taken from CcbContextUtils.
 */
package com.symetor.framework.pageConfig.Utils;

import android.content.Context;

import com.symetor.framework.util.CcbContextUtils;

/**
 * 本地标记(保存在SharedPreferences)
 */
public class LocalMarkingUtils {
    private static final String SP_NAME = "LocalMarking";
    private static LocalMarkingUtils instance;

    /**
     * The synchronized getter ensures concurrent first calls still create only one instance.
     */
    public static synchronized LocalMarkingUtils getInstance() {
        if (instance == null) {
            instance = new LocalMarkingUtils();
        }
        return instance;
    }

    /**
     * 清除全部本地标记
     */
    public void cleanMark() {
        CcbContextUtils.getCcbContext().getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
