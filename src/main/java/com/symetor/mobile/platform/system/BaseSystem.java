/*
 * Shared base for the HTTP system classes. It owns one lazily built HttpClient per instance, turns
 * parameter maps into GET query strings or POST form pairs, and keeps response headers in static
 * fields, copying four session keys from them into Constants. Subclasses supply the cache test and
 * cache read and override request_String; the request methods here only return null.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.symetor.mobile.platform.Constants;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseSystem<T> {

	protected static final String TAG = "CCB_HttpClient";
	protected static final String METHOD_GET = "GET";
	protected static final String METHOD_POST = "POST";
	protected String mBaseUrl = "";
	protected Context mContext;
	protected static HashMap<String, String> mParamsMap;
	public static AppInfo mAppInfo;
	/**
	 * Static, so the headers saved through any system instance are what getResponseHeaders returns
	 * for all of them until the next setResponseHeaders.
	 */
	public static Header[] responseHeaders;
	public HttpClient httpClient;

	public BaseSystem(Context context) {
		this.mContext = context;
	}

	/**
	 * <b>函数描述</b><br/>设置URL地址
	 * @param baseUrl URL地址
	 */
	public void setBaseUrl(String baseUrl) {
		this.mBaseUrl = baseUrl;
	}

	/**
	 * <b>函数描述</b><br/>获取HttpClient实例并设置字符集(为空时使用UTF-8)
	 * @param chartSet
	 * @return HttpClient    返回类型
	 */
	public HttpClient getHttpClient(String chartSet) {
		// The client is created once per instance and then reused; setHTTP_CONTENT_CHARSET runs on
		// every call, after the charset has been chosen.
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		if (!TextUtils.isEmpty(chartSet)) {
			httpClient.setChartSet(chartSet);
		} else {
			httpClient.setChartSet("UTF-8");
		}
		httpClient.setHTTP_CONTENT_CHARSET();
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * <b>函数描述</b><br/>判断URL请求地址中是否接参数,如果有参数直接拼接,如果没有参数一次拼一次.
	 * (Map遍历方式采用的键值对形式)
	 * @param baseUrl 请求路由地址
	 * @param urlParams 请求参数
	 * @return String    最后拼接成请求路由地址(以GET方式提交)
	 */
	public String getParamsUrl(String baseUrl, HashMap<String, String> urlParams) {
		StringBuilder url = new StringBuilder();
		url.append(baseUrl);
		boolean isAppend = false;// 判断是否向URL中拼接
		boolean endsWith = false;// URL地址中字符串是否以 ? 结尾

		// Only a trailing "?" (surrounding whitespace ignored) lets the first pair go in bare;
		// otherwise every pair, the first included, gets a "&" and no "?" is added, so "u?" with
		// {a:"1"} gives "u?a=1" while "u" gives "u&a=1". Values go through Uri.encode, keys are
		// appended as is, and pair order follows HashMap iteration.
		if (baseUrl != null && baseUrl.trim().endsWith("?")) {
			endsWith = true;
		}
		if (urlParams != null && urlParams.size() > 0) {
			for (String param : urlParams.keySet()) {
				String value = urlParams.get(param);
				if (isAppend == false && endsWith) {
					url.append(param);
					url.append("=");
					url.append(Uri.encode(value));
				} else {
					url.append("&");
					url.append(param);
					url.append("=");
					url.append(Uri.encode(value));
				}
				isAppend = true;
			}
		}
		return url.toString();
	}

	/**
	 * <b>函数描述</b><br/>将Map数据接键值对方式形成依次填充入BasicNameValuePair集合中
	 * @param maps
	 * @return ArrayList<BasicNameValuePair>    返回类型
	 */
	public static ArrayList<BasicNameValuePair> getBasicNameValuePairs(HashMap<String, String> maps) {
		// Returns null, not an empty list, for a null or empty map, and callers pass that null
		// straight on to the POST call.
		if (maps == null || maps.isEmpty()) {
			return null;
		}
		ArrayList<BasicNameValuePair> basicPairs = new ArrayList<BasicNameValuePair>(maps.size());
		for (String name : maps.keySet()) {
			String value = maps.get(name);
			basicPairs.add(new BasicNameValuePair(name, value));
		}
		return basicPairs;
	}

	/**
	 * <b>函数描述</b><br/>获取保存的Header响应头
	 * @return 响应头  Header[]    返回类型
	 */
	public static Header[] getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * <b>函数描述</b><br/>保存Header响应头
	 * @param headers 响应头对象
	 */
	public static void setResponseHeaders(Header[] headers) {
		responseHeaders = headers;
		// Guards setMBSMustPara, whose for-each over a null array would throw; passing null still
		// clears responseHeaders.
		if (headers != null){
			setMBSMustPara(headers);
		}
	}

	/**
	 * 将服务器返回到key数值保存到全局变量中
	 * @param headers 
	 */
	public static void setMBSMustPara(Header[] headers) {
		// Header names match ignoring case. An empty or null value leaves the earlier Constants
		// value in place, and when a name repeats the last non-empty value wins; other headers are
		// ignored.
		for (Header header : headers) {
			if ("HEAD_SKEY".equalsIgnoreCase(header.getName())) {
				if (!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_SKEY = header.getValue();
				}
			} else if ("HEAD_MBSKEY".equalsIgnoreCase(header.getName())) {
				if (!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_MBSKEY = header.getValue();
				}
			} else if ("HEAD_USERID".equalsIgnoreCase(header.getName())) {
				if (!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_USERID = header.getValue();
				}
			} else if ("HEAD_BRANCHID".equalsIgnoreCase(header.getName())) {
				if (!TextUtils.isEmpty(header.getValue())) {
					Constants.MBS_BRANCHID = header.getValue();
				}
			} 
		}
	}

	/**
	 * @param httpConUrl
	 * @param paramsMaps
	 * @param charSet
	 * @param isEncryption
	 * @return String    返回类型
	 */
	public String request_String(String httpConUrl, HashMap<String, String> paramsMaps, String charSet, boolean isEncryption) {
		// Default answers null; the subclasses that fetch text override it.
		return null;
	}

	/**
	 * @param httpConUrl
	 * @param paramsMaps    
	 */
	public Bitmap request_Bitmap(String httpConUrl, HashMap<String, String> paramsMaps) {
		return null;
	}

	/**获取缓存的数据
	 */
	protected abstract T fectchFromCache();

	/**
	 * 是否存在缓存的数据
	 */
	protected abstract boolean isCache();
	/**升级
	 */
	public Response request_VersionManage(String httpConUrl, HashMap<String, String> paramsMaps) {
		return null;
	}
}
