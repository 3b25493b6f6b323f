/*
 * Immutable certificate extension entry holding its OID text, the critical flag and the value
 * bytes, stored as given without copying.
 */
package com.symetor.hce.PBOCHCE.sign;

/**
 * 证书扩展项：OID、是否关键及值（DER编码）
 */
public class Extension {
	private final String oid;
	private final boolean critical;
	private final byte[] value;

	public Extension(String oid, boolean critical, byte[] value) {
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}

	public String getOid() {
		return oid;
	}

	public boolean isCritical() {
		return critical;
	}

	public byte[] getValue() {
		return value;
	}
}
