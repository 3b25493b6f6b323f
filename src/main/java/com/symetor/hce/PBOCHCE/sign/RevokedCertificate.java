/*
 * One entry of a revocation list: serial number, revocation time and an untyped extensions list.
 * The list starts empty and has no setter, so entries go into the list that getExtensions returns.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * 证书吊销列表中的一项：被吊销证书的序列号、吊销时间及扩展
 */
public class RevokedCertificate {

	private BigInteger revokedSerialNumber;
	private Date revokedTime;
	private ArrayList extensions = new ArrayList();

	public BigInteger getRevokedSerialNumber() {
		return revokedSerialNumber;
	}

	public void setRevokedSerialNumber(BigInteger revokedSerialNumber) {
		this.revokedSerialNumber = revokedSerialNumber;
	}

	public Date getRevokedTime() {
		return revokedTime;
	}

	public void setRevokedTime(Date revokedTime) {
		this.revokedTime = revokedTime;
	}

	public ArrayList getExtensions() {
		return extensions;
	}
}
