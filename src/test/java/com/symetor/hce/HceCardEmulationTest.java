/*
 * Runs PBOCService as a set-up service and feeds it command APDUs as hex, reading each response
 * back as hex. storedDefaultCard stores a card, makes it the default with a user id, and registers
 * a trade callback that records each result as amount or error code followed by the Dpan. Tests
 * assert on the status word of each reply and, where a trade ends, on the recorded entry after
 * idling. Shared state is reset and the build tags set before every test.
 */
package com.symetor.hce;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.symetor.hce.PBOCHCE.PBOCService;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import com.symetor.hce.card.MobileCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * PBOCService, as the manifest declares it, answers a POS (the test) for the stored default card. The
 * FCI templates, the PPSE token and the PDOL_MAP keys in PBOCApp are blank in the source, so the
 * selects and the GPO answer 6985; the AID select still checks the card's limited-use key first.
 */
@RunWith(RobolectricTestRunner.class)
public class HceCardEmulationTest {

	/**
	 * Card number used both when storing the card and when checking the recorded trade.
	 */
	static final String DPAN = "6217009876543210";
	static final String PPSE = "00A404000E325041592E5359532E444446303100", AID = "00A4040008A00000033301010100";
	/**
	 * Built from pieces so each field of the GPO command stands apart.
	 */
	static final String GPO = "80A80000238321" + "26000000" + "000000000100" + "000000000000" + "0156" + "0000000000" + "0156" + "261219" + "00" + "12345678" + "00";
	/**
	 * Filled by the trade callback; as an instance field it starts empty for each test, since
	 * JUnit makes a new test object per test.
	 */
	final List<String> trades = new ArrayList<>();

	@Before
	public void fresh() throws Exception {
		HceTests.reset();
		// Set per test because Robolectric restores shadow state between tests.
		ShadowBuild.setTags("release-keys");
	}

	@Test
	public void answersAPosForTheStoredDefaultCard() throws Exception {
		PBOCService service = storedDefaultCard();
		assertEquals("6985", send(service, PPSE));
		assertEquals("6985", send(service, AID));
		assertEquals("6985", send(service, GPO));
		// The commands after the selects each get their own fixed status word; the last command
		// selects a different AID from the one above.
		assertEquals("6984", send(service, "00B2010C00"));
		assertEquals("6D00", send(service, "80AE8000120000000001000000000000000001560000000000"));
		assertEquals("6A82", send(service, "00A4040008A00000033301010900"));
	}

	@Test
	public void aCardWithNoKeyForItsNextAtcIsRefusedAndTheTradeFails() throws Exception {
		PBOCService service = storedDefaultCard();
		// Sets the stored ATC to 0005; the AID select then answers 6D00 instead of the 6985 seen
		// in the first test.
		HCECardModel.updateATC(RuntimeEnvironment.getApplication(), DPAN, "0005");
		send(service, PPSE);
		assertEquals("6D00", send(service, AID));
		// The failure callback comes later, so the recorded trade is read only after idling.
		HceTests.idle();
		// Error code 9001 and the card's Dpan, in the callback's code-space-Dpan format.
		assertEquals("9001 " + DPAN, trades.get(0));
	}

	@Test
	public void anEmptyCardStoreAnswers6984() throws Exception {
		// With no card stored, the first select already answers 6984.
		assertEquals("6984", send(Robolectric.setupService(PBOCService.class), PPSE));
	}

	private PBOCService storedDefaultCard() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PBOCService service = Robolectric.setupService(PBOCService.class);
		HceTests.storeCard(context, DPAN);
		// The service is set up before the card is stored; default card and user id go on the
		// shared YunpayHBApp instance.
		YunpayHBApp.mInstance.setDefaultPayNum(DPAN);
		YunpayHBApp.mInstance.setDefaultCurrentP6("P6-1");
		YunpayHBFactory.getInstance().setTradeCallback(new CallbackAggregation.TradeCallback() {
			public void onTradeSuccess(MobileCard card, double tradeAmount, String tradeDate, String consumeType, boolean isOnline) {
				trades.add(tradeAmount + " " + card.getDpan());
			}

			public void onTradeFailure(MobileCard card, int errorCode, String errorMsg) {
				trades.add(errorCode + " " + card.getDpan());
			}
		});
		return service;
	}

	private static String send(PBOCService service, String apdu) {
		// Hex in and hex out; null is passed for the extras Bundle of processCommandApdu.
		return HandleData.bytesToHexString1(service.processCommandApdu(HandleData.HexString2Bytes(apdu), null));
	}
}
