/*
 * Computes SHA-1 digests and Triple DES in ECB mode over hex strings, converting through
 * byteUtilities and returning uppercase hex. Both methods print the stack trace and return an
 * empty string on any failure, so "" is the error result callers must check for.
 */
package Utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SD-PKI 算法：SHA1摘要、3DES
 */
public class AlgoManager {

	/**
	 * 十六进制数据的SHA1摘要，十六进制大写输出
	 */
	public static String SHA1_HEX(String hexData) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			return byteUtilities.byteArrayToHexString(md.digest(byteUtilities.hexToByteArray(hexData))).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 3DES（ECB，无填充）运算，密钥16或24字节，数据与结果均为十六进制
	 *
	 * @param encrypt true加密，false解密
	 * @param padding true时数据不足8字节整数倍补0
	 */
	public static String TDesCryption(String hexKey, String hexData, boolean encrypt, boolean padding) {
		try {
			if (hexKey.length() == 32) {
				// A 16-byte key (32 hex digits) becomes the 24-byte form K1 K2 K1 by appending its
				// first 8 bytes, while a 48-digit key passes unchanged.
				hexKey += hexKey.substring(0, 16);
			}
			// Hex zeros are appended one digit at a time until the length is a multiple of 16
			// digits (8 bytes), so 20 digits become 32; without padding the caller must supply
			// whole blocks or doFinal fails and "" is returned.
			while (padding && hexData.length() % 16 != 0) {
				hexData += "0";
			}
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec(byteUtilities.hexToByteArray(hexKey), "DESede"));
			return byteUtilities.byteArrayToHexString(cipher.doFinal(byteUtilities.hexToByteArray(hexData))).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
