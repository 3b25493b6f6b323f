/*
 * Holds one process-wide SetvarListener and forwards setvar lookups to it. Both getters return
 * null until setSetvarLisenter has been called, and the two-argument form passes isDecode through
 * to the listener unchanged.
 */
package com.symetor.framework.util;

/**
 * 该类提供setvar接口lisenter的set方法和setvar获取的方法
 */
public class CcbSetvarUtils {

    private static SetvarListener mSetvarLisenter;

    /**
     * 设置Setvar接口lisenter
     * @param setvarLisenter 用于获取setvar的值
     */
    public static void setSetvarLisenter(SetvarListener setvarLisenter) {
        // A later call replaces the listener for all callers.
        mSetvarLisenter = setvarLisenter;
    }

    /**
     * 获取Setvar的值
     * @param name 用于获取setvar值的name
     * @return 返回Setvar的值
     */
    public static String getSetvarValue(String name) {

        if (mSetvarLisenter != null) {
            return mSetvarLisenter.getSetvarValue(name);
        }
        return null;
    }

    /**
     * 根据是否同步获取Setvar
     * @param name 用于获取setvar值的name
     * @param isDecode 是否同步
     * @return 返回setvar的值
     */
    public static String getSetValue(String name, boolean isDecode) {
        if (mSetvarLisenter != null) {
            return mSetvarLisenter.getSetvarValue(name, isDecode);
        }
        return null;
    }
}
