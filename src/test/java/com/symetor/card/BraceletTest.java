/*
 * Runs the bracelet flows against a card image that is loaded from resources and worn via
 * HMCCBWristBand.wear before each test. The flows are the key check, card reading, nicknames and
 * disconnect through BraUtils, and the debit-card download through BraceletDownLoadDebitCardImpl
 * talking to a PbocTsmServer. The download takes two steps in order. verified registers the card
 * on the server, points the client at it and waits for the SMS step. apply then runs the card
 * application and waits for its callback. Both helpers block in waitFor, which idles the main
 * looper while polling until an answer arrives.
 */
package com.symetor.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CCB.NETBANK.SAFE.eSafeLib;

import Utils.BlueToothCard;
import Utils.BraUtils;
import Utils.WristBandCallbackAggregation;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.xm.HMCCBWristBand;

import com.symetor.bean.BlueDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.card.CardImage;
import stub.server.PbocTsmServer;

/** The bracelet (cards/bracelet.txt) through BraUtils and the card download through the TSM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest {

	/**
	 * The bracelet answers from this image, and the download test also inspects the commands
	 * recorded in it.
	 */
	CardImage band;
	Activity activity;
	/**
	 * One device with a fixed address serves every step, and the nickname is stored under that
	 * address.
	 */
	BlueDevice device = new BlueDevice();

	@Before
	public void wearBracelet() throws Exception {
		band = CardImage.load(getClass().getResourceAsStream("/cards/bracelet.txt"));
		HMCCBWristBand.wear(band);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		device.setAddress("C8:0F:10:00:00:01");
		device.setName("band");
	}

	@Test
	public void readsCardsChecksKeyKeepsNicknameAndDisconnects() throws Exception {
		String key = band.get("KEY");
		// The check value is computed from the key's bytes, so this kcv must pass the match and a
		// wrong value such as all zeros must fail.
		String kcv = eSafeLib.checkValue(CardImage.hex(key));
		assertFalse(BraUtils.checkBluetoothKeyMatch(activity, key, "000000"));
		assertTrue(BraUtils.checkBluetoothKeyMatch(activity, key, kcv));

		// getCardInfo takes the key and its check value; the image holds exactly one card.
		List<BlueToothCard> cards = BraceletDownLoadDebitCardImpl.newInstance(activity).getCardInfo(activity, device, key, kcv);
		assertEquals(1, cards.size());
		assertEquals("6217001234567890123", cards.get(0).getCardInfo().accNo);
		assertTrue(cards.get(0).getCardInfo().fivefive.startsWith("9F26081A2B3C4D5E6F7081"));

		BraUtils.saveNickName(activity, device.getAddress(), "我的手环");
		assertEquals("我的手环", BraUtils.getNickName(activity, device.getAddress()));

		BraUtils.disconnectWristDevice(device);
		// A fresh HMCCBWristBand is asked, so the disconnected state is expected to hold beyond
		// the instance that disconnected.
		assertFalse(new HMCCBWristBand().isConnected(activity));
	}

	@Test
	public void downloadsADebitCardThroughTheTsm() throws Exception {
		PbocTsmServer tsm = new PbocTsmServer();
		try {
			BraceletDownLoadDebitCardImpl impl = verified(tsm);
			// The server recorded an SMS code under the phone number, showing that verified
			// reached it.
			assertNotNull(tsm.smsCodes.get("13800000000"));

			final AtomicReference<String> dpan = apply(impl);
			assertTrue(dpan.get(), dpan.get().startsWith("6217"));
			// The server is expected to report status 00 for the new dpan.
			assertEquals("00", tsm.processStatus(dpan.get()));
			assertTrue(tsm.seApps.get("1122334455667788").startsWith(PbocTsmServer.AID_PREFIX));
			boolean personalised = false;
			for (String apdu : band.received) {
				// Personalisation is shown by a received command that starts with 80E28000 and
				// carries the dpan directly followed by D3012201.
				personalised |= apdu.startsWith("80E28000") && apdu.contains(dpan.get() + "D3012201");
			}
			assertTrue(personalised);
			// Once the download has answered, no thread may still be running a Looper loop inside
			// the download class.
			assertFalse(aThreadLoopsIn(BraceletDownLoadDebitCardImpl.class.getName()));
			File[] logs = new File(Environment.getExternalStorageDirectory(), "HCE_CCB").listFiles();
			for (int i = 0; logs != null && i < logs.length; i++) {
				// Every log file under HCE_CCB, if that directory exists, must be free of the
				// phone number.
				assertFalse(new String(Files.readAllBytes(logs[i].toPath()), "UTF-8").contains("13800000000"));
			}
		} finally {
			// close runs in finally, so the server is shut down even when an assertion fails.
			tsm.close();
		}
	}

	@Test
	public void aFailedScriptCommandFailsOnlyItsOwnDownload() throws Exception {
		PbocTsmServer tsm = new PbocTsmServer();
		try {
			BraceletDownLoadDebitCardImpl impl = verified(tsm);
			String image = new String(getClass().getResourceAsStream("/cards/bracelet.txt").readAllBytes(), "UTF-8");
			// The bracelet is re-worn with the same image plus one extra line for the 80E60C00
			// command, and that download must end in onFailure.
			HMCCBWristBand.wear(CardImage.parse(image + "80E60C00 6A80\n"));
			assertTrue(apply(impl).get().startsWith("failure"));

			// Re-wearing the original image then succeeds on the same client, so the failure left
			// no state behind.
			HMCCBWristBand.wear(band);
			String dpan = apply(impl).get();
			assertTrue(dpan, dpan.startsWith("6217"));
			assertEquals("00", tsm.processStatus(dpan));
		} finally {
			tsm.close();
		}
	}

	/** The download client pointed at the TSM stand-in, with the bank's card checked and an SMS code sent. */
	private BraceletDownLoadDebitCardImpl verified(PbocTsmServer tsm) throws InterruptedException {
		tsm.addCard("6217001234567890123", "13800000000");
		BraceletDownLoadDebitCardImpl impl = BraceletDownLoadDebitCardImpl.newInstance(activity);
		impl.setURL(tsm.url());
		final AtomicReference<String> sms = new AtomicReference<>();
		impl.verifyIDAndGetSMS(activity, "01", "6217 0012 3456 7890 123", "13800000000", "01", "20261218", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any message ends the SMS step; its what code is not checked.
				sms.set((String) msg.obj);
			}
		}, 7);
		// If waitFor times out, sms stays null and the client is returned anyway.
		waitFor(sms);
		return impl;
	}

	private AtomicReference<String> apply(BraceletDownLoadDebitCardImpl impl) throws InterruptedException {
		final AtomicReference<String> dpan = new AtomicReference<>();
		impl.verifyInfoAndappApply("6217001234567890123", "6217001234567890123", "1122334455667788", "uuid", "01",
				band.get("ATR"), new HMCCBWristBand(), activity, new WristBandCallbackAggregation.WristBandApplyCardCallBack() {
					public void onFailure(int code, String msg) {
						// A failure becomes a string starting with failure, so waitFor stops on
						// either outcome and callers tell the outcomes apart by that prefix.
						dpan.set("failure " + code + " " + msg);
					}

					public void onSuccess(String d) {
						dpan.set(d);
					}

					public void onProgress(int progress) {
					}
				});
		waitFor(dpan);
		return dpan;
	}

	/**
	 * Takes up to 200 snapshots 10 ms apart, about two seconds. It returns false at the first
	 * snapshot in which no thread's stack holds both Looper.loop and a frame from the class, and
	 * startsWith also matches nested and anonymous classes. It returns true only when all 200
	 * snapshots found such a thread.
	 */
	public static boolean aThreadLoopsIn(String className) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			boolean found = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				boolean loops = false, in = false;
				for (StackTraceElement frame : stack) {
					loops |= frame.getClassName().equals(Looper.class.getName()) && frame.getMethodName().equals("loop");
					in |= frame.getClassName().startsWith(className);
				}
				found |= loops && in;
			}
			if (!found) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	private static void waitFor(AtomicReference<String> ref) throws InterruptedException {
		// Runs up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so
		// Handler messages posted there are handled. On timeout it returns quietly, leaving the
		// reference null for the caller's assertions to catch.
		for (int i = 0; i < 1000 && ref.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
