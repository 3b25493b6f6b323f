package com.symetor.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Utils.Global;
import Utils.GlobalConstants;
import Utils.SmartSDLib;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.symetor.bean.CardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.card.CardImage;

/** The PBOC kernel on an SD secure element holding the card image cards/sd_debit.txt. */
@RunWith(RobolectricTestRunner.class)
public class PbocCardTest {

	static final String AID = "A000000333010101";
	CardImage card;
	PBOCBSP pboc;

	@Before
	public void insertCard() throws Exception {
		card = CardImage.load(getClass().getResourceAsStream("/cards/sd_debit.txt"));
		SmartSDLib.insert(card);
		pboc = new SDPbocBsp(new PBOCDEVICE(0));
		assertTrue(pboc.init(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void readsTheCard() throws Exception {
		assertTrue(pboc.establishChannelForAID(AID, GlobalConstants.VERIFY, true));
		CardInfo info = pboc.cardInfo;
		assertEquals("6217001234567890123", info.accNo);
		assertEquals("6217001234567890123D29122201234567890", info.twotrack);
		assertEquals("291231", info.cardvilddate);
		assertEquals("01", pboc.pbocSdMsp.getAccountSeqNo());
		assertEquals("123.45", info.ewalletbalance);
	}

	@Test
	public void qpbocReadsTheTransactionLog() throws Exception {
		assertTrue(pboc.performQPbocAndReadLog(AID));
		assertEquals(2, Global.log.size());
		assertEquals("2025.11.02 18:45", Global.log.get(1).getDateTime());
		assertEquals("现金充值", Global.log.get(1).getType());
		assertEquals("100.00元", Global.log.get(1).getAmount());
	}

	@Test
	public void onlineTransactionRunsIssuerScripts() throws Exception {
		pboc.establishChannelForAID(AID, GlobalConstants.VERIFY, false);
		pboc.onLineTransactionBefore("000000001000", "00");
		assertTrue(card.received.contains("80CA9F3600"));
		String arqc = pboc.cardInfo.fivefive;
		assertTrue(arqc, arqc.startsWith("9F26081A2B3C4D5E6F7081"));
		String script = "84DA9F790A06000000050000" + "11223344";
		String field55 = "910A" + "0102030405060708" + "3030" + "72" + String.format("%02X", 9 + script.length() / 2)
				+ "9F1804" + "00000001" + "86" + String.format("%02X", script.length() / 2) + script;
		int status = pboc.onLineResponseAfter(GlobalConstants.ONLINE_SUCCESS, field55);
		assertTrue(card.received.contains("008200000A01020304050607083030"));
		assertTrue(card.received.contains(script));
		assertEquals(GlobalConstants.AUTHORIZE.intValue(), status);
	}

	@Test
	public void missingApplicationOrCardDeclineEndsInReject() throws Exception {
		assertFalse(pboc.establishChannelForAID("A000000333010102", GlobalConstants.VERIFY, false));

		java.util.Scanner in = new java.util.Scanner(getClass().getResourceAsStream("/cards/sd_debit.txt"), "UTF-8").useDelimiter("\\A");
		card = CardImage.parse(in.next() + "\n80AE4000 80120000118899AABBCCDDEEFF070101036000009000\n");
		SmartSDLib.insert(card);
		pboc.establishChannelForAID(AID, GlobalConstants.VERIFY, false);
		pboc.onLineTransactionBefore("000000001000", "00");
		int status = pboc.onLineResponseAfter(GlobalConstants.ONLINE_SUCCESS, "910A01020304050607083030");
		assertEquals(GlobalConstants.REJECT.intValue(), status);
		assertEquals(GlobalConstants.REJECT.intValue(), (int) pboc.onLineResponseAfter(GlobalConstants.ONLINE_FAILED, ""));
	}

	@Test
	public void issuerDenialAsksTheCardForAnAac() throws Exception {
		java.util.Scanner in = new java.util.Scanner(getClass().getResourceAsStream("/cards/sd_debit.txt"), "UTF-8").useDelimiter("\\A");
		card = CardImage.parse(in.next().replace("9F0E050010000000", "9F0E05FFFFFFFFFF")
				+ "\n80AE0000 80120000118899AABBCCDDEEFF070101030000009000\n");
		SmartSDLib.insert(card);
		pboc.establishChannelForAID(AID, GlobalConstants.VERIFY, false);
		pboc.onLineTransactionBefore("000000001000", "00");
		assertTrue(card.received.toString(), card.received.get(card.received.size() - 1).startsWith("80AE0000"));
	}

	@Test
	public void cardThatApprovesOfflineGetsNoSecondGenerateAc() throws Exception {
		java.util.Scanner in = new java.util.Scanner(getClass().getResourceAsStream("/cards/sd_debit.txt"), "UTF-8").useDelimiter("\\A");
		card = CardImage.parse(in.next().replace("80AE8000 80128000", "80AE8000 80124000"));
		SmartSDLib.insert(card);
		pboc.establishChannelForAID(AID, GlobalConstants.VERIFY, false);
		pboc.onLineTransactionBefore("000000001000", "00");
		int status = pboc.onLineResponseAfter(GlobalConstants.ONLINE_SUCCESS, "910A01020304050607083030");
		assertEquals(GlobalConstants.AUTHORIZE.intValue(), status);
		assertFalse(card.received.toString(), card.received.toString().contains("80AE4000"));
	}

	@Test
	public void cardSequenceNumberComesFromTheCard() throws Exception {
		java.util.Scanner in = new java.util.Scanner(getClass().getResourceAsStream("/cards/sd_debit.txt"), "UTF-8").useDelimiter("\\A");
		card = CardImage.parse(in.next().replace("5F340101", "5F340102"));
		SmartSDLib.insert(card);
		assertTrue(pboc.establishChannelForAID(AID, GlobalConstants.VERIFY, true));
		assertEquals("002", pboc.cardInfo.accSeqNo);
	}
}
