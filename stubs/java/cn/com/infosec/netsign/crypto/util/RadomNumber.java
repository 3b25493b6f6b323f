/*
 * Stand-in for the Infosec NetSign SDK's random number source (proprietary, not served): 16
 * random bytes from SecureRandom, as hex.
 */
package cn.com.infosec.netsign.crypto.util;

import java.security.SecureRandom;

public class RadomNumber {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandom() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
