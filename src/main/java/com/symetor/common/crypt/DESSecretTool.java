/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding under a key built from a constant,
 * writing the ciphertext as uppercase hex; decrypt reverses this. Both methods build their cipher
 * through the same helper. Because null, empty and failing input all come back unchanged, a caller
 * can tell a failure from a pass-through only by the logged error.
 */
package com.symetor.common.crypt;

import com.symetor.common.log.MbsLogManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地数据DES加解密，密文为十六进制串；失败时返回原串
 */
public class DESSecretTool {

    private static final String KEY = "CcbMbs01";

    public static String encrypt(String plain) {
        if (plain == null || plain.length() == 0) {
            return plain;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Each byte becomes two uppercase hex digits. A 5-byte UTF-8 plaintext pads to one
                // 8-byte block and gives 16 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            MbsLogManager.logE("DES encrypt: " + e);
            return plain;
        }
    }

    public static String decrypt(String hex) {
        // An odd length cannot be whole hex bytes, so such input is returned without decrypting.
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return hex;
        }
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                // Two characters per byte, parsed in base 16; the cast keeps the low 8 bits, so
                // "FF" becomes -1.
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            MbsLogManager.logE("DES decrypt: " + e);
            return hex;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built on every call, so no Cipher instance is shared between calls or
        // threads.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
