/*
 * Builds a PKCS#7 signature. getCertificateSign has DigitalSignature sign the GBK bytes of a
 * message, passed as hex, and reads the signer certificate from the returned PKCS7 certificate
 * path. SignSD then wraps the raw signature and that certificate into Base64-encoded SignedData.
 * The static block registers the BouncyCastle provider only if it is absent, so the "BC" lookups
 * succeed.
 */
package Utils;

import Log.BTCLogManager;

import android.util.Base64;

import com.symetor.hce.PBOCHCE.sign.PKCS7SignedData;
import com.symetor.hce.PBOCHCE.sign.Utils;
import com.symetor.hce.PBOCHCE.sign.PKCS7SignedDataGenerater;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CommonSignUtil {
	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * 证书签名
	 * @return 签名结果字符串; 失败时返回null或者errorcode + message;
	 */
	public static String getCertificateSign(String message) throws NoSuchProviderException {

		// The returned map must carry hex strings under "cerString" and "signData"; if GBK
		// encoding is unsupported the map stays null and the method returns null.
		HashMap digitalSignature = null;
		try {
			digitalSignature = DigitalSignature.getDigitalSignature(Utils
					.toHex(message.getBytes("GBK")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BTCLogManager.logI(e.toString());
		}

		if (digitalSignature == null) {
			BTCLogManager.logI("digitalSinature为空！");
			return null;
		}

		try {
			String cerString = (String) digitalSignature.get("cerString");

			BTCLogManager.logI("digitalSignature cert length is = " + "\n"
					+ Utils.getByteArray(cerString).length);

			InputStream in = new ByteArrayInputStream(Utils.getByteArray(cerString));

			CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
			CertPath cp = cf.generateCertPath(in, "PKCS7");
			List<? extends Certificate> certList = cp.getCertificates();
			// Only the first certificate in the path is used as the signer.
			X509Certificate cer = (X509Certificate) certList.get(0);

			byte[] localSignData = Utils.getByteArray((String) digitalSignature
					.get("signData"));

			String finalSignature = SignSD(localSignData, cer, false);

			BTCLogManager.logI("签名完成");

			return finalSignature;
		} catch (CertificateException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * Records SHA-1 as the digest and rsaEncryption as the signature algorithm, together with the
	 * issuer DER and serial of cer, and embeds cer as the only certificate; indata must already be
	 * the finished signature. Generation errors return 20009001 or 20009002 followed by the
	 * exception message instead of Base64.
	 */
	public static String SignSD(byte[] indata, X509Certificate cer,
			boolean detach) {
		PKCS7SignedData sd = new PKCS7SignedData();

		String alg = "1.3.14.3.2.26"; // SHA-1
		sd.setDigestAlgOid(alg);

		alg = "1.2.840.113549.1.1.1"; // rsaEncryption
		sd.setDigestEncryptionAlgOid(alg);

		sd.setSignCertIssuerSubjectDer(cer.getIssuerX500Principal().getEncoded());

		sd.setSignCertSN(cer.getSerialNumber());
		sd.setSignature(indata);

		Certificate[] certs = new Certificate[1];
		certs[0] = cer;
		sd.setCerts(certs);

		PKCS7SignedDataGenerater generater = new PKCS7SignedDataGenerater(sd);
		byte[] output = null;
		try {
			output = generater.generatePKCS7SignedData();
		} catch (CertificateEncodingException e) {
			return "20009001" + e.getMessage();
		} catch (IOException e) {
			return "20009002" + e.getMessage();
		}

		return new String(Base64.encode(output, Base64.NO_WRAP));
	}
}
