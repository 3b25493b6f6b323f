/*
 * Builds a DER-encoded certificate revocation list in two passes around an outside signing step.
 * generateTBSCRL reads the CRLParameters, encodes each field into a member array and joins them
 * into the to-be-signed SEQUENCE. The caller signs those bytes and passes the raw signature to
 * setSignature. generateCRL then wraps tbs, the same algorithm identifier and the encoded
 * signature into the outer SEQUENCE. The per-field arrays can be read and replaced through the
 * accessors, but generateCRL reads only tbs, signatureAlg and signature.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 证书吊销列表的生成器
 */
public class CRLGenerater extends DERObjectGenerater {

	/**
	 * Source of every field value, read only by generateTBSCRL and generateRevokedCertificates, so
	 * a setPara call takes effect on the next generateTBSCRL.
	 */
	private CRLParameters para;
	/**
	 * Holds the complete TBSCertList once generateTBSCRL returns; these exact bytes must be
	 * signed, and generateCRL embeds them unchanged.
	 */
	private byte[] tbs;
	private byte[] signature;


	private byte[] version;
	private byte[] signatureAlg;
	private byte[] issuer;
	private byte[] thisUpdate;
	private byte[] nextUpdate;
	private byte[] revokedCertificates;
	private byte[] crlExtensions;

	
	public CRLGenerater(CRLParameters para){
		this.para = para;
	}

	/**
	 * Needs generateTBSCRL (for tbs and signatureAlg) and setSignature to have run first; the
	 * result is SEQUENCE { tbs, signatureAlg, signature }, with the algorithm identifier reused
	 * from the TBS so the outer and inner ones are byte-identical.
	 */
	public byte[] generateCRL(){
		byte[] crl = tbs;
		
		crl = DERUtil.connect(crl, signatureAlg);
		crl = DERUtil.connect(crl, signature);
		
		crl = DERUtil.generateDERCode(48, crl);
		return crl;
	}
	
	public byte[] generateTBSCRL() throws IOException{
		// Reset so a repeated call rebuilds from scratch instead of appending to the previous
		// result.
		tbs = new byte[0];
		
		// INTEGER 1 as the version value; unlike the certificate generator, no explicit [0] tag is
		// wrapped around it.
		version = DERUtil.generateDERCode(2, new byte[]{0x01});
		tbs = DERUtil.connect(tbs, version);
		
		signatureAlg = this.generateAlgorithmIdentifier(para.getSignatureAlgOid());
		tbs = DERUtil.connect(tbs, signatureAlg);
		
		issuer = this.generateDN(para.getIssuer());
		tbs = DERUtil.connect(tbs, issuer);
		
		thisUpdate = DERUtil.date2ASN1(para.getThisUpdate());
		tbs = DERUtil.connect(tbs, thisUpdate);
		
		nextUpdate = DERUtil.date2ASN1(para.getNextUpdate());
		tbs = DERUtil.connect(tbs, nextUpdate);
		
		revokedCertificates = generateRevokedCertificates();
		tbs = DERUtil.connect(tbs, revokedCertificates);
		
		//扩展
		if(para.getCrlExtensions() != null && para.getCrlExtensions().size() > 0){
			// Extensions are written only for a non-null, non-empty list; otherwise nothing is
			// added to tbs, and crlExtensions keeps whatever value it had before.
			crlExtensions = this.generateExtensions(para.getCrlExtensions());
			tbs = DERUtil.connect(tbs, crlExtensions);
		}
		
		// Tag 48, the DER SEQUENCE tag, wraps the concatenated fields.
		tbs = DERUtil.generateDERCode(48, tbs);
		return tbs;
	}
	
	/**
	 * Each entry becomes SEQUENCE { INTEGER serial, time, optional extensions }, and the entries
	 * are concatenated inside one outer SEQUENCE, so a null or empty list still yields an empty
	 * SEQUENCE rather than omitting the field.
	 */
	private byte[] generateRevokedCertificates(){
		byte[] revokedCertificates = new byte[0];
		ArrayList revokeds = para.getRevokedCertificates();
		if(revokeds != null && revokeds.size() > 0){
			for (int i = 0, len = revokeds.size(); i < len; i++) {
				byte[] revoked = new byte[0];
				// The list is raw, so an element that is not a RevokedCertificate throws
				// ClassCastException here.
				RevokedCertificate e = (RevokedCertificate)revokeds.get(i);
				// toByteArray gives the minimal two's-complement form, so serial 255 encodes as 00
				// FF and stays a positive INTEGER.
				byte[] revSN = DERUtil.generateDERCode(2, e.getRevokedSerialNumber().toByteArray());
				revoked = DERUtil.connect(revoked, revSN);
				
				byte[] revTime = DERUtil.date2ASN1(e.getRevokedTime());
				revoked = DERUtil.connect(revoked, revTime);
				
				if(e.getExtensions() != null && e.getExtensions().size() > 0){
					byte[] extensions = this.generateExtensions(e.getExtensions());
					revoked = DERUtil.connect(revoked, extensions);
				}
				
				revoked = DERUtil.generateDERCode(48, revoked);
				revokedCertificates = DERUtil.connect(revokedCertificates, revoked);
			}
		}
		revokedCertificates = DERUtil.generateDERCode(48, revokedCertificates);
		return revokedCertificates;
	}
	
	/**
	 * 获取CRL签名
	 */
	public byte[] getSignature(){
		// Returns the BIT STRING encoding built by setSignature, not the raw bytes passed to it.
		return signature;
	}

	/**
	 * 设置CRL签名（编码为BIT STRING）
	 */
	public void setSignature(byte[] signature){
		// The new array starts zeroed, so its first byte is the BIT STRING unused-bits count of 0;
		// a 128-byte signature becomes 129 content bytes under tag 3. A null argument throws
		// NullPointerException on signature.length.
		byte[] signBitString = new byte[signature.length + 1];
		System.arraycopy(signature, 0, signBitString, 1, signature.length);
		this.signature = DERUtil.generateDERCode(3, signBitString);
	}
	
	/**
	 * 获取版本域的ASN.1编码
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * 设置版本域的ASN.1编码
	 */
	public void setVersion(byte[] version) {
		this.version = version;
	}

	/**
	 * 获取签名算法域的ASN.1编码
	 */
	public byte[] getSignatureAlg() {
		return signatureAlg;
	}

	/**
	 * 设置签名算法域的ASN.1编码
	 */
	public void setSignatureAlg(byte[] signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	/**
	 * 获取颁发者域的ASN.1编码
	 */
	public byte[] getIssuer() {
		return issuer;
	}

	/**
	 * 设置颁发者域的ASN.1编码
	 */
	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}

	/**
	 * 获取本次更新时间域的ASN.1编码
	 */
	public byte[] getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * 设置本次更新时间域的ASN.1编码
	 */
	public void setThisUpdate(byte[] thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	/**
	 * 获取下次更新时间域的ASN.1编码
	 */
	public byte[] getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * 设置下次更新时间域的ASN.1编码
	 */
	public void setNextUpdate(byte[] nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	/**
	 * 获取吊销的证书域的ASN.1编码
	 */
	public byte[] getRevokedCertificates() {
		return revokedCertificates;
	}

	/**
	 * 设置吊销的证书域的ASN.1编码
	 */
	public void setRevokedCertificates(byte[] revokedCertificates) {
		this.revokedCertificates = revokedCertificates;
	}

	/**
	 * 获取扩展域的ASN.1编码
	 */
	public byte[] getCrlExtensions() {
		return crlExtensions;
	}

	/**
	 * 设置扩展域的ASN.1编码
	 */
	public void setCrlExtensions(byte[] crlExtensions) {
		this.crlExtensions = crlExtensions;
	}

	public CRLParameters getPara() {
		return para;
	}

	public void setPara(CRLParameters para) {
		this.para = para;
	}

	public byte[] getTbs() {
		return tbs;
	}
	
	public void setTbs(byte[] tbs){
		this.tbs = tbs;
	}
}
