/*
 * Drives the card management API of YunpayHBFactory against a local TsmServer on port 18081, which
 * each test seeds with an account and later asks for the SMS code, the issued Dpan and the
 * requests it saw. Each asynchronous call goes through a small helper that hands an anonymous
 * callback an AtomicReference, waits with HceTests.await and returns ok or errorCode:errorMsg, so
 * one string compare covers both outcomes. The long test follows one card from SMS code and apply
 * through storing, default, password check, detail, transfer, trade log, balance, Fpan lookup and
 * deletion, then removes an abnormal card; the order matters because later steps reuse the card,
 * password and detail the earlier ones left.
 */
package com.symetor.hce;

import static com.symetor.hce.HceTests.BRANCH;
import static com.symetor.hce.HceTests.FPAN;
import static com.symetor.hce.HceTests.PASSWORD;
import static com.symetor.hce.HceTests.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.card.BraceletTest;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.UserP6IdHelper;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.TsmServer;

/**
 * Card management through YunpayHBFactory against the TSM and bank stand-in. Apply runs to the card
 * data and then fails: the first key update builds its field 55 from a SELECT whose PPSE token is
 * blank in the source, so the card is deleted again; the other steps use a card stored with the Dpan
 * the server issued.
 */
@RunWith(RobolectricTestRunner.class)
public class HceCardManagementTest {

	/**
	 * Application context shared by the SDK calls and the card database.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * getInstance returns a shared object, so init runs again in setUp after reset.
	 */
	final YunpayHBInterface hce = YunpayHBFactory.getInstance();

	@Before
	public void fresh() throws Exception {
		HceTests.reset();
		hce.init(context);
	}

	@Test
	public void managesACardWithTheBank() throws Exception {
		// try-with-resources closes the server even when an assertion fails, freeing the port for
		// the next test.
		try (TsmServer server = new TsmServer(18081)) {
			server.addAccount(FPAN, PHONE, PASSWORD, "1000.00", BRANCH);
			assertEquals("ok", sms(FPAN, PHONE));
			// The code the server made for this phone is fed back as the user's entry.
			hce.getDebitVerifyCode(server.smsCode(PHONE));
			UserP6IdHelper.getInstance().setUserP6Id("P6-1");
			// Only the error code prefix is checked.
			assertTrue(apply().startsWith("1002:"));
			String dpan = server.dpan(FPAN);
			// Index 4 is the fifth request the server received, which must carry ICMP03.
			assertEquals("ICMP03", server.requests().get(4).get("TXCODE"));
			// No card remains after the failed apply.
			assertEquals(0, hce.getMobileCardCount());

			// Stored under the issued Dpan so the later server calls recognise the card.
			HceTests.storeCard(context, dpan);
			assertEquals(dpan, hce.getMobileCardList().get(0).getDpan());
			assertEquals(1, hce.getHCECardCount());
			assertTrue(hce.setDefaultPayCard(dpan));
			assertEquals(dpan, hce.getDefaultPayCard().getDpan());
			hce.setHCEPayMode(StateConstants.PayModel.PAYMODEL_SCREEN_ON);
			assertEquals(StateConstants.PayModel.PAYMODEL_SCREEN_ON, hce.getHCEPayMode());

			// Password check against the account seeded above.
			assertEquals("ok", verify(dpan, PASSWORD));
			MobileCard card = hce.getDefaultPayCard();
			AtomicReference<Object> detail = new AtomicReference<>();
			card.getCardDetail(new CallbackAggregation.CardDetailCallback() {
				public void onSuccess(MobileCardDetail d) { detail.set(d); }
				public void onFailure(int errorCode, String errorMsg) { detail.set(errorMsg); }
			}, PASSWORD);
			HceTests.await(detail);
			// The detail maps back to the funding card number, with status 00.
			assertEquals(FPAN + " 00", ((MobileCardDetail) detail.get()).getCardNo() + " " + ((MobileCardDetail) detail.get()).getCardStatus());

			// A transfer of 250.00 out of 1000.00; the returned tax must be 0.00.
			assertEquals("0.00", transfer(dpan, PASSWORD, "250.00"));
			AtomicReference<Object> log = new AtomicReference<>();
			// Both date bounds are today in yyyyMMdd form, so the transfer just made falls in
			// range.
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			hce.getCardTradeLogInfo(new CallbackAggregation.QueryTradeLogInfo() {
				public void onSuccess(CardTradeLogBean bean) { log.set(bean); }
				public void onFailure(String errorMsg) { log.set(errorMsg); }
			}, today, today, dpan, "1", BRANCH, true);
			HceTests.await(log);
			// The first group ends with the amount as a debit and the payee account.
			assertTrue(((CardTradeLogBean) log.get()).getGroups().get(0).endsWith("|-250.00|6228480000000000"));

			AtomicReference<Object> main = new AtomicReference<>();
			hce.getDebitMainInfo(HCECardModel.getHCECardByCardNo(context, dpan), new CallbackAggregation.DebitMainInfoCallBack() {
				public void onSuccess(MineCard c) { main.set(c.getCardRemainMain()); }
				public void onFailure(String errorMsg) { main.set(errorMsg); }
			}, PASSWORD, false);
			HceTests.await(main);
			// 1000.00 less the 250.00 transfer leaves 750.00.
			assertEquals("750.00", main.get());

			AtomicReference<String> fpan = new AtomicReference<>();
			// The result comes as a Message on the main looper; what must echo the 7 passed below.
			hce.getFpan(context, new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) { fpan.set(msg.what + " " + msg.obj); }
			}, 7, dpan, BRANCH);
			HceTests.await(fpan);
			// The reply itself is the assertion message, so a failure shows it.
			assertTrue(fpan.get(), fpan.get().startsWith("7 ") && fpan.get().contains("<CRD_NO>" + FPAN + "</CRD_NO>"));

			AtomicReference<String> deleted = new AtomicReference<>();
			card.deleteCard((MobileCardDetail) detail.get(), new CallbackAggregation.DeleteCardCallback() {
				public void onSuccess() { deleted.set("ok"); }
				public void onFailure(int errorCode, String errorMsg) { deleted.set(errorMsg); }
			});
			HceTests.await(deleted);
			assertEquals("ok", deleted.get());
			// Deletion must be the last request the server saw.
			assertEquals("ICMP04", server.last().get("TXCODE"));
			assertEquals(0, hce.getMobileCardCount());

			// User id set again before saving a card directly.
			UserP6IdHelper.getInstance().setUserP6Id("P6-1");
			// Stores a card straight through PBOCApp, without apply, for deleteAbnormalCards to
			// remove.
			PBOCApp.saveCardData(context, HceTests.personalData(dpan), "0001#00112233445566778899AABBCCDDEEFF#19010100#29010100", FPAN, "01", "p1", "HCE", BRANCH);
			AtomicReference<String> abnormal = new AtomicReference<>();
			hce.deleteAbnormalCards(context, new CallbackAggregation.DeleteAbnormalCallBack() {
				public void onSuccess() { abnormal.set("ok"); }
				public void onFailure(String errorMsg) { abnormal.set("failed"); }
			});
			HceTests.await(abnormal);
			assertEquals("ok", abnormal.get());
			assertEquals(0, HCECardModel.getAbnormalHCECardList(context).size());
			// No thread may be left looping in TSMRequest once the work is done.
			assertFalse(BraceletTest.aThreadLoopsIn(TSMRequest.class.getName()));
		}
	}

	@Test
	public void refusedRequestsReachTheErrorCallbacks() throws Exception {
		try (TsmServer server = new TsmServer(18081)) {
			server.addAccount(FPAN, PHONE, PASSWORD, "100.00", BRANCH);
			// An unknown card number is refused with 1001 before the known one is tried.
			assertEquals("1001:card not known", sms("6217000000000000", PHONE));
			assertEquals("ok", sms(FPAN, PHONE));
			// Picks a six-digit code that always differs from the one the server sent, so apply
			// must be refused.
			hce.getDebitVerifyCode("000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
			assertEquals("1002:wrong SMS code", apply());

			// Stored under the Fpan itself, since no Dpan was issued in this test.
			HceTests.storeCard(context, FPAN);
			// A wrong password gives code 1.
			assertEquals("1:wrong password", verify(FPAN, "222222"));
			// 100.00 funded but 250.00 requested, so the server's insufficient-balance message
			// comes back.
			assertEquals("该卡余额不足", transfer(FPAN, PASSWORD, "250.00"));
		}
	}

	@Test
	public void aRefusedSaveOfAStoredCardKeepsIt() throws Exception {
		// A card is already stored under this number.
		HceTests.storeCard(context, "6217009876543210");
		// Saving the same number again returns false, and the first card is kept.
		assertFalse(PBOCApp.saveCardData(context, HceTests.personalData("6217009876543210"),
				"0001#00112233445566778899AABBCCDDEEFF#19010100#29010100", FPAN, "01", "p1", "HCE", BRANCH));
		assertEquals(1, hce.getMobileCardCount());
	}

	/**
	 * Requests an SMS code for the card and phone; returns ok or code:message.
	 */
	private String sms(String fpan, String phone) throws Exception {
		AtomicReference<String> sms = new AtomicReference<>();
		hce.getDebitSMSVerifyCode(fpan, phone, "110101199001011234", new CallbackAggregation.SMSVerifyCallBack() {
			public void onSuccess() { sms.set("ok"); }
			public void onFailure(int errorCode, String errorMsg) { sms.set(errorCode + ":" + errorMsg); }
		});
		HceTests.await(sms);
		return sms.get();
	}

	private String apply() throws Exception {
		AtomicReference<String> apply = new AtomicReference<>();
		// Progress is ignored; success is reported as card followed by the Dpan.
		hce.applyDebitCard(null, new CallbackAggregation.ApplyCardCallBack() {
			public void onProgress(int progress) { }
			public void onSuccess(MobileCard card) { apply.set("card " + card.getDpan()); }
			public void onFailure(int errorCode, String errorMsg) { apply.set(errorCode + ":" + errorMsg); }
		});
		HceTests.await(apply);
		return apply.get();
	}

	private String verify(String dpan, String password) throws Exception {
		// The fields for the password check come from the stored card's data.
		Map<String, String> info = PBOCApp.getCardInfoForVerify(dpan);
		MineCard card = new MineCard();
		card.setdPan(dpan);
		card.setCardKind(info.get("CARD_KIND"));
		card.setValidDate(info.get("EXPD_DT"));
		card.setPanInstCode(info.get("panInstCode"));
		AtomicReference<String> verified = new AtomicReference<>();
		hce.verifyCardPayPassword(card, password, new CallbackAggregation.VerifyCardPayPasswordCallback() {
			public void onSuccess() { verified.set("ok"); }
			public void onFailure(int errorCode, String errorMsg) { verified.set(errorCode + ":" + errorMsg); }
		}, false);
		HceTests.await(verified);
		return verified.get();
	}

	private String transfer(String dpan, String password, String amount) throws Exception {
		// Only the card number is set on the source account.
		HCE001 from = new HCE001();
		from.setCardNO(dpan);
		AtomicReference<String> done = new AtomicReference<>();
		hce.transferWithinBank(from, new CallbackAggregation.TransferCallBack() {
			// On success the tax field is returned for comparison; on failure the message is.
			public void onSuccess(TransferBean bean) { done.set(bean.getTax()); }
			public void onFailure(String errorMsg) { done.set(errorMsg); }
		}, password, amount, "6228480000000000");
		HceTests.await(done);
		return done.get();
	}

	@Test
	public void aTrustCodeGoesIntoTheHeader() throws Exception {
		TSMRequest request = new TSMRequest();
		request.setTrustCode("TRUST-1");
		// The trust code set on the request must come out as safety_equipment in the header, next
		// to the fixed senderID.
		LinkedHashMap<String, String> header = request.TSMP_Header_Map("106", "ICMP02", "");
		assertEquals("TRUST-1", header.get("safety_equipment"));
		assertEquals("1666660000", header.get("senderID"));
	}
}
