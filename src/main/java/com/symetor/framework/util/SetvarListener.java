/*
 * Looks up a value by name as a string; the overload adds an isDecode flag.
 */
package com.symetor.framework.util;

/**
 * 由宿主提供的变量取值
 */
public interface SetvarListener {
    String getSetvarValue(String name);

    String getSetvarValue(String name, boolean isDecode);
}
