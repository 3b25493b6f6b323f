/*
 * Sends page-script requests as form POSTs and keeps their cookies across calls in one static
 * store. Each request loads that store into its client when one exists. After a successful read,
 * the client's store is saved back, so later requests and getCookies see the same session.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.Response;
import com.symetor.common.log.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 无交易码的请求（页面JS走平台）：表单POST到地址
 */
public class JSSystem extends BaseSystem<Object> {

	private static JSSystem jsSystem;
	private static CookieStore mCookieStore;

	public JSSystem(Context context) {
		super(context);
	}

	/**
	 * Returns one shared instance created on the first call; the context of later calls and
	 * paramsMap are not used.
	 */
	public static JSSystem getJSSystem(Context context, HashMap<String, String> paramsMap) {
		if (jsSystem == null) {
			jsSystem = new JSSystem(context);
		}
		return jsSystem;
	}

	@Override
	public String request_String(String baseUrl, HashMap<String, String> maps, String charSet, boolean isEncryption) {
		HttpClient httpClient = getHttpClient(charSet);
		if (mCookieStore != null) {
			httpClient.setCookie(mCookieStore);
		}
		String result;
		try {
			Response response = httpClient.post(baseUrl, getBasicNameValuePairs(maps));
			// A failure in posting, reading or trimming becomes NetworkException "01", and the
			// saved cookie store is then left as it was.
			result = PlatformUtils.subStr(response.asString(charSet, isEncryption));
			mCookieStore = httpClient.getCookie();
		} catch (Exception e) {
			throw new NetworkException("01");
		}
		MbsLogManager.logD("JSSystem sendRequest result:" + result);
		return result;
	}

	@Override
	protected Object fectchFromCache() {
		return null;
	}

	@Override
	protected boolean isCache() {
		return false;
	}

	/**
	 * Returns the value of the first cookie with exactly that name, or an empty string when no
	 * store exists yet or no cookie matches.
	 */
	public static String getCookies() {
		if (mCookieStore == null) {
			return "";
		}
		for (Cookie cookie : mCookieStore.getCookies()) {
			if ("CCBIBS1".equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return "";
	}
}
