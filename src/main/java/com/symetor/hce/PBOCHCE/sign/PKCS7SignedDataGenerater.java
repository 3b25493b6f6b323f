/*
 * Writes a PKCS#7 ContentInfo that wraps SignedData, taking its values from a PKCS7SignedData.
 * generatePKCS7SignedData appends version, a digest algorithm SET, the data content info, the
 * optional [0] certificates and a SignerInfos SET, then wraps them in SEQUENCE, [0], the
 * SignedData OID and an outer SEQUENCE. Each part is kept in a field after it is first built, and
 * a later call reuses it. setParas clears those caches. The part setters let a caller supply
 * prebuilt DER that is then used verbatim.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;

public class PKCS7SignedDataGenerater extends DERObjectGenerater
{
	private PKCS7SignedData paras;
	/**
	 * A complete DER INTEGER element (tag 0x02, length 1), used as the version in both SignedData
	 * and SignerInfo.
	 */
	private byte[] version = new byte[] { 0x02, 0x01, 0x01 };

	// 签名数据
	private byte[] digestAlgorithms;
	private byte[] contentInfo;
	private byte[] certificates;

	// 签名者
	private byte[] issuerAndSerialNumber;
	private byte[] digestAlgorithm;
	private byte[] digestEncryptionAlgorithm;
	private byte[] encryptDigest;

	public PKCS7SignedDataGenerater(PKCS7SignedData paras)
	{
		this.paras = paras;
	}

	/**
	 * 产生PKCS7 SignedData数据
	 * @return PKCS7 SignedData的DER编码
	 * @throws CertificateEncodingException
	 * @throws IOException
	 */
	public byte[] generatePKCS7SignedData() throws CertificateEncodingException,
			IOException
	{
		// Appending to an empty array starts the body with the version element.
		byte[] src = DERUtil.connect(new byte[0], version);

		if (digestAlgorithm == null)
		{
			// Built first because generateSignerInfo reuses digestAlgorithm; this holds even when
			// a caller preset digestAlgorithms.
			digestAlgorithm = generateAlgorithmIdentifier(paras
					.getDigestAlgOid());
		}

		if (digestAlgorithms == null)
		{
			// Tag 0x31 makes a SET holding the single algorithm identifier.
			digestAlgorithms = DERUtil.generateDERCode(0x31, digestAlgorithm);
		}

		src = DERUtil.connect(src, digestAlgorithms);

		if (contentInfo == null)
		{
			contentInfo = OID_PKCS7_DATA;

			if (paras.getContent() == null)
			{
				// Null content is replaced on paras itself, which also clears paras' cached
				// encoding.
				paras.setContent(new byte[0]);
			}

			// The content becomes an OCTET STRING, then an explicit [0], and is joined after the
			// data OID in a SEQUENCE. For example, 3 content bytes give 5 bytes (04 03 plus the
			// data) and then 7 bytes (A0 05 plus those 5), using short-form lengths.
			byte[] tmp = DERUtil.generateDERCode(4, paras.getContent());
			tmp = DERUtil.generateDERCode(0xA0, tmp);
			contentInfo = DERUtil.connect(contentInfo, tmp);
			contentInfo = DERUtil.generateDERCode(0x30, contentInfo);
		}
		src = DERUtil.connect(src, contentInfo);

		// A cached or preset certificates block is appended as-is. Otherwise the block is built
		// only for a non-empty chain, and an empty chain leaves the optional field out.
		if (certificates != null)
		{
			src = DERUtil.connect(src, certificates);
		}
		else
		{
			if (paras.getCerts() != null && paras.getCerts().length > 0)
			{
				certificates = new byte[0];
				java.security.cert.Certificate[] certs = paras.getCerts();
				for (int i = 0; i < certs.length; ++i)
				{
					// getEncoded may throw CertificateEncodingException, which ends generation.
					certificates = DERUtil.connect(certificates, certs[i]
							.getEncoded());
				}

				certificates = DERUtil.generateDERCode(0xA0, certificates);

				src = DERUtil.connect(src, certificates);
			}
		}

		// The signer infos always follow the certificates; no CRL field is written.
		src = DERUtil.connect(src, generateSignerInfo());

		src = DERUtil.generateDERCode(0x30, src);

		src = DERUtil.generateDERCode(0xA0, src);

		src = DERUtil.connect(OID_PKCS7_SIGNEDDATA, src);

		src = DERUtil.generateDERCode(0x30, src);

		return src;
	}

	/**
	 * Builds a SET holding one SignerInfo with version, issuerAndSerialNumber, digestAlgorithm,
	 * digestEncryptionAlgorithm and the signature as an OCTET STRING, and no attributes. It relies
	 * on digestAlgorithm already being set by generatePKCS7SignedData.
	 */
	private byte[] generateSignerInfo() throws IOException
	{
		byte[] src = DERUtil.connect(new byte[0], version);

		if (issuerAndSerialNumber == null)
		{
			if (paras.getSignCertIssuerSubjectDer() == null)
			{
				issuerAndSerialNumber = generateDN(paras
						.getSignCertIssuerSubject());
			}
			else
			{
				issuerAndSerialNumber = paras.getSignCertIssuerSubjectDer();
			}

			// toByteArray gives minimal two's-complement bytes, as a DER INTEGER needs; for
			// example, serial 128 gives 00 80. A null serial throws NullPointerException.
			byte[] tmp = DERUtil.generateDERCode(2, paras.getSignCertSN()
					.toByteArray());
			issuerAndSerialNumber = DERUtil.connect(issuerAndSerialNumber, tmp);
			issuerAndSerialNumber = DERUtil.generateDERCode(0x30,
					issuerAndSerialNumber);
		}

		src = DERUtil.connect(src, issuerAndSerialNumber);

		src = DERUtil.connect(src, digestAlgorithm);

		// Unlike the other parts, this identifier is rebuilt on every call rather than read from
		// its cache.
		digestEncryptionAlgorithm = generateAlgorithmIdentifier(paras
				.getDigestEncryptionAlgOid());
		src = DERUtil.connect(src, digestEncryptionAlgorithm);

		encryptDigest = DERUtil.generateDERCode(4, paras.getSignature());
		src = DERUtil.connect(src, encryptDigest);

		src = DERUtil.generateDERCode(0x30, src);

		src = DERUtil.generateDERCode(0x31, src);

		return src;
	}

	public PKCS7SignedData getParas()
	{
		return paras;
	}

	/**
	 * Pointing at new parameters clears every cached part except version, so nothing from the old
	 * parameters leaks into the next encoding.
	 */
	public void setParas(PKCS7SignedData paras)
	{
		this.paras = paras;

		digestAlgorithms = null;
		contentInfo = null;
		certificates = null;
		issuerAndSerialNumber = null;
		digestAlgorithm = null;
		digestEncryptionAlgorithm = null;
		encryptDigest = null;
	}

	public byte[] getDigestAlgorithms()
	{
		return digestAlgorithms;
	}

	/**
	 * Values set through these setters are used verbatim by the next generatePKCS7SignedData while
	 * their field stays non-null.
	 */
	public void setDigestAlgorithms(byte[] digestAlgorithms)
	{
		this.digestAlgorithms = digestAlgorithms;
	}

	public byte[] getContentInfo()
	{
		return contentInfo;
	}

	public void setContentInfo(byte[] contentInfo)
	{
		this.contentInfo = contentInfo;
	}

	public byte[] getCertificates()
	{
		return certificates;
	}

	public void setCertificates(byte[] certificates)
	{
		this.certificates = certificates;
	}

	public byte[] getIssuerAndSerialNumber()
	{
		return issuerAndSerialNumber;
	}

	public void setIssuerAndSerialNumber(byte[] issuerAndSerialNumber)
	{
		this.issuerAndSerialNumber = issuerAndSerialNumber;
	}

	public byte[] getDigestAlgorithm()
	{
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(byte[] digestAlgorithm)
	{
		this.digestAlgorithm = digestAlgorithm;
	}

	public byte[] getDigestEncryptionAlgorithm()
	{
		return digestEncryptionAlgorithm;
	}

	public void setDigestEncryptionAlgorithm(byte[] digestEncryptionAlgorithm)
	{
		this.digestEncryptionAlgorithm = digestEncryptionAlgorithm;
	}

	public byte[] getEncryptDigest()
	{
		return encryptDigest;
	}

	public void setEncryptDigest(byte[] encryptDigest)
	{
		this.encryptDigest = encryptDigest;
	}

	public byte[] getVersion()
	{
		return version;
	}

	public void setVersion(byte[] version)
	{
		this.version = version;
	}
}
