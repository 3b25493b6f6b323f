/*
 * Checks a fixed list of su file paths and the build tags. isRoot is static and stops at the first
 * path that exists, while isDeviceRooted also counts test-keys builds as rooted.
 */
package com.symetor.hce.PBOCHCE.util;

import android.os.Build;

import java.io.File;

/**
 * ROOT检测：系统为测试签名，或存在su程序
 */
public class RootUtil {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
			"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su" };

	public static boolean isRoot() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public boolean isDeviceRooted() {
		return (Build.TAGS != null && Build.TAGS.contains("test-keys")) || isRoot();
	}
}
