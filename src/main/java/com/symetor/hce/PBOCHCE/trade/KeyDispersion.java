/*
 * Encrypts a buffer with triple DES in ECB mode without padding, using the provider registered as
 * "BC". ALG.Gen_SK uses it to diversify a session key. keybyte must be a key length that DESede
 * accepts and datasource a multiple of 8 bytes; otherwise init or the final step throws.
 */
package com.symetor.hce.PBOCHCE.trade;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class KeyDispersion {
	// 3DES加密
	
	public static byte[] TripleDESEncrypt(byte[] datasource, byte[] keybyte)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, ShortBufferException,
			IllegalBlockSizeException, BadPaddingException,
			NoSuchProviderException, InvalidAlgorithmParameterException {
		// 生成密钥
		SecretKey deskey = new SecretKeySpec(keybyte, "DESede");
		// 加密
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding","BC");
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] cipherByte = new byte[cipher.getOutputSize(datasource.length)];
		int ctLength = cipher.update(datasource, 0, datasource.length, cipherByte,0);
		// update has already taken the whole input, so doFinal only writes any remaining block
		// into cipherByte after ctLength.
		cipher.doFinal(cipherByte, ctLength);
		return cipherByte;
	}
}
