/*
 * Keeps a process-wide estimate of server time as an offset from the device's monotonic clock,
 * plus a flag recording whether the website cookie has been refreshed. Either setServerTime
 * overload stores server time minus elapsedRealtime and marks time as initialized; getServerTime
 * adds that offset back to the current elapsedRealtime. refreshCookie sends a GET with
 * browser-like headers to the site and sets its flag only on success, so later calls skip the
 * request unless forced.
 */
package com.symetor.framework.transaction;

import android.os.SystemClock;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class ServerCacheManager {
	
	private static final String TAG = ServerCacheManager.class.getSimpleName();
	
	private static final ServerCacheManager INSTANCE = new ServerCacheManager();
	
	private static final HashMap<String, String> HEADER = new HashMap<String, String>() {
		{
			put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");
			put("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
		}
	};
	
	/**
	 * Offset in milliseconds. For example, if the server date parses to 1,000,000 and
	 * elapsedRealtime is 200,000, the delta is 800,000; 5,000 ms later getServerTime returns
	 * 205,000 + 800,000 = 1,005,000.
	 */
	private final AtomicLong serverDeltaTime = new AtomicLong(0L);
	private final AtomicBoolean serverTimeInitialized = new AtomicBoolean(false);
	
	private final ReentrantLock timeLock = new ReentrantLock();
	private final ReentrantLock websiteCookieLock = new ReentrantLock();
	private final AtomicBoolean websiteCookieRefreshed = new AtomicBoolean(false);

	private static final String REFRESHING_COOKIE_PATH = "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&SERVLET_NAME=WCCMainPlatV5&TXCODE=100119&USERID=&SKEY=";

	private ServerCacheManager() {
	}

	public static ServerCacheManager getInstance() {
		return INSTANCE;
	}

	public void setServerTime(List<String> serverDateStringList) {
		CcbLogger.debug(TAG, String.format("setServerTime(%s)...", serverDateStringList));
		if (serverDateStringList == null || serverDateStringList.isEmpty()) {
			return;
		}
		String serverDateString = serverDateStringList.get(0);
		if (serverDateString == null || serverDateString.length() <= 0) {
			return;
		}
		timeLock.lock();
		try {
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// Locale.US lets English day and month names parse on any device locale. A parse
			// failure is logged and leaves the previous delta and flag unchanged.
			final DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			final Date serverDate = dateFormat.parse(serverDateString);
			serverDeltaTime.set(serverDate.getTime() - SystemClock.elapsedRealtime());
			serverTimeInitialized.set(true);
		} catch (Throwable e) {
			CcbLogger.warn(TAG, "更新服务器时间失败", e);
		} finally {
			timeLock.unlock();
		}
	}

	public synchronized void setServerTime(long serverDate) {
		serverDeltaTime.set(serverDate - SystemClock.elapsedRealtime());
		serverTimeInitialized.set(true);
	}

	public synchronized long getServerTime() {
		return SystemClock.elapsedRealtime() + serverDeltaTime.get();
	}

	public void refreshCookie(boolean force) throws TransactionException {
		CcbLogger.debug(TAG, "开始刷新网站Cookie...");
		if (force) {
			websiteCookieRefreshed.set(false);
        }
		// Once a refresh has succeeded, the request is skipped until a forced call clears the
		// flag.
		if (!websiteCookieRefreshed.get()) {
			websiteCookieLock.lock();
			try {
				MbsRequest mbsRequest = new MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
				mbsRequest.setHeader(HEADER);
				mbsRequest.setUrl(CcbAddress.getHOST_CCBCOM() + REFRESHING_COOKIE_PATH);
				mbsRequest.setMethod("GET");
				mbsRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);
				// Reached only if http4Result returns without throwing. On failure the flag stays
				// false, so the next call retries.
				websiteCookieRefreshed.set(true);
			} catch (Exception e) {
			    throw new TransactionException("刷新Cookie失败，请稍后重试", e);
			} finally {
				websiteCookieLock.unlock();
			}
		}
	}

	public boolean isServerTimeInitialized() {
		return serverTimeInitialized.get();
	}
}
