/*
 * Reads the FLAG_DEBUGGABLE bit from the ApplicationInfo flags, either for the calling app or for
 * a named installed package. Any exception, such as an unknown package name, is swallowed and
 * reported as false.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 判断app 是否开启debug 模式
 */
public class APPIsDebugable {
	/**
	 * 根据上下文环境判断app是否开启debug模式
	 * 
	 * @param context
	 * @return boolean    true 是 false 否
	 *
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 获取相应package名称的app是否是debug模式
	 * 
	 * @param context
	 * @param packageName
	 * @return boolean    true 是 false 否
	 *
	 */
	public static boolean isApkDebugable(Context context, String packageName) {
		try {
			// A missing package throws NameNotFoundException, which ends in the false return
			// below.
			PackageInfo pkginfo = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (pkginfo != null) {
				ApplicationInfo info = pkginfo.applicationInfo;
				return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			}

		} catch (Exception e) {

		}
		return false;
	}

}
