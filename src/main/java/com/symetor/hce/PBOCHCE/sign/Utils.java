/*
 * Static helpers: SHA-1 hashing, hex text to bytes, bytes to uppercase hex text, and big-endian
 * bytes to int.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils
{
	static private String digits = "0123456789ABCDEF";

	static public byte[] getByteHash(byte[] bytesOfMessage)
			throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(bytesOfMessage);
		return md.digest();
	}

	/**
	 * <p>
	 * Comment: 将字符串压缩成16进制的字节数组
	 * </p>
	 * @param str
	 * @return
	 */
	static public byte[] getByteArray(String str)
	{
		// Each character pair gives one byte, and an odd final character is dropped. For "1A", '1'
		// (0x31) keeps low nibble 1, and 'A' (0x41) minus 7 is 0x3A, which keeps nibble A, giving
		// 0x1A. Lowercase works as well, since 'a' minus 7 is 0x5A.
		byte[] src = str.getBytes();
		byte[] result = new byte[src.length / 2];
		for (int i = 0; i < result.length; ++i)
		{
			src[i * 2] -= src[i * 2] > '9' ? 7 : 0;
			src[i * 2 + 1] -= src[i * 2 + 1] > '9' ? 7 : 0;
			result[i] = (byte) ((src[i * 2] << 4 & 0xF0) | (src[i * 2 + 1] & 0x0F));
		}
		return result;
	}

	static public String toHex(byte[] data, int nLength)
	{
		StringBuffer buf = new StringBuffer();

		// nLength above data.length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i != nLength; ++i)
		{
			int v = data[i] & 0xff;

			buf.append(digits.charAt(v >> 4));
			buf.append(digits.charAt(v & 0xf));
		}

		return buf.toString();
	}

	static public String toHex(byte[] data)
	{
		return toHex(data, data.length);
	}

	static public int byteArrayToInt(byte[] bytes)
	{
		int value = 0;

		for (int i = 0; i < bytes.length; i++)
		{
			int n = (bytes[i] & 0x0ff);
			// Big-endian; for example, {0x01, 0x02} gives 258. With more than 4 bytes, only the
			// low 32 bits remain.
			value = value * 256 + n;
		}

		return value;
	}

	public static void main(String[] args)
	{
	}

}
