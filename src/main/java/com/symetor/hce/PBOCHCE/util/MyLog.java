/*
 * Sends info messages to logcat and to the daily log file, opening, printing and closing LogWriter
 * for each message; isShow turns both off, and failures reach only logcat.
 */
package com.symetor.hce.PBOCHCE.util;

import Log.LogWriter;
import android.util.Log;

public class MyLog {

	private static boolean isShow = true; // 用于控制log的打印开关

	public static boolean isShow() {
		return isShow;
	}

	public static void setShow(boolean show) {
		isShow = show;
	}

	public static void i(String msg) {
		if (isShow) {
			try {
				Log.i("HCE", msg);
				LogWriter lw = LogWriter.open();
				lw.print(msg);
				lw.close();
			} catch (Exception e) {
				Log.e("MyLog", "function i(tag, msg) error");
			}
		}
	}

}
