/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding under a fixed key. Plain
 * text is UTF-8 and ciphertext is Base64 without line breaks. A fresh Cipher is built on every
 * call, so no state is shared between calls.
 */
package com.symetor.mobile.platform.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 平台数据库字段的DES加解密（DES/ECB/PKCS5Padding，Base64）
 */
public class DESSecretTool {

	private static final byte[] KEY = "CCBPLATF".getBytes();

	public static String encrypt(String src) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String src) throws Exception {
		// Null or empty input is returned unchanged, whereas encrypt has no such check and throws
		// on null.
		if (src == null || src.length() == 0) {
			return src;
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(src, Base64.NO_WRAP)), "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
		return cipher;
	}
}
