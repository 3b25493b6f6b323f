/*
 * Reads and writes values in the app's default SharedPreferences. The plain string methods store
 * text XORed with 0x52 byte by byte and undo this on read, the WithFlag pair does the same under a
 * key made of key plus flag, and the L pair stores text unchanged. A value must be read back
 * through the same family it was written with, or the caller gets the encoded form. Every setter
 * commits synchronously.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 用于存储本中，app的配置文件
 */
public class PreferenceUtils {
	
	public static String getPrefString(Context context, final String key, final String defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is encoded before the lookup so that the single decode below returns it
		// unchanged: a default of "a" (0x61) becomes "3" (0x33) and decodes back to "a".
		String strResult = prefs.getString(key,
			encodeDecodePreString(defaultValue));

		return encodeDecodePreString(strResult);
	}

	public static void setPrefString(Context context, final String key, final String value) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putString(key, encodeDecodePreString(value)).commit();
	}

	public static String getPrefStringWithFlag(Context context, final String key, final String flag, final String defaultValue) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This is plain concatenation: key "card" with flag "1" and key "ca" with flag "rd1" both
		// address the entry "card1".
		String strKey = key + flag;
		String strResult = prefs.getString(strKey, encodeDecodePreString(defaultValue));

		return encodeDecodePreString(strResult);
	}

	public static void setPrefStringWithFlag(Context context, final String key, final String flag, final String value) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String strKey = key + flag;
		preferences.edit().putString(strKey, encodeDecodePreString(value)).commit();
	}

	public static String getPrefStringL(Context context, final String key, final String defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String result = prefs.getString(key, defaultValue);
		return result;
	}

	public static void setPrefStringL(Context context, final String key, final String value) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putString(key, value).commit();
	}

	// 每个字节与0x52异或，编码和解码为同一操作
	private static final String encodeDecodePreString(String source) {
		// Null passes through, so a null default or value stays null in both directions.
		if (source == null) {
			return null;
		}
		// Works on the bytes of the platform default charset: 0x41 becomes 0x13, and a second pass
		// gives 0x41 again.
		byte[] arrSource = source.getBytes();
		int size = arrSource.length;
		for (int i = 0; i < size; ++i) {
			arrSource[i] = (byte) (arrSource[i] ^ 0x52);
		}
		return new String(arrSource);
	}

	public static boolean getPrefBoolean(Context context, final String key, final boolean defaultValue) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, defaultValue);
	}
	/**
	 * Checks the raw key, so for values written with a flag the caller must pass key plus flag.
	 */
	public static boolean hasKey(Context context, final String key){
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.contains(key);
	}
	public static void setPrefBoolean(Context context, final String key, final boolean value) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * The parameter named defaultValue is the value written, not a fallback; the same holds for
	 * setPrefFloat and setSettingLong.
	 */
	public static void setPrefInt(Context context, final String key, final int defaultValue) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putInt(key, defaultValue).commit();
	}

	public static int getPrefInt(Context context, final String key, final int defaultValue) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(key, defaultValue);
	}

	public static void setPrefFloat(Context context, final String key, final float defaultValue) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putFloat(key, defaultValue).commit();
	}

	public static float getPrefFloat(Context context, final String key, final float defaultValue) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(key, defaultValue);
	}

	public static void setSettingLong(Context context, final String key, final long defaultValue) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.edit().putLong(key, defaultValue).commit();
	}

	public static long getPrefLong(Context context, final String key, final long defaultValue) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong(key, defaultValue);
	}

	/**
	 * Clears the preferences object passed in, which need not be the default file the other
	 * methods use; the context is not used.
	 */
	public static void clearPreference(Context context, SharedPreferences p) {
		final SharedPreferences mPreferences = p;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		editor.commit();
	}

}
