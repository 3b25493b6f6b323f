package com.symetor.hce;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.db.UserP6IdHelper;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.impl.YunpayHBImpl;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Shared steps of the HCE tests: fresh singletons per test, waiting for callbacks, a stored card. */
final class HceTests {

	static final String FPAN = "6217001234567890", PHONE = "13800000000", PASSWORD = "111111", BRANCH = "110000000";

	/** The HCE singletons keep the context and database of the test that made them. */
	static void reset() throws Exception {
		JHDBManager.closeDB();
		Field manager = JHDBManager.class.getDeclaredField("mInstance");
		manager.setAccessible(true);
		manager.set(null, null);
		YunpayHBApp.mInstance = null;
		YunpayHBApp.mContext = null;
		YunpayHBImpl.mInstance = null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(AtomicReference<?> ref) throws InterruptedException {
		for (int i = 0; i < 1000 && ref.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Stores an active HCE card for the Dpan through the app's own calls, as P6 user "P6-1", with keys for ATC 1 to 5. */
	static void storeCard(Context context, String dpan) {
		String expiry = new SimpleDateFormat("yyMMddHH").format(new Date(System.currentTimeMillis() + 86400000L));
		UserP6IdHelper.getInstance().setUserP6Id("P6-1");
		PBOCApp.saveCardData(context, personalData(dpan), "0001#00112233445566778899AABBCCDDEEFF#19010100#" + expiry, FPAN, "01", "p1", "HCE", BRANCH);
		HCECardModel.updateCTQ(context, dpan);
		List<HCEKey> keys = new ArrayList<>();
		for (int atc = 1; atc <= 5; atc++) {
			HCEKey key = new HCEKey();
			key.setCardNo(dpan);
			key.setAtc("000" + atc);
			key.setKey("00112233445566778899AABBCCDDEEF" + atc);
			key.setGenTime("19010100");
			key.setExpireTime(Long.parseLong(expiry));
			keys.add(key);
		}
		PBOCApp.saveUpdatedKey(context, keys, dpan);
	}

	/** The card's personalisation data (TLV, hex) as the TSM sends it. */
	static String personalData(String dpan) {
		String[] t = {"57", dpan + "D2912201000000000F", "5F20", "4E414D45", "5F24", "291231", "5A", dpan, "8E", "000000000000000042031E031F00",
				"5F34", "01", "5F28", "0156", "9F51", "0156", "9F52", "C0", "9F6C", "0000", "9F68", "00E00000", "9F5D", "000000000000",
				"4F", "A000000333010101", "82", "7C00", "50", "5042", "9F10", "07010103A00000010A010000000000000000",
				"9F38", "9F66049F02069F03069F1A0295055F2A029A039C019F3704", "9F6B", "000000050000", "DFCC", FPAN};
		StringBuilder tlv = new StringBuilder();
		for (int i = 0; i < t.length; i += 2) {
			tlv.append(t[i]).append(String.format("%02X", t[i + 1].length() / 2)).append(t[i + 1]);
		}
		return tlv.toString();
	}
}
