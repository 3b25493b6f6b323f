/*
 * Produces a Base64 PKCS#7 signed-data message over a byte array, using an RSA key from a PKCS#12
 * key store file. AttachedSign and DetachedSign both delegate to Sign. Sign loads the store with
 * the PIN, takes the first key entry and computes a SHA1withRSA signature. It then passes the
 * signature, the signer certificate details and, in attached mode, the original data to
 * PKCS7SignedDataGenerater. Failures are not thrown; instead the returned string starts with an
 * eight-digit code followed by the exception message.
 */
package com.symetor.hce.PBOCHCE.sign;

import org.bouncycastle.util.encoders.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class CommonSignUtil1 {

	/**
	 * 证书库类型
	 */
	private String keystoreType;
	/**
	 * 证书文件名
	 */
	private String CertFile ="91393761S.pfx";
	/**
	 * 证书别名
	 */
	private String CertAlias="1192E4F5-31F2-49ca-AF11-31A15BC82852";

	/**
	 * Signs a fixed sample in detached mode and discards the returned string.
	 */
	public static void main(String[] args) {
		byte[] sSignCertBase64 = "PHRzbT48cGVyc29uX3BheW1lbnRfZW52dHlwZT4xMTM8L3BlcnNvbl9wYXltZW50X2VudnR5cGU+PHRlcm1pbmFsSUQ+MDA4MTMxRkU0NTRBNDMwMDAwMDA8L3Rlcm1pbmFsSUQ+PHNhZmV0eV9lcXVpcG1lbnQ+PC9zYWZldHlfZXF1aXBtZW50PjxwYXltZW50X2NhcnJpZXI+MDExMTAxMDMwMDAwMDAwMDA5MjYwMjAyMDA4MDAwMDgwMDAwMDAwMDEyPC9wYXltZW50X2NhcnJpZXI+PHNlbmRlcklEPjMwMDAwMDAwMDA8L3NlbmRlcklEPjxyZWNlaXZlcklEPjFGRkZGRjwvcmVjZWl2ZXJJRD48cmVjZWl2ZXJXb3JrdHlwZT4xPC9yZWNlaXZlcldvcmt0eXBlPjxpbnRlcmZhY2VWZXJzaW9uPjAxLjAxLjAxPC9pbnRlcmZhY2VWZXJzaW9uPjx0cmFuc1RpbWVTb3VyY2U+MjAxNDA4MjQxMDA4NTc8L3RyYW5zVGltZVNvdXJjZT48dHJhbnNUaW1lRGVzdGluYXRpb24+PC90cmFuc1RpbWVEZXN0aW5hdGlvbj48dHJhbnNOb1NvdXJjZT4wOTkyPC90cmFuc05vU291cmNlPjx0cmFuc05vRGVzdGluYXRpb24+PC90cmFuc05vRGVzdGluYXRpb24+PHRyYW5zQ29kZT4xMDA5PC90cmFuc0NvZGU+PHRyYWRlVHlwZT4wMTwvdHJhZGVUeXBlPjxjaGFubmVsVHlwZT4wMTwvY2hhbm5lbFR5cGU+PGFjY291bnRUeXBlPjA8L2FjY291bnRUeXBlPjxvcHRpb25Db2RlPjA8L29wdGlvbkNvZGU+PHJlcXVlc3Q+PFNFSUQ+MDExMTAxMDMwMDAwMDAwMDA5MjYwMjAyMDA4MDAwMDgwMDAwMDAwMDEyPC9TRUlEPjwvcmVxdWVzdD48L3RzbT4=".getBytes();
		new CommonSignUtil1().DetachedSign(sSignCertBase64, "1111");
	}
	
	/**
	 * The store type goes to KeyStore.getInstance; the file path is relative, so it resolves
	 * against the process working directory.
	 */
	public CommonSignUtil1(){
		this.keystoreType = "PKCS12";
		this.CertFile="91393761S.pfx";
		this.CertAlias="1192E4F5-31F2-49ca-AF11-31A15BC82852";
	}

	// 使用私钥对数据进行PKCS7格式的签名，并前附签名数据（原文）
	public String AttachedSign(byte[] originData, String PIN) {
		return Sign(originData, PIN, true);
	}

	/**
	 * The only difference from AttachedSign is that originData is not embedded as content.
	 */
	public String DetachedSign(byte[] originData, String PIN) {
		return Sign(originData, PIN, false);
	}

	/**
	 * @param isAttach:
	 *            true为附签名数据，false为分离式
	 * @return BASE64编码的PKCS7签名数据，失败时返回错误码加错误信息
	 */
	private String Sign(byte[] originData, String PIN, boolean isAttach) {
		String errorCode;
		// 读取keystore ，获得私钥和证书链
		KeyStore tKeyStore;
		PrivateKey tPrivateKey = null;
		java.security.cert.X509Certificate tX509Certificate = null;
		try {
			tKeyStore = KeyStore.getInstance(keystoreType);
			File certificateLocation = new java.io.File(CertFile);
			char nPassword[] = null;
			// The same PIN unlocks both the store and the private key entry.
			nPassword = PIN.toCharArray();
			java.io.FileInputStream fis = new java.io.FileInputStream(
					certificateLocation);
			try {
				tKeyStore.load(fis, nPassword);
			} finally {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
			java.util.Enumeration<String> enumas = tKeyStore.aliases();
			// Aliases are scanned in the store's enumeration order, and trusted-certificate
			// entries are skipped.
			while (enumas.hasMoreElements()) {// 只取第一个私钥条目
				String keyAlias = enumas.nextElement();
				if (tKeyStore.isKeyEntry(keyAlias)) {
					tPrivateKey = (PrivateKey) tKeyStore.getKey(keyAlias,
							nPassword);
					tX509Certificate = (X509Certificate) tKeyStore
							.getCertificate(keyAlias);
					break;
				}
			}

			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(tPrivateKey);
			signature.update(originData);
			// The signature is computed directly over originData.
			byte[] pkcs7 = signature.sign();

			PKCS7SignedData sv = new PKCS7SignedData();
			// These OIDs identify SHA-1 and RSA encryption, matching the SHA1WithRSA signature
			// above; changing that algorithm means changing both.
			sv.setDigestAlgOid("1.3.14.3.2.26");
			sv.setDigestEncryptionAlgOid("1.2.840.113549.1.1.1");
			if (isAttach) {
				sv.setContent(originData);
			}
			// The issuer name and serial number identify the signer certificate within the
			// message.
			sv.setSignCertIssuerSubjectDer(tX509Certificate.getIssuerX500Principal()
					.getEncoded());
			sv.setSignCertSN(tX509Certificate.getSerialNumber());
			sv.setSignature(pkcs7);
			sv.setCerts(new java.security.cert.Certificate[] { tX509Certificate });

			PKCS7SignedDataGenerater gen = new PKCS7SignedDataGenerater(sv);
			byte[] p7d = gen.generatePKCS7SignedData();
			byte[] Pkcs7cms;
				// Base64 output is ASCII, so the String conversion with the default charset keeps
				// it intact.
				Pkcs7cms = Base64.encode(p7d);
			return new String(Pkcs7cms);
		} catch (InvalidKeyException e) {
			errorCode = "10001001" + e.getMessage();
		} catch (SignatureException e) {
			errorCode = "10002001" + e.getMessage();
		} catch (KeyStoreException e) {			
			errorCode = "10003001" + e.getMessage();
		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it must be caught first to
			// get its own code; Java rejects the reverse order.
			errorCode = "10004001" + e.getMessage();
		} catch (UnrecoverableKeyException e) {
			errorCode = "10005001" + e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			errorCode = "10006001" + e.getMessage();
		} catch (CertificateException e) {
			errorCode = "10007001" + e.getMessage();
		} catch (IOException e) {
			errorCode = "10008001" + e.getMessage();
		} catch (Exception e) {
			// Any other exception, including runtime ones, ends up here under code 10009001.
			errorCode = "10009001" + e.getMessage();
		}
		// Reached only on failure, because success returns from inside the try.
		return errorCode;
	}
	

}
