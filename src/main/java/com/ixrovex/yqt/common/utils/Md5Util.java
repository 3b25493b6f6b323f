/*
 * Returns the MD5 digest of a string's bytes in the platform default charset as 32 lowercase hex
 * characters, or an empty string if MD5 is unavailable.
 */
package com.ixrovex.yqt.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5算法工具
 */
public class Md5Util {


	/**
	 * md5摘要
	 * @param str 需要计算摘要的字符串
	 * @return
	 */
	public static String md5(String str) {
		try {
			// 生成MD5摘要
			byte[] secretBytes = MessageDigest.getInstance("md5").digest(str.getBytes());
			//将摘要转换为16进制字符串，每个字节两位，不足补0
			StringBuffer md5code = new StringBuffer();
			for (byte b : secretBytes) {
				// Masking with 0xff reads the byte as unsigned: -1 gives ff, and 10 gives a, which
				// is padded to 0a.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					md5code.append("0");
				}
				md5code.append(hex);
			}
			return md5code.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}


}
