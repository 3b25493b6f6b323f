/*
 * Mutable container for the fields of a certificate revocation list: signature algorithm OID,
 * issuer, this and next update dates, and untyped lists of revoked entries and extensions. Both
 * lists start empty and the getters return the live lists, so callers add items to them in place.
 * Only the revoked list can be replaced.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.util.ArrayList;
import java.util.Date;

/**
 * 证书吊销列表的数据（生成CRL时使用）
 */
public class CRLParameters {

	private String signatureAlgOid;
	private String issuer;
	private Date thisUpdate;
	private Date nextUpdate;
	private ArrayList revokedCertificates = new ArrayList();
	private ArrayList crlExtensions = new ArrayList();

	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	public void setSignatureAlgOid(String signatureAlgOid) {
		this.signatureAlgOid = signatureAlgOid;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public Date getThisUpdate() {
		return thisUpdate;
	}

	public void setThisUpdate(Date thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	public ArrayList getRevokedCertificates() {
		return revokedCertificates;
	}

	public void setRevokedCertificates(ArrayList revokedCertificates) {
		this.revokedCertificates = revokedCertificates;
	}

	public ArrayList getCrlExtensions() {
		return crlExtensions;
	}
}
