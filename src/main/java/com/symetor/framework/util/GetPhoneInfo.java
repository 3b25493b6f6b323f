package com.symetor.framework.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbApplication;

import java.util.List;

/**
 * 采集手机信息:第1到N段。
 */
public class GetPhoneInfo {
	private String usertoken;

    /**
     * Guards initActFirst so the services and metrics are fetched only once per process; nothing
     * resets it.
     */
    private static boolean hasInit;
	private static DisplayMetrics displayMetrics;
	private static String mphoneDateCid;
	private static TelephonyManager tm;
	private static TelephonyManager mTelNet;
	private static WifiManager wifi;
	private String longitude;
	private String latitude;
	private static Context appCtx;

	static{
		appCtx = CcbApplication.getInstance();
	}

	private static void initActFirst(){
		if(hasInit)return;
		Context ctx =CcbApplication.getInstance();
		tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		wifi = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);

		if(displayMetrics==null){
			displayMetrics = new DisplayMetrics();
		}
		WindowManager wmanager=(WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wmanager.getDefaultDisplay();
		// Fills the shared metrics with the default display size, which is later written as
		// width*height, for example 1080*1920.
		display.getMetrics(displayMetrics);

		mTelNet = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		hasInit =true;
	}
	public GetPhoneInfo() {
		usertoken = getUserToken(appCtx);
		initActFirst();
	}



	// 第1到N段是：渠道号/*/渠道虚拟用户号/*/imei/*/imsi(空)/*/Android/*/系统版本号/*/手机型号/*/分辨率/*/mac地址/*/邻近基站ID/*/当前基站ID/*/经度/*/纬度/*/是否打开GPS
	public String getPhoneInfo() {
		// Must run first, because it refreshes mphoneDateCid, which the current-cell field below
		// reads.
		getPhoneDateCid();
		StringBuffer bf = new StringBuffer();
		// The fourth field is always blank, since a separator is appended with no value before it.
		bf.append("MBCCB").append("/*/")
				.append(usertoken == null ? "" : usertoken).append("/*/")
				.append(getDeviceId()).append("/*/")
				.append( "/*/")
				.append("Android").append("/*/")
				.append(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE)
				.append("/*/")
				.append(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER)
				.append(" ").append(Build.MODEL == null ? "" : Build.MODEL)
				.append("/*/")
				.append(displayMetrics.widthPixels + "*" + displayMetrics.heightPixels)
				.append("/*/").append(getWifiMac()).append("/*/")
				.append(getCELLID()).append("/*/")
				.append(mphoneDateCid == null ? "" : mphoneDateCid)
				.append("/*/")
				.append(TextUtils.isEmpty(longitude) ? "0" : longitude)
				.append("/*/")
				.append(TextUtils.isEmpty(latitude) ? "0" : latitude)
				.append("/*/")
				.append(isOpenGPSServer());// 是否打开GPS
		return bf.toString();
	}

	/**
	 * 判断GPS是否已打开
	 */
	private String isOpenGPSServer() {
		try {
			LocationManager locationManager = (LocationManager) CcbApplication
					.getInstance().getSystemService(Context.LOCATION_SERVICE);
			// Any failure, such as a missing location service, reports GPS as off with "0".
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return "1";
			} else {
				return "0";
			}
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
			return "0";
		}
	}

	private void getPhoneDateCid() {

		try {
			// A non-GSM location fails the cast and a null one fails getCid; in either case the
			// catch stores an empty string.
			String cidStr = String
					.valueOf(((GsmCellLocation) mTelNet.getCellLocation())
							.getCid());
			mphoneDateCid = cidStr;
		} catch (Exception e) {
			mphoneDateCid = "";
			MbsLogManager.logE(e.toString());
		}
	}

	/**
	 * 读取用户令牌
	 */
	private String getUserToken(Context context) {
		return context.getSharedPreferences("keychain", Context.MODE_PRIVATE).getString("UserToken", "");
	}

	/**
	 * 基站id
	 */
	private String getCELLID() {
		String cells = "";
		try {
			List<NeighboringCellInfo> list = tm.getNeighboringCellInfo();
			if (list != null && list.size() > 0) {
				// Only the first neighbouring cell's id is used; a null or empty list leaves the
				// field empty.
				NeighboringCellInfo ni = list.get(0);
				cells += ni.getCid();
			}
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
		}
		return cells == null ? "" : cells;
	}

	/**
	 * wifi的macaddress
	 */
	private String getWifiMac() {
		// Starts at "0", so both a thrown error and an empty address yield "0".
		String macAddress = "0";
		try {
			macAddress = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
		}
		return TextUtils.isEmpty(macAddress)?"0":macAddress;
	}

	/**
	 * imei
	 */
	private String getDeviceId() {
		String IMEIStr = "";
		 try {
			 IMEIStr = tm.getDeviceId();
		 } catch (Exception e) {
			 MbsLogManager.logE(e.toString());
		 }
		 // A missing or failing device id becomes a fixed run of fourteen zeros.
		 return TextUtils.isEmpty(IMEIStr) ? "00000000000000" : IMEIStr;
	}
}
