/*
 * Triple DES in CBC mode with PKCS5 padding for text, using a key and IV held in static fields.
 * init loads both from NetWorkModel.getDesKey, so the encrypt and decrypt calls depend on init
 * having run since clear was last called.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.util.Base64;

import com.symetor.hce.PBOCHCE.db.NetWorkModel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与TSM通讯报文的3DES加解密（DESede/CBC/PKCS5Padding，Base64），密钥及向量取自数据库NetWork表的3DES行
 */
public class Triple3DesUtils {

	private static byte[] key;
	private static byte[] vector;

	public static void init(Context context) {
		NetWorkModel model = NetWorkModel.getDesKey(context);
		key = model.NetWrokDESKEY;
		vector = model.VECTOR;
	}

	public static String TripleDesEncrypt(String plain, String charset) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(charset)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an unset key or IV, is printed and returned as null instead
			// of thrown, so callers must check for null.
			return null;
		}
	}

	public static String TripleDesDecrypt(String cipherText, String charset) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void clear() {
		key = null;
		vector = null;
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(vector));
		return cipher;
	}
}
