/*
 * Gathers app and device details into a new AppInfo. It reads version name and code from the
 * package manager, model and OS release from Build, and the secure Android ID. It also records the
 * screen size in pixels.
 */
package com.symetor.mobile.platform.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 应用及设备信息，用于请求头
 */
public class AppInfo {
	public String mVersionName = "";
	public String mVersionCode = "";
	public String mModel = "";
	public String mPlatform = "Android";
	public String mSysVersionName = "";
	public String mDeviceId = "";
	public String mPageVersion = "";
	public String mResolution = "";

	public static AppInfo getAppInfo(Context context) {
		AppInfo info = new AppInfo();
		// A lookup failure is only logged, which leaves version name and code as empty strings
		// while the device fields below are still filled.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.mVersionName = pi.versionName == null ? "" : pi.versionName;
			info.mVersionCode = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.mModel = Build.MODEL;
		info.mSysVersionName = Build.VERSION.RELEASE;
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ID is stored as an empty string, so the field is never null.
		info.mDeviceId = androidId == null ? "" : androidId;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height joined by an asterisk, e.g. 1080 by 1920 becomes "1080*1920".
		info.mResolution = dm.widthPixels + "*" + dm.heightPixels;
		return info;
	}
}
