/*
 * Mutable holder for a certificate public key: the algorithm OID, a key length and the raw BIT
 * STRING content, all set and read without checks.
 */
package com.symetor.hce.PBOCHCE.sign;

/**
 * 证书中的公钥信息（算法OID、密钥长度及公钥BIT STRING内容）
 */
public class PublicKey {

	private String keyAlgOid;
	private int keyLength;
	/** BIT STRING的内容：首字节为未用位数，其后为公钥 */
	private byte[] key;

	public String getKeyAlgOid() {
		return keyAlgOid;
	}

	public void setKeyAlgOid(String keyAlgOid) {
		this.keyAlgOid = keyAlgOid;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}
}
