/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing and reading
 * uppercase hex text. The key and the IV are each derived by hashing the given string with MD5 to
 * 32 uppercase hex chars and keeping chars 8 to 23. Those 16 chars give a 16-byte AES-128 key and
 * IV; the two-argument forms pass the key string for both. The private byte methods each run one
 * Cipher, and BytetoHex and HextoByte convert between bytes and text.
 */
package com.symetor.common.param;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密传输参数，AES/CBC/PKCS5Padding，密钥和iv取MD5的中间16位<br>
 * 加密后byte[]转String，返回16进制String<br>
 * encrypt(key, src)用key作为iv<br>
 * 如果需要自己定义iv，就调用encrypt(String key, String iv, String src)
 */
public class JAES {
	
	public static String encrypt(String key, String src) throws Exception {
		return encrypt(key, key, src);
	}
	
	public static String decrypt(String key, String encrypted) throws Exception {
		return decrypt(key, key, encrypted);
	}
	
	public static String encrypt(String key, String iv, String src) throws Exception {
		// Strings become bytes with the platform default charset on both sides, so both ends must
		// share it.
		return BytetoHex(encrypt(MD516(key).getBytes(), MD516(iv).getBytes(), src.getBytes()));
	}
	
	public static String decrypt(String key, String iv, String encrypted) throws Exception {
		byte[] hex = HextoByte(encrypted);
		byte[] decrypted = decrypt(MD516(key).getBytes(), MD516(iv).getBytes(), hex);
		return new String(decrypted);
	}

	private static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
		SecretKeySpec secretKey = new SecretKeySpec(key, Algorithm);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance(CipherMode);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		return cipher.doFinal(data);
	}
	
	private static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
		SecretKeySpec secretKey = new SecretKeySpec(key, Algorithm);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance(CipherMode);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		return cipher.doFinal(data);
	}
	
	/** MD5取中间16位 startIndex=8, endIndex=24 */
	private static String MD516(String source) throws NoSuchAlgorithmException {
		// Keeps 16 of the 32 hex chars, so getBytes yields the 16 bytes a 128-bit key and a CBC IV
		// need.
		return MD5(source).substring(8, 24);
	}
	
	/** MD5  规则：32位，大写 */
	private static String MD5(String source) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(source.getBytes());
		return BytetoHex(md5.digest());
	}

	/** byte[]转String */
	private static String BytetoHex(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			// Each byte gives two chars, high nibble first. The & 0x0f masks the sign extension of
			// >>, so byte -1 becomes "FF".
			result.append(HEX.charAt((buf[i] >> 4) & 0x0f)).append(HEX.charAt(buf[i] & 0x0f));
		}
		return result.toString();
	}
	
	/** String转byte[] */
	private static byte[] HextoByte(String hexStr) {
		// Reads two chars per byte, so an odd trailing char is ignored; "FF" parses to 255, which
		// byteValue turns into -1.
		byte[] data = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			Integer hex = Integer.valueOf(hexStr.substring(i * 2, i * 2 + 2), 16);
			data[i] = hex.byteValue();
		}
		return data;
	}
	
	/** key=IV=abc src=abc */
	public static boolean testEncrypt() {
		try {
			// Only checks that encryption runs without throwing; the output is not compared.
			encrypt(testKey, testSrc);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** key=IV=abc encrypted="BA4F36B5C3AD4AAA6916F5525E0ECD6C" */
	public static boolean testDecrypt() {
		try {
			// Success only means decryption did not throw; the result is not compared with
			// testSrc.
			decrypt(testKey, testEncrypted);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final String HEX = "0123456789ABCDEF";
	/** 加密算法 */
	private static final String Algorithm = "AES";
	/** 加密模式和填充方式 */
	private static final String CipherMode = "AES/CBC/PKCS5Padding";
	private static final String testKey = "abc";
	private static final String testSrc = "abc";
	private static final String testEncrypted = "BA4F36B5C3AD4AAA6916F5525E0ECD6C";
}
