/*
 * Reads DER ContentInfo/SignedData bytes into a new PKCS7SignedData. parse walks down to the
 * children of the SignedData SEQUENCE, steps past version and digest algorithms, and then handles
 * each later element by its tag: SEQUENCE for the content, [0] for certificates and SET for signer
 * infos. parseSignerInfo fills in the signer fields from the first SignerInfo only. DERSegment
 * does all navigation.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class PKCS7SignedDataParser
{
	public static PKCS7SignedData parse(byte[] pkcs7_1, String provider)
			throws NoSuchProviderException, CertificateException
	{
		PKCS7SignedData signedData = new PKCS7SignedData();

		// SignedData DER 编码
		DERSegment signedDataDER = new DERSegment(pkcs7_1);
		// The children of the outer SEQUENCE are the content type OID and the [0] wrapper.
		DERSegment segment = signedDataDER.getInnerDERSegment();

		// 跳过OBJECT IDENTIFIER，取第二个节点
		segment = segment.getDERSegment(1);

		// 获取PKCS#7 v1.5的核心数据：SignedData
		segment = segment.getInnerDERSegment();

		// The first step enters [0] to reach the SignedData SEQUENCE; this second step lists its
		// children.
		segment = segment.getInnerDERSegment();

		DERSegment sub = null;

		CertificateFactory factory;

		// subDERSegment(2) is used to start past the first two children, version and
		// digestAlgorithms.
		segment = segment.subDERSegment(2);

		while (segment.hasMoreDERSegment())
		{
			DERSegment tmpSegment = segment.nextDERSegment();

			// The tag is masked to an unsigned value: 48 is SEQUENCE, 160 is [0] and 49 is SET.
			switch (tmpSegment.getType() & 0xff)
			{
			case 48:
				// The path runs from contentInfo to its second child [0], then to the OCTET STRING
				// inside and its raw bytes.
				signedData.setContent(tmpSegment.getInnerDERSegment()
						.getDERSegment(1).getInnerDERSegment().getInnerData());

				break;

			case 160:
			{
				sub = tmpSegment.getInnerDERSegment();

				// A factory is made per certificates block; a named provider that is not installed
				// throws NoSuchProviderException out of parse. One provider name selects a
				// different certificate type string.
				if (provider == null)
				{
					factory = CertificateFactory.getInstance( "X.509");
				}
				else
				{
					factory = CertificateFactory.getInstance(
							provider.equals("INFOSEC") ? "X.509FX" : "X.509", provider );
				}
				
				while (sub.hasMoreDERSegment())
				{
					DERSegment cert = sub.nextDERSegment();

					// Each certificate element is parsed from its full encoding and appended in
					// document order.
					signedData.addCert(factory
							.generateCertificate(new ByteArrayInputStream( cert.getEncoded())));
				}
				break;
			}

			case 49:
			{
				sub = tmpSegment.getInnerDERSegment();
				// Only the first SignerInfo in the SET is read; any others are ignored.
				parseSignerInfo(signedData, sub.getDERSegment(0));
				break;
			}
			default:
				break;
			}
		}

		return signedData;
	}

	/**
	 * Steps inside SignerInfo and skips its version. The flag counter tells the SEQUENCE children
	 * apart by order: 0 is issuerAndSerialNumber, 1 is the digest algorithm and 2 is the signature
	 * algorithm. Any other tag, such as a [0] attribute block, leaves flag unchanged.
	 */
	private static void parseSignerInfo(PKCS7SignedData signedData,
			DERSegment signerInfo)
	{
		signerInfo = signerInfo.getInnerDERSegment();
		signerInfo = signerInfo.subDERSegment(1);

		DERSegment sub = null;
		int flag = 0;
		String oid;
		while (signerInfo.hasMoreDERSegment())
		{
			DERSegment segment = signerInfo.nextDERSegment();

			switch (segment.getType() & 0xff)
			{
			case 48:
			{
				switch (flag)
				{
				case 0:
				{
					sub = segment.getInnerDERSegment();

					// The whole issuer Name element, tag included, is stored so that it equals
					// X509Certificate.getIssuerX500Principal().getEncoded() in getSignCert.
					signedData.setSignCertIssuerSubjectDer(sub
							.nextDERSegment().getEncoded());
					sub = sub.nextDERSegment();
					// BigInteger reads the content as two's complement, the reverse of toByteArray
					// in the generator.
					signedData.setSignCertSN(new BigInteger(sub.getInnerData()));

					break;
				}

				case 1:
				{
					sub = segment.getInnerDERSegment().getDERSegment(0);
					// The first child of an AlgorithmIdentifier is the OID; its content bytes
					// become the dotted string form the setters hold.
					oid = DERUtil.ASN12OID(sub.getInnerData());
					signedData.setDigestAlgOid(oid);
					break;
				}

				case 2:
				{
					sub = segment.getInnerDERSegment().getDERSegment(0);
					oid = DERUtil.ASN12OID(sub.getInnerData());
					signedData.setDigestEncryptionAlgOid(oid);
					break;
				}
				}

				++flag;
				break;
			}
			case 4:
			{
				signedData.setSignature(segment.getInnerData());
				break;
			}

			default:
				break;
			}
		}
	}
}
