/*
 * Forwards messages to android.util.Log at five levels, gated by a switch and split into pieces
 * under the length limit. Each level method logs the first 3000 chars and recurses on the rest, so
 * a 7000-char message prints as 3000, 3000 and 1000.
 */
package com.symetor.common.param;

import android.util.Log;

/** 
* 日志打印工具类
* <br>为防止日志字符过长被截断，若一条日志长度不小于3000则会分多条打印
* <br>
*/
public class LogUtil {
	public static void v(String tag, String msg) {
		// LogOn is copied from CommonParam.LogOn when this class is initialized, so later changes
		// to that field are not seen.
		if (!LogOn) {
			return;
		}
		// msg must be non-null. Exactly 3000 chars takes the split branch and recurses once on an
		// empty string, logged as an empty line.
		if (msg.length() < LOG_LENGTH) {
			Log.v(tag, msg);
		} else {
			Log.v(tag, msg.substring(0, LOG_LENGTH));
			v(tag, msg.substring(LOG_LENGTH));
		}
	}
	
	public static void d(String tag, String msg) {
		if (!LogOn) {
			return; 
		}
		if (msg.length() < LOG_LENGTH) {
			Log.d(tag, msg);
		} else {
			Log.d(tag, msg.substring(0, LOG_LENGTH));
			d(tag, msg.substring(LOG_LENGTH));
		}
	}
	public static void i(String tag, String msg) {
		if (!LogOn) {
			return; 
		}
		if (msg.length() < LOG_LENGTH) {
			Log.i(tag, msg);
		} else {
			Log.i(tag, msg.substring(0, LOG_LENGTH));
			i(tag, msg.substring(LOG_LENGTH));
		}
	}
	
	public static void w(String tag, String msg) {
		if (!LogOn) {
			return; 
		}
		if (msg.length() < LOG_LENGTH) {
			Log.w(tag, msg);
		} else {
			Log.w(tag, msg.substring(0, LOG_LENGTH));
			w(tag, msg.substring(LOG_LENGTH));
		}
	}
	
	public static void e(String tag, String msg) {
		if (!LogOn) {
			return; 
		}
		if (msg.length() < LOG_LENGTH) {
			Log.e(tag, msg);
		} else {
			Log.e(tag, msg.substring(0, LOG_LENGTH));
			e(tag, msg.substring(LOG_LENGTH));
		}
	}
	
	/** 日志开关 */
	private static boolean LogOn = CommonParam.LogOn;
	
	/** 日志中单行打印的最大长度 */
	private static final int LOG_LENGTH = 3000;
}
