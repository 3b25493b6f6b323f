/*
 * Drives the PKI applet of a recorded card image under Robolectric: PIN check, key files and a
 * PKCS#10 request, signing, certificate download, and a certificate read that spans two card
 * answers. The card image answers commands and also keeps what it received, so the tests check the
 * commands sent as well as the results.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.card.CardImage;

/** SD-card certificates on the PKI applet of cards/sd_pki.txt: PIN check, P10, download, signing. */
@RunWith(RobolectricTestRunner.class)
public class SdCertificateTest {

	@Test
	public void pinP10DownloadAndSigning() throws Exception {
		CardImage card = CardImage.load(getClass().getResourceAsStream("/cards/sd_pki.txt"));
		SmartSDLib.insert(card);
		PCSC pcsc = new PCSC();
		assertEquals(0, pcsc.VerifyPin());

		pcsc.createFiles();
		JcaPKCS10CertificationRequest p10 = new JcaPKCS10CertificationRequest(CardImage.hex(pcsc.createP10()));
		// Characters 4 to 259 of the card's answer to that command are 256 hex digits, a 128-byte
		// modulus after a 2-byte prefix; %0256X pads the request's modulus to the same width so
		// the two strings can be compared.
		String modulus = card.get("01470001021024").substring(4, 260);
		assertEquals(modulus, String.format("%0256X", ((RSAPublicKey) p10.getPublicKey()).getModulus()));

		String content = "3C54583E6F726465723C2F54583E";
		HashMap<String, String> signed = DigitalSignature.getDigitalSignature(content);
		byte[] der = CardImage.hex(signed.get("cerString"));
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(cert.getPublicKey());
		// The signature covers the characters of the hex text itself, not the bytes those hex
		// digits spell.
		verifier.update(content.getBytes());
		assertTrue(verifier.verify(CardImage.hex(signed.get("signData"))));

		pcsc.downcert(signed.get("cerString"));
		pcsc.set_downcert();
		// The card must have received the first 396 hex digits, 198 bytes, of the certificate
		// right after that prefix.
		assertTrue(card.received.contains("01D68D00C801B9" + signed.get("cerString").substring(0, 396)));
		assertTrue(pcsc.is_downcert());
		// Issue 17, job 6: the common name, read through the INFOSEC provider MyApplication registers
		assertEquals("somebody", DigitalSignature.getCertCn());
	}

	@Test
	public void readsACertificateWhoseLastByteIsInTheNextRead() throws Exception {
		// 254 bytes and the 2-byte length make 256: one byte more than the first read gives
		String cert = "5A".repeat(254);
		java.util.Scanner in = new java.util.Scanner(getClass().getResourceAsStream("/cards/sd_pki.txt"), "UTF-8").useDelimiter("\\A");
		// The first answer holds the 2-byte length and 253 certificate bytes (506 hex digits), 255
		// bytes in all. The second answer holds the one byte left, so readCerFile must join two
		// reads to return all 508 digits.
		SmartSDLib.insert(CardImage.parse(in.next() + "\n01B08D00FF 00FE" + cert.substring(0, 506) + "9000\n01B000FFFF "
				+ cert.substring(506) + "9000\n"));
		assertEquals(cert, CertificateAppApis.readCerFile());
	}
}
