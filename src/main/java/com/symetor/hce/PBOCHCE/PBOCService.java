/*
 * Host card emulation entry point for the reader. The system calls onCreate, then
 * processCommandApdu for each reader command, then onDeactivated. Each call is passed to a single
 * PBOCApp created here, and its response bytes go back to the reader.
 */
package com.symetor.hce.PBOCHCE;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import Log.MyLog;

public class PBOCService extends HostApduService {
	private PBOCApp pbocApp;
	// 收到第一条APDU后置为true
	public static boolean deviceActivated;

	@Override
	public void onCreate() {
		super.onCreate();
		// The YunpayHBApp singleton is set up before PBOCApp so that its shared context exists
		// first. If the service is created again, the existing singleton is kept.
		YunpayHBApp.init(this);

		pbocApp = new PBOCApp();
		PBOCApp.tradeType = "HCE";
		pbocApp.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 标记设备已被pos机激活，并将APDU交给PBOCApp处理
	 *
	 * @param commandApdu
	 * @param extras
	 * @return
	 */
	@Override
	public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
		// This static flag is set on every command and is not cleared anywhere in this class, not
		// even in onDeactivated.
		deviceActivated = true;
		MyLog.i("开始设置刷pos标志====@devx");
		// tradeType is static and is set again on each command. Any other value stored since
		// onCreate is replaced with HCE before the command is handled.
		PBOCApp.tradeType = "HCE";
		return pbocApp.processCommandApdu(commandApdu, extras);
	}

	@Override
	public void onDeactivated(int reason) {
		pbocApp.onDeactivated(reason);
	}
}
