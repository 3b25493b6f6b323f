/*
 * Raw DES and triple DES block encryption in ECB without padding, so input must be a multiple of 8
 * bytes. Alongside these is POS_PKG text encryption with triple DES and PKCS5 padding. encode
 * takes and returns hex text, while decodePosPkg takes Base64 and returns UTF-8 text.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.trade.HandleData;

import org.bouncycastle.util.encoders.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES运算：MAC计算用的单DES/3DES（ECB，无填充），及POS_PKG报文的加解密
 */
public class Des {

	/** POS_PKG报文的3DES密钥 */
	private static final byte[] POS_PKG_KEY = "POSPKGKEYPOSPKGKEYPOSPKG".getBytes();

	public static byte[] encryptDES(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		// Only the first 8 key bytes are used.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
		return cipher.doFinal(data);
	}

	public static byte[] encryptDESede(byte[] data, byte[] key) throws Exception {
		byte[] k = new byte[24];
		System.arraycopy(key, 0, k, 0, 16);
		// A key shorter than 24 bytes reuses its first 8 bytes, so a 16-byte key becomes K1 K2 K1.
		// A key of 24 or more bytes uses bytes 16 to 23.
		System.arraycopy(key, key.length >= 24 ? 16 : 0, k, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
		return cipher.doFinal(data);
	}

	/** 报文（十六进制）加密，返回十六进制密文 */
	public static String encode(String hex) throws Exception {
		return HandleData.bytesToHexString1(posPkg(Cipher.ENCRYPT_MODE).doFinal(HandleData.HexString2Bytes(hex)));
	}

	/** Base64的POS_PKG解密为报文 */
	public static String decodePosPkg(String posPkg) throws Exception {
		return new String(posPkg(Cipher.DECRYPT_MODE).doFinal(Base64.decode(posPkg)), "UTF-8");
	}

	private static Cipher posPkg(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(POS_PKG_KEY, "DESede"));
		return cipher;
	}
}
