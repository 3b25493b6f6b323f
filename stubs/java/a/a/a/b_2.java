/*
 * Stand-in for the renamed Base64 helper under a.a.a that com.ralmetra uses to encode image bytes;
 * it hands on to java.util.Base64.
 */
package a.a.a;

import java.util.Base64;

public class b_2 {

    public static String a(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
