/*
 * Holds the fields of a certificate, together with an optional DER encoding. The encoding is only
 * ever supplied through the byte-array constructor, and every setter and addExtension clears it.
 * As a result, getEncoded returns null once any field has changed through these methods.
 * CertificateGenerater reads the fields through the getters to build a fresh encoding.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * 证书数据的存储对象（可用于存储证书，特别是解析证书时）
 */
public class Certificate implements DERObject{

	private BigInteger serailNumber;	
	private Date notBefore;					
	private Date notAfter;					
	private String subject;					
	private String issuer;					
	private PublicKey subjectKeyInfo;		
	/**
	 * Starts as an empty list so addExtension works without setExtensions; after
	 * setExtensions(null), addExtension throws NullPointerException.
	 */
	private ArrayList extensions = new ArrayList(); 
	private String signatureAlgOid;			 

	/**
	 * DER bytes from construction, kept only until a field is changed through a setter.
	 */
	private byte[] certder;			 
	
	public Certificate(){}
	
	public Certificate(byte[] certder){
		this.certder = certder;
	}

	@Override
	public byte[] getEncoded(){
		return certder;
	}
	
	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	public void setSignatureAlgOid(String signatureAlgOid) {
		this.signatureAlgOid = signatureAlgOid;
		certder = null;
	}

	public BigInteger getSerailNumber() {
		return serailNumber;
	}

	public void setSerailNumber(BigInteger serailNumber) {
		this.serailNumber = serailNumber;
		certder = null;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
		certder = null;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
		certder = null;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
		certder = null;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
		certder = null;
	}

	public PublicKey getSubjectKeyInfo() {
		return subjectKeyInfo;
	}

	public void setSubjectKeyInfo(PublicKey subjectKeyInfo) {
		this.subjectKeyInfo = subjectKeyInfo;
		certder = null;
	}

	public ArrayList getExtensions() {
		return extensions;
	}

	public void setExtensions(ArrayList extensions) {
		this.extensions = extensions;
		certder = null;
	}
	
	public void addExtension(Extension e){
		// Adding directly to the list returned by getExtensions does not clear certder; only this
		// method and setExtensions do.
		extensions.add(e);
		certder = null;
	}
}
