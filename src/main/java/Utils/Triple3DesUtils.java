/*
 * Performs Triple DES with a key given through setKey. The two-argument methods use ECB with PKCS5
 * padding, carry ciphertext as Base64 without line breaks, and return null on any failure. The
 * three-argument encrypt delegates to AlgoManager's hex routine instead. After clear, the Base64
 * methods fail and return null until setKey is called again.
 */
package Utils;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密工具，密钥由setKey给出，clear后清除
 */
public class Triple3DesUtils {

	private byte[] key;

	public void setKey(byte[] key) {
		this.key = key;
	}

	public void init(Context context) {
	}

	public String TripleDesEncrypt(String data, String charset) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(charset)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 十六进制数据以十六进制密钥加密，十六进制输出
	 */
	public String TripleDesEncrypt(String hexData, String hexKey, String charset) {
		// charset is not used here; the data is hex, zero-padded to 8-byte blocks, and the result
		// is uppercase hex, or "" on failure.
		return AlgoManager.TDesCryption(hexKey, hexData, true, true);
	}

	public String TripleDesDecrypt(String data, String charset) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clear() {
		key = null;
	}

	/**
	 * Builds a fresh Cipher on each call, so calls share no cipher state.
	 */
	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DESede"));
		return cipher;
	}
}
