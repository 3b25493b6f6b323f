/*
 * Holds one lazily built AES cipher for local data. Its 128-bit key is generated on first use and
 * kept as hex under "aes" in the private "localKey" preferences, so later runs reuse the same key.
 * getInstance builds the singleton under the class lock and wraps any setup failure in
 * IllegalStateException. Encrytor encrypts GBK-encoded text with PKCS5 padding, and Decryptor
 * returns the raw plaintext bytes, which are GBK text if Encrytor produced them.
 */
package Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数据AES加解密，密钥在安装后首次使用时生成并保存
 */
public class EncrypAES {

	private static EncrypAES instance;
	private SecretKeySpec key;
	private Cipher cipher;

	private EncrypAES() throws NoSuchAlgorithmException, NoSuchPaddingException {
		SharedPreferences sp = GlobalInfo.appContext.getSharedPreferences("localKey", Context.MODE_PRIVATE);
		String hex = sp.getString("aes", "");
		if (hex.length() == 0) {
			KeyGenerator keygen = KeyGenerator.getInstance("AES");
			keygen.init(128);
			hex = byteUtilities.byteArrayToHexString(keygen.generateKey().getEncoded());
			// commit writes synchronously, so the key is stored before first use; if the
			// preference is cleared, a new key is made and earlier ciphertext no longer decrypts.
			sp.edit().putString("aes", hex).commit();
		}
		key = new SecretKeySpec(byteUtilities.hexToByteArray(hex), "AES");
		cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	}

	public static synchronized EncrypAES getInstance() {
		if (instance == null) {
			try {
				instance = new EncrypAES();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/**
	 * Synchronized because the single shared Cipher is re-initialized on each call; output is
	 * padded up to the next 16-byte block, so 5 bytes become 16 and 16 bytes become 32.
	 */
	public synchronized byte[] Encrytor(String str) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		cipher.init(Cipher.ENCRYPT_MODE, key);
		try {
			return cipher.doFinal(str.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized byte[] Decryptor(byte[] buff) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(buff);
	}
}
