/*
 * Emptiness checks for objects and strings, plus a display code read from a Context. All except
 * isAnyEmpty run in native code.
 */
package com.ralmetra.f;

import android.content.Context;

import com.bangcle.andJni.JniLib1577327913;

public class StringUtil {
    public static int getDisplayCode(Context context) {
        return JniLib1577327913.cI(context, 133);
    }

    public static boolean isEmptyObject(Object model) {
        return JniLib1577327913.cZ(model, 134);
    }

    public static boolean isEmptyString(String str) {
        return JniLib1577327913.cZ(str, 135);
    }

    /**
     * Runs in plain Java. It returns true as soon as any argument is null, "", "[]" or "null", or
     * contains "异常". For example, ("a", "null") returns true on the second argument, and a call
     * with no arguments returns false.
     */
    public static boolean isAnyEmpty(String... strs) {
        for (String str : strs) {
            if (null == str || str.equals("") || str.equals("[]") || str.contains("异常") || str.equals("null")) {
                return true;
            }
        }
        return false;
    }
}
