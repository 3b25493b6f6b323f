/*
 * Reads the running app's versionName from the package manager through GlobalInfo.appContext, and
 * returns an empty string if the package lookup fails.
 */
package Utils;

import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

	/**
	 * 当前应用的版本名
	 */
	public static String getVersionName() {
		try {
			return GlobalInfo.appContext.getPackageManager().getPackageInfo(GlobalInfo.appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
