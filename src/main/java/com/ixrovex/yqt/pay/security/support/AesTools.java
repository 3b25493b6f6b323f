/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and passes ciphertext
 * around as Base64 text. The one-argument overloads use the static key field. The two-argument
 * forms take a key per call, which is how DataTransmitor4AES supplies each merchant's key. Both
 * directions build the same IV, so text decrypts only with the key it was encrypted with.
 */
package com.ixrovex.yqt.pay.security.support;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesTools {
    private final static Logger log = LoggerFactory.getLogger(AesTools.class);



    public static String key = "YOUR_AES_KEY_16B";
    private static String charset = "utf-8";
    private static int offset = 16;
    private static String transformation = "AES/CBC/PKCS5Padding";
    private static String algorithm = "AES";

    public static String encrypt(String content) {
        return encrypt(content, key);
    }


    public static String decrypt(String content) {
        return decrypt(content, key);
    }

    /**
     * aesEncrypt
     *
     * @param content 内容
     * @param key     密钥
     * @return 密文
     * @category AES加密
     */
    public static String encrypt(String content, String key) {
        try {
            byte[] chiperText = null;

            // The key's bytes are used directly, and AES accepts only 16, 24 or 32 bytes, so a key
            // of any other length makes init throw and the method return null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),algorithm);
            IvParameterSpec iv = new IvParameterSpec("0000000000000000".getBytes());// 使用CBC模式，需要一个向量iv
            Cipher cipher = Cipher.getInstance(transformation);

            // Encryption encodes the plaintext as UTF-8 and decrypt decodes with UTF-8, so
            // non-ASCII text survives the round trip.
            byte[] plainText = content.getBytes(charset);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            chiperText = cipher.doFinal(plainText);
            String returnStr = new Base64().encodeToString(chiperText);
            return returnStr;

        } catch (Exception ex) {
           // Any failure is logged and turned into a null result instead of an exception, so
           // callers must handle null.
           log.error("加密明文失败",ex);
        }
        return null;
    }

    /**
     * aesDecrpt
     *
     * @param content 密文
     * @param key     密钥
     * @return 明文
     * @category AES解密
     */
    public static String decrypt(String content, String key) {
        try {
            byte[] decryptedText = null;

            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),algorithm);
            IvParameterSpec iv = new IvParameterSpec("0000000000000000".getBytes());
            Cipher cipher = Cipher.getInstance(transformation);

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            // Base64 is decoded before decryption. A wrong key, malformed Base64 or bad padding
            // all land in the catch and yield null.
            decryptedText = cipher.doFinal(new Base64().decode(content));

            String returnStr = new String(decryptedText, charset);
            return returnStr;

        } catch (Exception ex) {
           log.error("解密明文失败",ex);
        }
        return null;
    }

    /**
     * Runs a round trip with the default key, printing the JSON sample before encryption, after it
     * and after decryption.
     */
    public static void main(String[] args) throws Exception {

        System.out.println("加密前：" + "{\"callback\" : {\"uid\" : \"531\",\"yqtOrderId\" : \"00000396-SS1901232257\"},\"crgtlmtid\" : \"44220191018000599509\",  \"notificationtype\" : \"APPLY\",\"applyts\" : 1552714540}");
        String s = AesTools.encrypt("{\"callback\" : {\"uid\" : \"531\",\"yqtOrderId\" : \"00000396-SS1901232257\"},\"crgtlmtid\" : \"44220191018000599509\",  \"notificationtype\" : \"APPLY\",\"applyts\" : 1552714540}");
        System.out.println("加密后：" + s);
        System.out.println("解密后：" + AesTools.decrypt(s));

    }
}
