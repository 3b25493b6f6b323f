package com.symetor.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Utils.SmartSDLib;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import cn.com.xm.HMCCBWristBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.card.CardImage;

/** PbocFactory hands out the device's BSP and init opens the device: SD, NFC, bracelet, HCE. */
@RunWith(RobolectricTestRunner.class)
public class PbocFactoryTest {

	@Test
	public void initOpensEachDevice() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PbocFactory.pbocBsps.clear();
		CardImage card = CardImage.parse("ATR 3B6800000073C84013009000\n");

		SmartSDLib.insert(card);
		PBOCBSP sd = PbocFactory.getInstance(new PBOCDEVICE(0));
		assertTrue(sd instanceof SDPbocBsp);
		assertTrue(sd.init(context));
		assertEquals("3B6800000073C84013009000", sd.GetATR());

		PBOCDEVICE nfcDevice = new PBOCDEVICE(4096);
		nfcDevice.tag = Tag.createMockTag(new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP }, new Bundle[] { new Bundle() }, 0L);
		PBOCBSP nfc = PbocFactory.getInstance(nfcDevice);
		assertTrue(nfc instanceof NFCPbocBsp);
		assertTrue(nfc.init(context));
		assertTrue(nfc.getTSP() instanceof NFCTSP);

		HMCCBWristBand.wear(card);
		PBOCDEVICE band = new PBOCDEVICE(1048576);
		band.blueToothDev = new HMCCBWristBand();
		PBOCBSP bracelet = PbocFactory.getInstance(band);
		assertTrue(bracelet.init(context));
		assertEquals(2, band.blueToothDev.getApduChannelState());

		PBOCBSP hce = PbocFactory.getInstance(new PBOCDEVICE(256));
		assertTrue(hce instanceof HCEBsp);
		assertTrue(hce.init(context));
	}
}
