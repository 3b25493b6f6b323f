package com.symetor.request.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import stub.server.PbocTsmServer;
import stub.server.TsmServer;

/** An IP1003 message: packed and signed, sent through the platform, its answer parsed. */
@RunWith(RobolectricTestRunner.class)
public class Ip1003ProcessorTest {

	@Test
	public void packsSignsSendsAndParses() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PbocTsmServer tsm = new PbocTsmServer();
		try (TsmServer platform = new TsmServer(18081)) {
			platform.answer("IP1003", tsm::answerIp1003);
			final AtomicReference<Message> answer = new AtomicReference<>();
			IP1003Processor.doHttpRequst(activity, "261218000001", "POS01", "PHRzbT48L3RzbT4=", new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					answer.set(Message.obtain(msg));
				}
			}, 9);
			for (int i = 0; i < 1000 && answer.get() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals(9, answer.get().what);
			assertEquals("11", platform.last().get("CHANNEL_ID"));
			assertTrue(platform.last().get("xmlstr").contains("<POS_PKG>PHRzbT48L3RzbT4=</POS_PKG>"));
			HashMap<String, String> map = IP1003Processor.ParseIP1003(activity, (String) answer.get().obj);
			assertEquals("0000", map.get("statusCode"));
			assertEquals("261218000001", map.get("REQUEST_SN"));
		} finally {
			tsm.close();
		}
	}

	@Test
	public void aFailedTradeWithoutStatusInfoIsNotAccepted() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String inner = "<tsm><REQUEST_SN>261218000001</REQUEST_SN><statusCode>E1003</statusCode></tsm>";
		String xml = "<TX><RETURN_CODE>0</RETURN_CODE><RETURN_MSG></RETURN_MSG><POS_PKG>"
				+ java.util.Base64.getEncoder().encodeToString(inner.getBytes("UTF-8")) + "</POS_PKG></TX>";
		assertNull(IP1003Processor.ParseIP1003(activity, xml));
		assertNull(IP1003Processor.ParseIP1003WithoutErrorMsg(activity, xml, ""));
	}
}
