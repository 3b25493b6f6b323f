package com.symetor.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.unionpay.mobile.android.hce.service.HCEUnionpayService;
import com.unionpay.mobile.android.hce.service.IHCEBankService;
import com.unionpay.mobile.android.hce.service.IHCECallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HCEUnionpayService, bound as the manifest declares it. getCardInfo checks the caller's signed
 * timestamp against the certificate stored in the card database; the stand-in for the vendor TSM
 * library does not decode that certificate, so no signature passes and the client gets error 01,
 * and getPayInfo without a session key gets error 01 too.
 */
@RunWith(RobolectricTestRunner.class)
public class HceUnionpayServiceTest {

	@Before
	public void fresh() throws Exception {
		HceTests.reset();
		YunpayHBFactory.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void aBoundClientIsAnsweredThroughItsCallback() throws Exception {
		IHCEBankService service = IHCEBankService.Stub.asInterface(Robolectric.setupService(HCEUnionpayService.class)
				.onBind(new Intent(RuntimeEnvironment.getApplication(), HCEUnionpayService.class)));
		AtomicReference<String> answer = new AtomicReference<>();
		IHCECallback callback = new IHCECallback.Stub() {
			public void onResult(String result, String extra) { answer.set("result " + result); }
			public void onError(String error) { answer.set(error); }
		};
		String signed = "{\"org\":\"" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "\",\"enc\":\"00112233\"}";
		assertNull(service.getCardInfo(signed, "", callback));
		assertEquals("{\"errCode\":\"01\"}", answer.get());

		answer.set(null);
		service.getPayInfo("card", "tags", "", callback);
		HceTests.await(answer);
		assertEquals("{\"errCode\":\"01\"}", answer.get());
	}
}
