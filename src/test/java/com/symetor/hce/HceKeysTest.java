/*
 * Exercises the HCE key paths under Robolectric through the YunpayHBInterface singleton, which
 * fresh() re-initialises after HceTests.reset. A QR card is stored with PBOCApp.saveCardData and
 * HCECardModel.updateCTQ. Its generated serial numbers then feed the QR bitmap and the light-pay
 * sender. Key renewal is run by direct calls and by UpdateKeyService and QrLightUpdateKeyService,
 * all against a local TsmServer whose request log is checked at the end. Robolectric's service
 * controller drives each service, and HceTests.idle runs posted main-looper work before the
 * assertions.
 */
package com.symetor.hce;

import static com.symetor.hce.HceTests.BRANCH;
import static com.symetor.hce.HceTests.FPAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kcip.util.Platform;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.UserP6IdHelper;
import com.symetor.hce.PBOCHCE.service.QrLightUpdateKeyService;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stub.server.TsmServer;

/**
 * Keys: the serial number, its QR image and light pay come from a QR card's stored key. Renewing keys
 * builds each card's field 55 from a SELECT whose PPSE token is blank in the source, so updateKey
 * and updateKeyNew fail before they send anything: UpdateKeyService schedules its next try and
 * QrLightUpdateKeyService, started for a QR card whose key expired, stops.
 */
@RunWith(RobolectricTestRunner.class)
public class HceKeysTest {

	/**
	 * HCE_DPAN is stored by HceTests.storeCard with keys for ATC 1 to 5, and
	 * HceUnionpayServiceTest reuses it. QR_DPAN's key expires a day after the test starts.
	 * EXPIRED_DPAN's key has a fixed expiry field, so its key counts as expired.
	 */
	static final String HCE_DPAN = "6217009876543210", QR_DPAN = "6217005555666677", EXPIRED_DPAN = "6217004444333322";
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Taken from the factory when JUnit builds the test instance, which happens before fresh()
	 * runs.
	 */
	final YunpayHBInterface hce = YunpayHBFactory.getInstance();

	@Before
	public void fresh() throws Exception {
		// Must come before init, so that init does not pick up the previous test's context and
		// database.
		HceTests.reset();
		hce.init(context);
	}

	@Test
	public void payCodesComeFromTheStoredKeyAndRenewalFailsBeforeSending() throws Exception {
		// 86400000 ms is 24 hours, so the yyMMddHH expiry is one day ahead and the QR key stays
		// valid for the whole test.
		String expiry = new SimpleDateFormat("yyMMddHH").format(new Date(System.currentTimeMillis() + 86400000L));
		UserP6IdHelper.getInstance().setUserP6Id("P6-1");
		// The key string is '#'-separated with this expiry as its last field. The "QR" type
		// argument is what the assertion below relies on to list the card among QR cards.
		PBOCApp.saveCardData(context, HceTests.personalData(QR_DPAN), "0001#1234567890#00112233445566778899AABBCCDDEEFF#19010100#" + expiry,
				FPAN, "01", "p2", "QR", BRANCH);
		HCECardModel.updateCTQ(context, QR_DPAN);
		// Proves the save-then-updateCTQ sequence makes the card the first entry of getQRCardList.
		assertEquals(QR_DPAN, hce.getQRCardList().get(0).getDpan());

		String serial = hce.generateSerialNo(QR_DPAN);
		// Expects "33" followed by 16 digits, 18 in all; the assertion message is the serial
		// itself, so a failure shows it.
		assertTrue(serial, serial.matches("33\\d{16}"));
		// Typed Object because the callback stores either the Bitmap or the error string; on
		// failure the cast below throws ClassCastException.
		AtomicReference<Object> qr = new AtomicReference<>();
		hce.generateQRBitmap(QR_DPAN, new CallbackAggregation.generateQRBitmapCallBack() {
			public void onSuccess(Bitmap bitmap) { qr.set(bitmap); }
			public void onFailure(String errorMsg) { qr.set(errorMsg); }
		});
		// The bitmap decodes to the serial generated just before it, so generateQRBitmap encodes
		// the latest serial. The next line shows that each generateSerialNo call yields a new
		// value.
		assertEquals(serial, read((Bitmap) qr.get()));
		assertTrue(!serial.equals(hce.generateSerialNo(QR_DPAN)));

		// Enables the camera-flash feature on the shadow package manager before lightPay is
		// called.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		String next = hce.generateSerialNo(QR_DPAN);
		AtomicReference<String> light = new AtomicReference<>();
		hce.lightPay(QR_DPAN, new CallbackAggregation.LightPayUICallBack() {
			public void onSuccess(String msg) { light.set("sent"); }
			public void onFailure(String errorMsg) { light.set(errorMsg); }
		});
		assertEquals("sent", light.get());
		// Platform.lastSent must equal the serial generated just before lightPay, parsed as a
		// long, so light pay sends the latest serial.
		assertEquals(Long.parseLong(next), Platform.lastSent());

		// Try-with-resources closes the server on port 18081 even if an assertion fails; its
		// request log is read at the end of the block.
		try (TsmServer server = new TsmServer(18081)) {
			HceTests.storeCard(context, HCE_DPAN);
			AtomicReference<String> update = new AtomicReference<>();
			hce.updateKey(HCE_DPAN, new CallbackAggregation.UpdateKeyCallback() {
				public void onUpdating() { update.set("updating"); }
				public void onSuccess() { update.set("ok"); }
				public void onFailure(int errorCode, String errorMsg) { update.set("failed " + errorCode); }
			});
			// Checked without waiting, so the failure with code 1 is reported synchronously and
			// comes after any onUpdating call.
			assertEquals("failed 1", update.get());

			// UpdateKeyService works on the default pay number. Without one it stops at once, as
			// the second test shows.
			YunpayHBApp.mInstance.setDefaultPayNum(HCE_DPAN);
			Robolectric.buildService(UpdateKeyService.class).create().startCommand(0, 1);
			HceTests.idle();
			// A scheduled alarm is the service's next renewal attempt after the failed one.
			assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);

			UserP6IdHelper.getInstance().setUserP6Id("P6-1");
			PBOCApp.saveCardData(context, HceTests.personalData(EXPIRED_DPAN), "0001#1234567890#00112233445566778899AABBCCDDEEFF#19010100#19010200",
					FPAN, "01", "p3", "QR", BRANCH);
			HCECardModel.updateCTQ(context, EXPIRED_DPAN);
			// startCommand(0, 1) passes flags 0 and start id 1; for the expired QR card the
			// service stops itself.
			assertTrue(shadowOf(Robolectric.buildService(QrLightUpdateKeyService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
			// Zero requests: the direct call and both services failed before anything reached the
			// server.
			assertEquals(0, server.requests().size());
		}
	}


	@Test
	public void renewalWithoutADefaultCardReleasesItsWakeLockAndStops() {
		// fresh() left no default card set, so the service must release its wake lock and stop
		// itself.
		UpdateKeyService service = Robolectric.buildService(UpdateKeyService.class).create().startCommand(0, 1).get();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aFailedQrKeyRenewalLeavesTheTradeTypeHce() throws Exception {
		UserP6IdHelper.getInstance().setUserP6Id("P6-1");
		PBOCApp.saveCardData(context, HceTests.personalData(EXPIRED_DPAN), "0001#1234567890#00112233445566778899AABBCCDDEEFF#19010100#19010200",
				FPAN, "01", "p3", "QR", BRANCH);
		HCECardModel.updateCTQ(context, EXPIRED_DPAN);
		// HceTests.idle runs the service's posted work before tradeType is read.
		Robolectric.buildService(QrLightUpdateKeyService.class).create().startCommand(0, 1);
		HceTests.idle();
		assertEquals("HCE", PBOCApp.tradeType);
	}

	/** The QR image as a screen shows it (transparent is the white background) read back by zxing. */
	private static String read(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// A pixel value of 0 is transparent black, which has zero luminance and would read as
			// dark; turning it into opaque white 0xFFFFFFFF gives the binarizer a light background
			// around the modules.
			pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
		}
		// HybridBinarizer thresholds the luminance into black and white; QRCodeReader.decode
		// throws if no code is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}
}
