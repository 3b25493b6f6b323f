/*
 * Hashes the bytes of a string with a named algorithm and returns the digest as Base64 text.
 * digest first maps the name to a number through digestCode, then maps that number to a JCA
 * algorithm name.
 */
package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public static final String SHA1 = "SHA1";
    public static final String SHA256 = "SHA256";
    public static final String SHA512 = "SHA512";
    public static final String MD5 = "MD5";

    /**
     * Names must match the constants exactly, for example SHA256 rather than SHA-256. Any other
     * name yields 0.
     */
    public static int digestCode(String algorithm) {
        if (algorithm.equals(SHA1)) {
            return 0x01;
        } else if (algorithm.equals(SHA256)) {
            return 0x100;
        } else if (algorithm.equals(SHA512)) {
            return 0x200;
        } else if (algorithm.equals(MD5)) {
            return 0x05;
        } else {
            return 0;
        }
    }

    public static String digest(String text, String algorithm)
            throws NoSuchAlgorithmException {
        int code = digestCode(algorithm);
        MessageDigest messageDigest = null;

        switch (code) {
            case 0x01:
                messageDigest = MessageDigest.getInstance("SHA");
                break;
            case 0x100:
                messageDigest = MessageDigest.getInstance("SHA-256");
                break;
            case 0x200:
                messageDigest = MessageDigest.getInstance("SHA-512");
                break;
            case 0x05:
                messageDigest = MessageDigest.getInstance("MD5");
                break;
        }

        if (messageDigest != null) {
            // text.getBytes uses the platform default charset, so the same text can hash
            // differently on hosts with different defaults.
            return Base64Util.encode(messageDigest.digest(text.getBytes()));
        } else {
            // Code 0 matches no case, which leaves messageDigest null and ends here.
            throw new NoSuchAlgorithmException("不支持的Hash算法");
        }
    }
}
