/*
 * Converts one string, named ip, into another through native entry 136.
 */
package com.ralmetra.f;

import com.bangcle.andJni.JniLib1577327913;

public class TextHelper {

    public static String convert(String ip) {
        return (String) JniLib1577327913.cL(ip, 136);
    }

}
