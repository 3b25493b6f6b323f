/*
 * Answers one transaction request either from the locally held responses or over HTTP, and returns
 * the body as text. One lazily created instance serves all callers, and the static CookieStore
 * carries cookies from the last successful response into the next request. PlatformManager's
 * current transaction attributes choose the cache key, the method and the URL path. Transport
 * errors, a missing response and conversion errors all surface as NetworkException("01").
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.common.log.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class B2BSystem extends BaseSystem<Object> {

	private static B2BSystem b2bSystem;
	/**
	 * Static, so it outlives instances; it is null until a response has been converted, then
	 * replaced with the client's store after each one.
	 */
	private static CookieStore mCookieStore;

	private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
	private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
	private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	private static final String CONNECTION = "Keep_Alive";
	private static final String ACCEPT_ENCODING = "gzip, deflate";
	private static final String REFERER = "http://www.bank.example/cn";
	/**
	 * Filled once by the static block and passed to the client on every network request.
	 */
	private static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

	static {
		HEADER.put("user-agent", USER_AGENT);
		HEADER.put("accept", ACCEPT);
		HEADER.put("Proxy-Connection", CONNECTION);
		HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
		HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
		HEADER.put("Referer", REFERER);
	}

	public B2BSystem(Context context) {
		super(context);
	}

	@Override
	protected String fectchFromCache() {
		String txcode = PlatformManager.getSysTxattr().getTxcode();
		// Returns "" when there is no local response map at all.
		return PlatformManager.getLocalResponse() != null ? PlatformManager.getLocalResponse().get(txcode) : "";
	}

	@Override
	protected boolean isCache() {
		String txcode = PlatformManager.getSysTxattr().getTxcode();
		// A cache hit needs a local response map and a non-empty entry for the current transaction
		// code; an empty entry sends the request to the network.
		return PlatformManager.getLocalResponse() != null && !TextUtils.isEmpty((CharSequence) PlatformManager.getLocalResponse().get(txcode));
	}

	/**
	 * <b>函数描述</b><br/>
	 * 实例化B2BSystem对象
	 * 
	 * @param context
	 *            环境变量
	 * @param paramsMap
	 *            参数
	 * @return B2BSystem 返回类型
	 */
	public static B2BSystem getB2BSystem(Context context, HashMap<String, String> paramsMap) {
		// Created on the first call with that caller's context; later contexts are ignored.
		if (b2bSystem == null) {
			b2bSystem = new B2BSystem(context);
		}
		return b2bSystem;
	}

	@Override
	public String request_String(String baseUrl, HashMap<String, String> maps, String charSet, boolean isEncryption) {
		String sendStrRequest = null;
		// 从Cache中获取对应交易码的message
		if (isCache()) {
			sendStrRequest = fectchFromCache();
		} else {
			SYS_TXATTR mSysTxattr = PlatformManager.getSysTxattr();// 获取当前需要操作的业务
			// 获取HttpClient实例
			HttpClient httpClient = getHttpClient(charSet);
			// 保存当前的http实例
			setHttpClient(httpClient);
			// 设置Header
			httpClient.setHeaders(HEADER);
			// 为了保证ccbibs1，一直向服务器发送该cookie
			if (mCookieStore != null) {
				httpClient.setCookie(mCookieStore);
			}
			Response sendResponseRequest = null;
			try {
				// GET appends the parameters to baseUrl plus any attribute URL path, while POST
				// sends to baseUrl alone with the parameters as form pairs; a submit type matching
				// neither leaves the response null, which is reported as NetworkException("01")
				// below.
				if (mSysTxattr.getSubmitType().equalsIgnoreCase(METHOD_GET)) {
					// 首先判断该业务类型中是否拼接url
					if (TextUtils.isEmpty(mSysTxattr.getUrl())) {
						// 如果业务类型中的请求路径为空情况下,将相应的路径参数拼接url参数传至服务器
						sendResponseRequest = httpClient.get(getParamsUrl(baseUrl , maps));
					} else {
						// 如果业务类型中的请求路径不为空情况下将业务字典中的路径:url进行拼接,
						// 同时将相应的路径参数拼接url参数传至服务器
						sendResponseRequest = httpClient.get(getParamsUrl(baseUrl + mSysTxattr.getUrl(), maps));
					}
				} else if (mSysTxattr.getSubmitType().equalsIgnoreCase(METHOD_POST)) {
					// 表单形式发起请求,向服务器发送数据
					sendResponseRequest = httpClient.post(baseUrl, getBasicNameValuePairs(maps));
				}
			} catch (HttpException e) {
				// The method declares no throws clause, so NetworkException is unchecked; the
				// caught HttpException is not attached to it.
				throw new NetworkException("01");
			}
			if (sendResponseRequest == null) {
				throw new NetworkException("01");
			}
			try {
				// The cookie store is captured only after the body converts, so a conversion
				// failure keeps the cookies from the previous response.
				sendStrRequest = PlatformUtils.subStr(sendResponseRequest.asString(charSet, isEncryption));
				if (PlatformUtils.checkHtmlErrorPage(sendStrRequest)) {
					// 对返回的错误信息做了特定格式的封装
					sendStrRequest = PlatformUtils.retHTMLErrMsg(sendStrRequest);
				}
				// 获取到服务器端所返回到cookie,存入static静态变量
				mCookieStore = httpClient.getCookie();
			} catch (Exception e) {
				throw new NetworkException("01");
			}
		}
		MbsLogManager.logD("B2BSystem sendRequest:" + sendStrRequest);
		return sendStrRequest;
	}

	/**
	 * 获取cookies
	 *
	 * @return
	 */
	public static String getCookies() {
		// Returns the value of the first cookie with that exact, case-sensitive name, or "" when
		// no store is saved yet or none matches.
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
