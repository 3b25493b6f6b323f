package com.symetor.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.symetor.mobile.platform.PlatformController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.TsmServer;

/** InitData sets the platform up from assets/sql/platformsql, whose channels reach this machine. */
@RunWith(RobolectricTestRunner.class)
public class InitDataTest {

	@Test
	public void configuresThePlatformFromItsAssets() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try (TsmServer server = new TsmServer(18081)) {
			InitData data = new InitData(context);
			data.iniConfig(context);
			assertEquals(server.url("/tsm"), PlatformController.getSYSPARAS(context, "CCB_TSMREQUEST"));

			data.callInterface(context, "ICMP14");
			for (int i = 0; i < 500 && server.last() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertEquals("/product", server.last().get("_path"));
			assertEquals("ICMP14", server.last().get("TXCODE"));
		}
	}
}
