package com.symetor.framework.keyboard;

/**
 * 键盘类型
 */
public enum CcbKeyboardLayer {
    /** 数字键盘 */
    DIG
}
