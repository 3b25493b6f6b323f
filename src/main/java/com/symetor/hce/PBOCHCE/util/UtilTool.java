/*
 * Device lookups that return an empty string instead of failing, plus a money formatter.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.symetor.hce.PBOCHCE.YunpayHBApp;

import java.text.DecimalFormat;

/**
 * 设备信息（MAC、IMEI、IP）及金额格式
 */
public class UtilTool {

	public static String getMac(Context context) {
		try {
			WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI() {
		try {
			String imei = ((TelephonyManager) YunpayHBApp.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null id, or any exception such as a missing permission, yields an empty string.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIp(Context context) {
		try {
			int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
			// getIpAddress holds the IPv4 address low byte first, so the bytes are read from the
			// low end: 0x0100A8C0 becomes 192.168.0.1.
			return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
		} catch (Exception e) {
			return "";
		}
	}

	/** 金额格式化为千分位、两位小数，如1234.5为1,234.50 */
	public static String FormatMoney(String money) {
		// A null or non-numeric string throws from parseDouble, and nothing here catches it.
		return new DecimalFormat("#,##0.00").format(Double.parseDouble(money));
	}
}
