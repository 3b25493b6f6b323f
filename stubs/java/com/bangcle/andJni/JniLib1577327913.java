/*
 * Stand-in for the security SDK's native library class (com.bangcle.andJni), whose .so holds the
 * bodies of many methods of com.ralmetra. That library is not part of this source and no registry
 * serves it. This plain stand-in runs none of those bodies: each call gives no result, null,
 * false or 0.
 */
package com.bangcle.andJni;

public class JniLib1577327913 {

    public static void cV(Object... args) {
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static boolean cZ(Object... args) {
        return false;
    }

    public static int cI(Object... args) {
        return 0;
    }
}
