/*
 * Holds one process-wide cookie map, keyed by cookie name, for connection types without a
 * dedicated store. addCookie replaces any earlier value for the same name and stamps
 * lastSaveCookieTime with the current time. clearCookie empties the map and resets the stamp to 0,
 * doing nothing when the map is already empty. getInstance creates the instance lazily on first
 * call.
 */
package com.symetor.common.net.httpconnection;

import java.util.HashMap;
import java.util.Map;

/**
 * Cookie管理的类，单例模式保存Cookie
 * 
 */
public class MbsCookieEntity extends CcbCookie {

	private static MbsCookieEntity cookieInstance = null;

	private Map<String, String> cookies = new HashMap<String, String>();

	/**
	 * Milliseconds since the epoch of the latest addCookie; 0 means nothing saved since creation
	 * or the last clear.
	 */
	private long lastSaveCookieTime = 0L;

	public Map<String, String> getCookies() {
		return cookies;
	}

	/**
	 * @return the lastSaveCookieTime
	 */
	public long getLastSaveCookieTime() {
		return lastSaveCookieTime;
	}

	/**
	 * @param lastSaveCookieTime
	 *            the lastSaveCookieTime to set
	 */
	public void setLastSaveCookieTime(long lastSaveCookieTime) {
		this.lastSaveCookieTime = lastSaveCookieTime;
	}

	public void addCookie(String key, String cookie) {
		cookies.put(key, cookie);
		// 每添加一个cookie，均更新其lastSaveCookieTime属性
		setLastSaveCookieTime(System.currentTimeMillis());
	}

	// 单例模式。
	public static MbsCookieEntity getInstance() {
		if (cookieInstance == null) {
			cookieInstance = new MbsCookieEntity();
		}
		return cookieInstance;
	}

	public void clearCookie() {
		if (cookies == null || cookies.size() == 0) {
			return;
		}
		cookies.clear();
		resetLastSaveCookieTime();
	}

	// 每次清空cookie时，对最新操作cookie时间进行重置
	private void resetLastSaveCookieTime() {
		this.lastSaveCookieTime = 0L;
	}

}
