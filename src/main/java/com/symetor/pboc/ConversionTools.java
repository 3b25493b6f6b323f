/*
 * Converts strings to bytes with the platform default charset, and bytes to uppercase hex.
 */
package com.symetor.pboc;

/**
 * 字节与字符串转换工具
 */
public class ConversionTools {

	/**
	 * 字符串转字节数组
	 */
	public static byte[] stringToByteArr(String str) {
		return str.getBytes();
	}

	/**
	 * 字节数组前len个字节转十六进制大写字符串
	 */
	public static String ByteArrayToString(byte[] data, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Masking gives two digits per byte, e.g. -1 becomes "FF"; len must not exceed
			// data.length.
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
