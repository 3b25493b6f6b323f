/*
 * Hashes a string with a named MessageDigest algorithm, defaulting to SHA-256 when the name is
 * null or empty, and returns the digest as lowercase hex. Returns null if the algorithm is not
 * available.
 */
package com.pelrofen.ccrengine.key;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringEncrypt {
	public static void main(String[] args) {
		String ss = "657485sdffdsaf11111111111111111";
		Encrypt(ss, "");
	}

	public static String Encrypt(String strSrc, String encName) {
		MessageDigest md = null;
		String strDes = null;
		
		// getBytes uses the platform default charset, so non-ASCII input can hash differently
		// across platforms.
		byte[] bt = strSrc.getBytes();
		try {
			if (encName == null || encName.equals("")) encName = "SHA-256";
			md = MessageDigest.getInstance(encName);
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return strDes;
	}

	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF makes negative bytes print as two hex digits. For example, -1
			// becomes "ff".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}
}
