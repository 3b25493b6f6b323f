/*
 * Encodes a Certificate's fields as a DER X.509 certificate in the same two-phase way as the CRL
 * generator. generateTBSCertificate builds the version, serial, algorithm, issuer, validity,
 * subject, key info and optional extensions into the to-be-signed SEQUENCE, storing each part in a
 * field. After the caller signs those bytes and passes the raw signature to setSignature,
 * generateCertificate joins tbs, the algorithm identifier and the signature into the final
 * SEQUENCE.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.math.BigInteger;

/**
 * 证书生成器
 */
public class CertificateGenerater extends DERObjectGenerater{

	private Certificate para;
	
	private byte[] tbs;	
	private byte[] signature;
	private byte[] version;
	private byte[] serialNumber;
	private byte[] signatureAlg;
	private byte[] issuer;
	private byte[] validity;
	private byte[] subject;
	private byte[] publicKeyInfo;
	private byte[] extensions;
	
	
	public CertificateGenerater(Certificate para){
		this.para = para;
	}

	public byte[] generateTBSCertificate() throws IOException{
		tbs = new byte[0];
		//version [0] Version,=v3，带显式标签
		version = DERUtil.generateDERCode(2, new byte[]{2});
		// INTEGER 2 marks v3, and tag 160 (0xA0) adds the explicit context-specific [0] wrapper
		// that the version field uses.
		version = DERUtil.generateDERCode(160, version);
		tbs = DERUtil.connect(tbs, version);
		
		// A null serial number throws NullPointerException here; toByteArray keeps a leading zero
		// when the top bit is set, so 128 becomes 00 80.
		serialNumber = para.getSerailNumber().toByteArray();
		serialNumber = DERUtil.generateDERCode(2, serialNumber);
		tbs = DERUtil.connect(tbs, serialNumber);
		
		signatureAlg = this.generateAlgorithmIdentifier(para.getSignatureAlgOid());
		tbs = DERUtil.connect(tbs, signatureAlg);
		
		issuer = this.generateDN(para.getIssuer());
		tbs = DERUtil.connect(tbs, issuer);
		
		validity = generateValidity();
		tbs = DERUtil.connect(tbs, validity);
		
		subject = this.generateDN(para.getSubject());
		tbs = DERUtil.connect(tbs, subject);
		
		publicKeyInfo = generatePublickeyInfo();
		tbs = DERUtil.connect(tbs, publicKeyInfo);
		
		//扩展
		if(para.getExtensions() != null && para.getExtensions().size() > 0){
			extensions = this.generateExtensions(para.getExtensions());
			tbs = DERUtil.connect(tbs, extensions);
		}
		
		tbs = DERUtil.generateDERCode(48, tbs);
		return tbs;
	}
	
	/**
	 * Assumes generateTBSCertificate and setSignature have already run; signatureAlg is reused so
	 * the outer algorithm identifier matches the one inside tbs.
	 */
	public byte[] generateCertificate(){
		byte[] cert = tbs;
		
		cert = DERUtil.connect(cert, signatureAlg);
		cert = DERUtil.connect(cert, signature);
		
		cert = DERUtil.generateDERCode(48, cert);
		return cert;
	}
	
	public Certificate getPara() {
		return para;
	}

	public void setPara(Certificate para) {
		this.para = para;
	}

	public byte[] getVersion() {
		return version;
	}

	public void setVersion(byte[] version) {
		this.version = version;
	}

	public byte[] getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	public byte[] getSignatureAlg() {
		return signatureAlg;
	}

	public void setSignatureAlg(byte[] signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	public byte[] getIssuer() {
		return issuer;
	}

	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}

	public byte[] getValidity() {
		return validity;
	}

	public void setValidity(byte[] validity) {
		this.validity = validity;
	}

	public byte[] getSubject() {
		return subject;
	}

	public void setSubject(byte[] subject) {
		this.subject = subject;
	}

	public byte[] getPublicKeyInfo() {
		return publicKeyInfo;
	}

	public void setPublicKeyInfo(byte[] publicKeyInfo) {
		this.publicKeyInfo = publicKeyInfo;
	}

	public byte[] getExtensions() {
		return extensions;
	}

	public void setExtensions(byte[] extensions) {
		this.extensions = extensions;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		// Same BIT STRING construction as the CRL generator: one leading zero byte for the
		// unused-bits count, then the raw signature.
		byte[] signBitString = new byte[signature.length + 1];
		System.arraycopy(signature, 0, signBitString, 1, signature.length);
		this.signature = DERUtil.generateDERCode(3, signBitString);
	}
	
	public byte[] getTBSCert(){
		return tbs;
	}
	
	public void setTBSCert(byte[] tbs){
		this.tbs = tbs;
	}
	
	/**
	 * Validity is SEQUENCE { notBefore, notAfter } in that order, with each date converted by
	 * DERUtil.date2ASN1.
	 */
	private byte[] generateValidity(){
		byte[] tmp = new byte[0];
		
		tmp = DERUtil.connect(tmp, DERUtil.date2ASN1(para.getNotBefore()));
		tmp = DERUtil.connect(tmp, DERUtil.date2ASN1(para.getNotAfter()));
		
		tmp = DERUtil.generateDERCode(48, tmp);
		return tmp;
	}
	
	/**
	 * Builds SEQUENCE { SEQUENCE { key algorithm OID, parameter }, BIT STRING key } from the
	 * subject's PublicKey.
	 */
	private byte[] generatePublickeyInfo(){
		byte[] tmp = new byte[0];
		byte[] algOid = DERUtil.generateDERCode(6, DERUtil.oid2ASN1(para.getSubjectKeyInfo().getKeyAlgOid()));
		
		byte[] param = DERUtil.DERNULL;
		//有密钥长度时以其作为算法参数
		if(para.getSubjectKeyInfo().getKeyLength() > 0){
			param = DERUtil.generateDERCode(2, BigInteger.valueOf(para.getSubjectKeyInfo().getKeyLength()).toByteArray());
		}
		
		algOid = DERUtil.connect(algOid, param);
		algOid = DERUtil.generateDERCode(48, algOid);
		
		tmp = DERUtil.connect(tmp, algOid);
		
		// The key bytes from getKey become the BIT STRING content as they are.
		byte[] pub = DERUtil.generateDERCode(3, para.getSubjectKeyInfo().getKey());
		
		tmp = DERUtil.connect(tmp, pub);
		
		tmp = DERUtil.generateDERCode(48, tmp);
		return tmp;
	}

}
