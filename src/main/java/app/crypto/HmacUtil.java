/*
 * Computes an HMAC over a message with a raw key and returns it as Base64 text. hmac maps the
 * algorithm name to a code through algorithmCode, then builds a SecretKeySpec named for the
 * matching JCA Mac algorithm. It runs the Mac over the whole message in one call.
 */
package app.crypto;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    public static final String HMAC_MD5 = "HMACMD5";
    public static final String HMAC_SHA1 = "HMACSHA1";
    public static final String HMAC_SHA256 = "HMACSHA256";
    public static final String HMAC_SHA512 = "HMACSHA512";

    /**
     * The comparison is exact and case-sensitive against the upper-case constants, so HmacSHA256
     * returns 0.
     */
    public static int algorithmCode(String algorithm) {
        if (algorithm.equals(HmacUtil.HMAC_MD5)) {
            return 0x5;
        } else if (algorithm.equals(HmacUtil.HMAC_SHA1)) {
            return 0x01;
        } else if (algorithm.equals(HmacUtil.HMAC_SHA256)) {
            return 0x100;
        } else if (algorithm.equals(HmacUtil.HMAC_SHA512)) {
            return 0x200;
        } else {
            return 0;
        }
    }

    public static String hmac(byte[] key, byte[] message, String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException {
        int code = algorithmCode(algorithm);
        SecretKey secretKey = null;

        switch (code) {
            case 0x01:
                secretKey = new SecretKeySpec(key, "HmacSHA1");
                break;
            case 0x05:
                secretKey = new SecretKeySpec(key, "HmacMD5");
                break;
            case 0x100:
                secretKey = new SecretKeySpec(key, "HmacSHA256");
                break;
            case 0x200:
                secretKey = new SecretKeySpec(key, "HmacSHA512");
                break;
        }

        if (secretKey != null) {
            // The Mac is looked up by the key's own algorithm name, which keeps the key and the
            // Mac paired.
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            return Base64Util.encode(mac.doFinal(message));
        } else {
            // An unknown name ends here with an unchecked InvalidParameterException, not the
            // declared NoSuchAlgorithmException.
            throw new InvalidParameterException("不支持的Hmac算法");
        }
    }
}
