/*
 * Stand-in for the vendor security-keyboard SDK (com.symetor.keyboard), which no registry serves:
 * only the nested type that SecurityKeyboardUtils names.
 */
package com.symetor.keyboard;

public interface SafeInterface {

    /** Plain-text receiver handed to Keyboard.bind (callers pass null). */
    interface SafePlain {
    }
}
