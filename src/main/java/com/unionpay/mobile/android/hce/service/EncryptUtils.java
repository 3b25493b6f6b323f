/*
 * Encrypts and decrypts UTF-8 text with triple DES in ECB mode with PKCS5 padding, with ciphertext
 * as Base64 without line breaks. The key is passed as a hex string.
 */
package com.unionpay.mobile.android.hce.service;

import android.util.Base64;

import com.symetor.hce.PBOCHCE.trade.HandleData;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与银联客户端之间的数据加解密：会话密钥（十六进制）3DES（ECB，PKCS5），Base64
 */
public class EncryptUtils {

    public static String encode(String data, String key) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decode(String data, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // HandleData.HexString2Bytes turns the hex text into raw key bytes, and a new Cipher is
        // built for each call.
        cipher.init(mode, new SecretKeySpec(HandleData.HexString2Bytes(key), "DESede"));
        return cipher;
    }
}
