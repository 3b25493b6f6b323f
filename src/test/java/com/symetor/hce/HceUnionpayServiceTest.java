/*
 * Binds HCEUnionpayService through its onBind Intent and calls it through the IHCEBankService AIDL
 * interface, as a client would. The test makes an RSA key pair and a self-signed certificate, then
 * writes that certificate and a known 3DES key and vector into the NetWork table, so the service
 * can check a client's signature. A signed timestamp makes getCardInfo return a session key sealed
 * with that 3DES key. The session key then decodes the card list and encodes the getPayInfo
 * arguments through EncryptUtils. Answers arrive on IHCECallback, and HceTests.await idles the
 * main looper until one is set.
 */
package com.symetor.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import com.unionpay.mobile.android.hce.service.EncryptUtils;
import com.unionpay.mobile.android.hce.service.HCEUnionpayService;
import com.unionpay.mobile.android.hce.service.IHCEBankService;
import com.unionpay.mobile.android.hce.service.IHCECallback;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * HCEUnionpayService, bound as the manifest declares it. The card database's UnionPay certificate and
 * 3DES key are stored encrypted by the vendor TSM library, whose decoding is not rebuilt, so the test
 * stores its own in their place: then a signed request gets the session key and the encrypted card list.
 */
@RunWith(RobolectricTestRunner.class)
public class HceUnionpayServiceTest {

	/**
	 * DES_KEY is 32 hex characters, a 16-byte double-length key; VECTOR is 16 hex characters, the
	 * 8-byte CBC block.
	 */
	private static final String DES_KEY = "00112233445566778899AABBCCDDEEFF", VECTOR = "0102030405060708";

	@Before
	public void fresh() throws Exception {
		HceTests.reset();
		YunpayHBFactory.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aSignedClientGetsTheSessionKeyAndTheCardList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Stores HCE_DPAN, so the card list returned later must contain it.
		HceTests.storeCard(context, HceKeysTest.HCE_DPAN);
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name unionpay = new X500Name("CN=UnionPay");
		// Issuer and subject are the same name and the certificate is signed with its own private
		// key, so its public key verifies the client's signatures.
		byte[] cert = new JcaX509v3CertificateBuilder(unionpay, BigInteger.ONE, new Date(0), new Date(4102444800000L), unionpay,
				keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		JHDBManager.DBOpenCloseHelper db = new JHDBManager.DBOpenCloseHelper();
		// The certificate is stored as the bytes of its Base64 text, in the row named
		// UNIONPAY_CERT; the column name is spelled as in the table.
		db.openDB(context).execSQL("update NetWork set NetWrokDESKEY=? where KEY_NAME='UNIONPAY_CERT'",
				new Object[]{Base64.getEncoder().encodeToString(cert).getBytes()});
		// Key and vector are stored as the bytes of their hex text, not as raw key bytes.
		db.openDB(context).execSQL("update NetWork set NetWrokDESKEY=?, VECTOR=? where KEY_NAME='UNIONPAY_3DES'",
				new Object[]{DES_KEY.getBytes(), VECTOR.getBytes()});
		// Closed before binding, so the service opens the database itself.
		db.closeDB();

		IHCEBankService service = IHCEBankService.Stub.asInterface(Robolectric.setupService(HCEUnionpayService.class)
				.onBind(new Intent(context, HCEUnionpayService.class)));
		AtomicReference<String> answer = new AtomicReference<>();
		IHCECallback callback = new IHCECallback.Stub() {
			public void onResult(String result, String extra) { answer.set(result); }
			public void onError(String error) { answer.set(error); }
		};

		// The timestamp is the message the client signs; it goes out as "org" and the signature as
		// "enc".
		String org = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// A value that is not a valid signature makes getCardInfo return null and report errCode
		// 01, already set when the call returns.
		assertNull(service.getCardInfo("{\"org\":\"" + org + "\",\"enc\":\"00112233\"}", "", callback));
		assertEquals("{\"errCode\":\"01\"}", answer.get());

		answer.set(null);
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(org.getBytes());
		// The SHA256withRSA signature over the timestamp bytes is sent as hex; the return value is
		// the sealed session key in hex.
		String sealedKey = service.getCardInfo("{\"org\":\"" + org + "\",\"enc\":\"" + HandleData.bytesToHexString1(signer.sign()) + "\"}", "", callback);
		HceTests.await(answer);
		Cipher des = Cipher.getInstance("DESede/CBC/NoPadding");
		// DESede needs 24 bytes, so the 16-byte key is followed by its first 8 bytes (16 hex
		// characters): 32 + 16 = 48 hex characters, giving K1 K2 K1.
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HandleData.HexString2Bytes(DES_KEY + DES_KEY.substring(0, 16)), "DESede"),
				new IvParameterSpec(HandleData.HexString2Bytes(VECTOR)));
		// NoPadding means the sealed key must be a whole number of 8-byte blocks; the plain bytes
		// in hex are the session key.
		String sessionKey = HandleData.bytesToHexString1(des.doFinal(HandleData.HexString2Bytes(sealedKey)));
		String cards = EncryptUtils.decode(answer.get(), sessionKey);
		assertTrue(cards, cards.contains("\"num\":\"" + HceKeysTest.HCE_DPAN + "\""));

		// Key renewal for the card goes through PBOCApp's blank PPSE token, so it is refused (03).
		answer.set(null);
		// Card number and amount tag 9F02 are each encoded with the session key, as the service
		// expects for both arguments.
		service.getPayInfo(EncryptUtils.encode(HceKeysTest.HCE_DPAN, sessionKey),
				EncryptUtils.encode("{\"tag_9F02\":\"000000000100\"}", sessionKey), "", callback);
		HceTests.await(answer);
		assertEquals("{\"errCode\":\"03\"}", answer.get());
	}
}
