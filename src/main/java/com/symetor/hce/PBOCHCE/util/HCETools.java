/*
 * Reports whether the device declares the Android host card emulation feature through the package
 * manager.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统是否支持HCE
 */
public class HCETools {

	public static boolean checkSystemSupportHce(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
	}
}
