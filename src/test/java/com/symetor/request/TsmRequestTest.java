package com.symetor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Utils.ICMPProcessor;
import Utils.SmartSDLib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.card.CardImage;
import stub.server.PbocTsmServer;
import stub.server.TsmServer;

/** The SD card's TSM request: built, signed on the SD card, sent through the platform, answer parsed. */
@RunWith(RobolectricTestRunner.class)
public class TsmRequestTest {

	@Test
	public void verifyIdTravelsSignedAndComesBackParsed() throws Exception {
		SmartSDLib.insert(CardImage.load(getClass().getResourceAsStream("/cards/sd_pki.txt")));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PbocTsmServer tsm = new PbocTsmServer();
		tsm.addCard("6217001234567890123", "13800000000");
		try (TsmServer platform = new TsmServer(18081)) {
			platform.answer("ICMP01", tsm::answerTsmp);
			final AtomicReference<String> answer = new AtomicReference<>();
			TSMRequest.verifyID("1122334455667788", "ZHANG SAN", "110101199001011234", "6217001234567890123", "01",
					"13800000000", "123", "2912", "01", activity, new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							answer.set(msg.what + ":" + msg.obj);
						}
					}, 5);
			for (int i = 0; i < 1000 && answer.get() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue(answer.get(), answer.get().startsWith("5:"));
			assertEquals("/tsm", platform.last().get("_path"));
			assertTrue(platform.last().get("xmlstr").contains("<SIGN_INFO>"));
			HashMap<String, String> map = ICMPProcessor.ParseICMP(answer.get().substring(2));
			assertEquals("0000", map.get("statusCode"));
			assertTrue(map.get("pan").startsWith("6217"));
		} finally {
			tsm.close();
		}
	}
}
