/*
 * Holds the parts of a PKCS#7 SignedData message with one signer (content, optional certificate
 * chain, signer serial number and issuer, signature bytes and two algorithm OIDs) and keeps its
 * DER encoding cached in pkcs7. getEncoded builds that encoding once through
 * PKCS7SignedDataGenerater, which reads the fields back through these getters. Every setter and
 * addCert set pkcs7 to null, so the next getEncoded rebuilds. The issuer is kept both as a DN
 * string and as DER, and each getter fills its missing form from the other through X500Principal.
 * getSignCert finds the signer certificate in the chain by serial number and issuer DER.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

public class PKCS7SignedData implements DERObject
{
	// 待签名消息
	private byte[]                     content;                           // 待签名消息
	private java.security.cert.Certificate[] certs;			  // 证书链，不是必须的
	// 签名者信息
	private BigInteger                     signCertSN;                        // 签名者证书序列号
	private java.security.cert.X509Certificate signCert;                // 签名者证书
	/**
	 * The string and DER issuer fields are two views of one issuer; setting one does not clear the
	 * other, so each getter returns its own stored form first.
	 */
	private String                     signCertIssuerSubject;             // 签名者证书颁发者
	private byte[]                     signCertIssuerSubjectDer;
	private byte[]                     signature;                         // 签名者的数字签名

	// 算法
	private String                     digestAlgOid;                      // 摘要算法
	private String                     digestEncryptionAlgOid;            // 摘要加密算法

	/**
	 * Cached result of getEncoded; null means the encoding must be rebuilt.
	 */
	private byte[]                     pkcs7;

	/**
	 * 获取PKCS7签名数据DER编码
	 * @return PKCS7签名数据DER编码
	 * @throws IOException
	 * @throws CertificateException
	 */
	@Override
	public byte[] getEncoded() throws IOException, CertificateException
	{
		// Until a setter clears the cache, every call returns the same array.
		if (pkcs7 == null)
		{
			PKCS7SignedDataGenerater generater = new PKCS7SignedDataGenerater(
					this);
			// The generator may call setContent while it runs, which nulls pkcs7, so the result is
			// assigned only after generation ends.
			pkcs7 = generater.generatePKCS7SignedData();
		}

		return pkcs7;
	}

	/**
	 * 获取签名者颁发者DN对象的DER编码
	 * @return 签名者颁发者DN对象的DER编码
	 */
	public byte[] getSignCertIssuerSubjectDer()
	{
		if (signCertIssuerSubjectDer != null)
		{
			return signCertIssuerSubjectDer;
		}

		if (signCertIssuerSubject != null)
		{
			// X500Principal throws IllegalArgumentException when the DN string is malformed.
			javax.security.auth.x500.X500Principal principal = new javax.security.auth.x500.X500Principal(
					signCertIssuerSubject);

			return (signCertIssuerSubjectDer = principal.getEncoded());
		}

		// Null is returned only when neither issuer form has been set.
		return null;
	}

	/**
	 * 设置颁发者DN对象的DER编码
	 * @param signCertIssuerSubjectDer 签名者颁发者DN对象的DER编码
	 */
	public void setSignCertIssuerSubjectDer(byte[] signCertIssuerSubjectDer)
	{
		this.signCertIssuerSubjectDer = signCertIssuerSubjectDer;
		this.pkcs7 = null;
	}

	/**
	 * 获取消息摘要算法OID
	 * @return 消息摘要算法OID
	 */
	public String getDigestAlgOid()
	{
		return digestAlgOid;
	}

	/**
	 * 设置消息摘要算法OID
	 * @param digestAlgOid 消息摘要算法OID
	 */
	public void setDigestAlgOid(String digestAlgOid)
	{
		this.digestAlgOid = digestAlgOid;
		this.pkcs7 = null;
	}

	/**
	 * 获取待签字的数据
	 * @return 待签字的数据
	 */
	public byte[] getContent()
	{
		return content;
	}

	/**
	 * 设置待签名的数据
	 * @param content 待签名的数据
	 */
	public void setContent(byte[] content)
	{
		this.content = content;
		this.pkcs7 = null;
	}

	/**
	 * 获取证书链
	 * @return 证书链
	 */
	public java.security.cert.Certificate[] getCerts()
	{
		return certs;
	}

	/**
	 * 设置证书链，没有证书链时可以设置为null
	 * @param certs 证书链
	 */
	public void setCerts(java.security.cert.Certificate[] certs)
	{
		this.certs = certs;
		this.pkcs7 = null;
	}

	/**
	 * 添加证书到证书链末尾
	 * @param cert 要添加的证书
	 */
	public void addCert(java.security.cert.Certificate cert)
	{
		this.pkcs7 = null;

		java.security.cert.Certificate[] certsNew;

		// The new array is one longer; for example, with a chain of 2 the new cert lands at index
		// 2. A null cert is accepted.
		if (certs == null)
			certsNew = new java.security.cert.Certificate[1];
		else
			certsNew = new java.security.cert.Certificate[certs.length + 1];

		if (certs == null)
		{
			certsNew[0] = cert;
			this.certs = certsNew;
		}
		else
		{
			System.arraycopy(certs, 0, certsNew, 0, certs.length);
			certsNew[this.certs.length] = cert;
			this.certs = certsNew;
		}
	}

	/**
	 * 获取数字签名算法OID
	 * @return 数字签名算法OID
	 */
	public String getDigestEncryptionAlgOid()
	{
		return digestEncryptionAlgOid;
	}

	/**
	 * 设置数字签名算法OID
	 * @param digestEncryptionAlgOid 设置数字签名算法OID
	 */
	public void setDigestEncryptionAlgOid(String digestEncryptionAlgOid)
	{
		this.digestEncryptionAlgOid = digestEncryptionAlgOid;
		this.pkcs7 = null;
	}

	/**
	 * 获取证书颁发者DN，如：cn=xxcxx,ou=xxx,o=xxx,st=xxx,c=xx
	 * @return 证书颁发者DN，如：cn=xxcxx,ou=xxx,o=xxx,st=xxx,c=xx
	 */
	public String getSignCertIssuerSubject()
	{
		if (signCertIssuerSubject != null)
		{
			return signCertIssuerSubject;
		}

		if (signCertIssuerSubjectDer != null)
		{
			javax.security.auth.x500.X500Principal principal = new javax.security.auth.x500.X500Principal(
					signCertIssuerSubjectDer);

			// getName gives the RFC 2253 form, which need not match the spelling of a string set
			// earlier, and the result is cached.
			return (signCertIssuerSubject = principal.getName());
		}

		return null;
	}

	/**
	 * 设置证书颁发者DN，如：cn=xxcxx,ou=xxx,o=xxx,st=xxx,c=xx
	 * @param signCertIssuerSubject 颁发者DN，如：cn=xxcxx,ou=xxx,o=xxx,st=xxx,c=xx
	 */
	public void setSignCertIssuerSubject(String signCertIssuerSubject)
	{
		this.signCertIssuerSubject = signCertIssuerSubject;
		this.pkcs7 = null;
	}

	/**
	 * 获取签名证书序列号
	 * @return 签名证书序列号
	 */
	public BigInteger getSignCertSN()
	{
		return signCertSN;
	}

	/**
	 * 设置签名证书序列号
	 * @param signCertSN 签名证书序列号
	 */
	public void setSignCertSN(BigInteger signCertSN)
	{
		this.signCertSN = signCertSN;
		this.pkcs7 = null;
	}

	/**
	 * 获取数字签名值
	 * @return 数字签名值
	 */
	public byte[] getSignature()
	{
		return signature;
	}

	/**
	 * 设置数字签名值
	 * @param signature 数字签名值
	 */
	public void setSignature(byte[] signature)
	{
		this.signature = signature;
		this.pkcs7 = null;
	}

	/**
	 * 获取标识签名者的数字证书
	 * @return 标识签名者的数字证书
	 */
	public java.security.cert.X509Certificate getSignCert()
	{
		// A match is cached in signCert and is not cleared by any setter. A miss returns null and
		// the search runs again on the next call.
		if (signCert == null)
		{
			if (certs != null && certs.length > 0)
			{
				for (int i = 0, len = certs.length; i < len; i++)
				{
					java.security.cert.X509Certificate x509Cert;

					try
					{
						// Casting a certificate that is not X.509 throws ClassCastException; it is
						// logged and skipped.
						x509Cert = (java.security.cert.X509Certificate) certs[i];
					}
					catch (Exception e)
					{
						ConsoleLogger.logException(e);
						continue;
					}

					if (signCertIssuerSubjectDer == null)
					{
						// Derives the DER form from the string so the comparison below can use it.
						// If both forms are null, Arrays.equals against null is false.
						getSignCertIssuerSubjectDer();
					}

					// A null signCertSN makes equals false, so no certificate matches.
					if (x509Cert.getSerialNumber().equals(signCertSN)
							&& Arrays.equals(x509Cert.getIssuerX500Principal()
									.getEncoded(), signCertIssuerSubjectDer))
					{
						// 序列号和颁发者都相等则认为找到了
						return (this.signCert = x509Cert);
					}
				}
			}

			return null;
		}

		return signCert;
	}
}
