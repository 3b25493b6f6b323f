/*
 * Runs every HTTP request for the app and returns an MbsResult holding the status code, the
 * response stream, the headers or the caught exception. http4Result picks one of three paths. A
 * GET goes through Apache HttpClient with params in the query. Any other method with a file map
 * goes through HttpURLConnection. Any other method without a file map goes through HttpClient as a
 * URL-encoded form. The two HttpClient paths share the MbsCookieEntity instance: Set-Cookie values
 * are saved after each response and sent back as a Cookie header before each attempt. The file
 * path is a template whose URL, connection setup and body-writing steps subclasses override.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * @ClassName: SNSHttpConnection
 * @Description: 对所有的http请求进行统一的封装处理
 * 
 */
public class SNSHttpConnection {

	/**
	 * Used only to read the system proxy settings and to get the WifiManager that decides whether
	 * to use the proxy.
	 */
	private Context mContext;

	public SNSHttpConnection(Context context) {
		mContext = context;
	}

	/**
	 * @Title: http4Result
	 * @Description: 发起http请求并且, 对返回的数据进行处理 返回的是MbsResult类型的数据
	 * @param aRequest
	 * @return MbsResult 返回类型
	 * @throws
	 */
	public MbsResult http4Result(MbsRequest aRequest) {
		if (aRequest == null) {
			return null;
		}
		MbsLogManager.logD(aRequest.toString()); // 打印请求信息

		final String hostName = aRequest.getUrl();
		String method = aRequest.getMethod();
		// Only "GET", in any case, takes the GET path; any other value, such as "PUT", is sent
		// down a POST path.
		method = method.trim();

		if ((hostName == null) || ("".equals(hostName))) {
			throw new RuntimeException("request url empty");
		}

		MbsResult result = null;
		if (("GET".equalsIgnoreCase(method))) {
			result = httpGetConn(aRequest);
		} else {
			// A non-null file map, even an empty one, routes to the HttpURLConnection file path.
			if (aRequest.getFileParams() != null) {
				result = httpPost(aRequest);
			} else {
				result = httpPostConn(aRequest);
			}
		}

		MbsLogManager.logD(result.toString());
		return result;
	}

	/**
	 * @Title: assembleParams
	 * @Description: 将HashMap类型的参数, 转换为字符串
	 * @param aParams
	 * @return String 返回类型
	 * @throws
	 */
	public static String assembleParams(HashMap<String, String> aParams) {

		// Builds a query string; keys are not encoded, null keys are skipped and null values
		// become empty. For example, {"q":"a b"} gives "q=a+b".
		if ((aParams == null) || (aParams.size() == 0)) {
			return "";
		}

		StringBuffer buffer = new StringBuffer(512);

		// 将参数组装成字符串
		String key, value;
		for (Map.Entry<String, String> entry : aParams.entrySet()) {
			key = entry.getKey();
			if (key == null) {
				continue;
			}
			try {
				value = entry.getValue() == null ? "" : entry.getValue();
				value = URLEncoder.encode(value, "UTF-8"); // 编码
				buffer.append(key).append("=").append(value).append("&");

			} catch (Exception e) {
				MbsLogManager.logE(e.toString());
			}
		}
		// Drops the trailing "&"; if every key was null, nothing was appended and the result is
		// "".
		if (buffer.length() > 0) { // 去掉最后的&符号
			buffer.deleteCharAt(buffer.length() - 1);
		}

		return buffer.toString();
	}

	/**
	 * @Title: isObjectEmpty
	 * @Description: 判断字符串是否为null或空串
	 * 
	 */
	public static boolean isObjectEmpty(String object) {

		return (object == null) || "".equals(object);
	}

	/**
	 * @Title: getCookies
	 * @Description: 从保存cookie的集合里取出对应的每一个cookie对象,拼接成正确的格式
	 * @param aCookies
	 * @return String 返回类型
	 * @throws
	 */
	private static String getCookies(MbsCookieEntity aCookies) {

		// Each stored value is the full "name=value" string, joined with ";" and no space, e.g.
		// "A=1" and "B=2" give "A=1;B=2".
		Map<String, String> COOKIES = aCookies.getCookies();
		if (COOKIES == null || COOKIES.size() <= 0) {
			return "";
		}

		String key;
		StringBuilder cookies = new StringBuilder(200);

		for (Map.Entry<String, String> entry : COOKIES.entrySet()) { // 遍历
			key = entry.getKey();
			// Entries stored under an empty key, which saveCookieForHttp uses for values without
			// "=", are never sent.
			if (!isObjectEmpty(key)) {
				cookies.append(COOKIES.get(key));
				cookies.append(";");
			}
		}
		String string = cookies.toString();
		// When every key was empty, nothing was appended, so the empty string is returned.
		if(string.endsWith(";")) {
			return string.substring(0, string.length() - 1);
		}else {
			return "";
		}
	}

	/**
	 * @Title: httpGetConn
	 * @Description: 发送Get请求
	 * @param aRequest
	 * @return MbsResult 返回类型
	 * @throws
	 */
	private MbsResult httpGetConn(MbsRequest aRequest) {

		int RETRY = 3;
		MbsResult rtn = new MbsResult(aRequest.isStringResult());
		final MbsCookieEntity cookieEntity = MbsCookieEntity.getInstance();
		try {
			MbsLogManager.logD("----------------httpGetConn--------------------");
			MbsHttpUtils utils = new MbsHttpUtils();
			HttpClient mClient = utils.getNewHttpClient(aRequest.soTimeOut);
			// The "?" is always appended; with no params, dealParams removes it again, so the URL
			// stays as given.
			final String url = dealParams(new StringBuffer(aRequest.getUrl())
					.append("?"), aRequest.getParams());
			final HttpGet request = new HttpGet(url);

			/**
			 * 给本次请求头部全部添加头部字符串
			 */
			HashMap<String, String> headers = aRequest.getHeader();
			if (headers != null && headers.size() > 0) {
				for (String key : headers.keySet()) {
					request.setHeader(key, headers.get(key));
				}
			}


			// The proxy settings are read once, before the attempts, and every attempt uses the
			// same route choice.
			final String mNetWorkHost = Proxy.getHost(mContext);
			final int mNetWorkprot = Proxy.getPort(mContext);
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// 发送请求
			for (int i = 0; i < RETRY; i++) {
				// Cookies are read again on each attempt, so a Set-Cookie from a failed attempt is
				// sent with the next one.
				final String cookie = getCookies(cookieEntity);

				if (!TextUtils.isEmpty(cookie)) {
					request.setHeader("Cookie", cookie);
				}
				HttpResponse response = null;
				// A system proxy is used only when a proxy host is set and Wi-Fi is off.
				if (mNetWorkHost != null && !wifiManager.isWifiEnabled()) {
					final HttpHost proxy = new HttpHost(mNetWorkHost,
							mNetWorkprot);
					mClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
					response = mClient.execute(proxy, request);
				} else {
					response = mClient.execute(request);
				}
				// 每次请求额外计数一次
				i++;
				// Because i is also incremented just above, attempts run with i = 0 and then i =
				// 2, so a RETRY of 3 gives at most two requests.
				saveCookieForHttp(response, cookieEntity);
				int code = response.getStatusLine().getStatusCode();
				rtn.setResponseCode(code);
				MbsLogManager.logI("code =[" + code + "]");
				// For GET, 200, 701 and 702 count as success. The entity stream is handed to rtn
				// unread, so the caller must read it.
				if (code == HttpStatus.SC_OK || code == 701 || code == 702) {
					rtn.setInputStream(response.getEntity().getContent());
					rtn.setHeader(getHeaders(response.getAllHeaders()));
					break;
				}
				// Any other status has its body drained, so the connection is released before the
				// next attempt.
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			}

		} catch (Exception e) {
			// Any exception stops the attempts; rtn keeps the exception and whatever response code
			// was last set.
			MbsLogManager.logD(e.toString());
			rtn.setConnExp(e);
		}

		return rtn;
	}

	/**
	 * @Title: httpPostConn
	 * @Description: 发送post请求
	 * @param aRequest
	 * @return MbsResult 返回类型
	 * @throws
	 */
	private MbsResult httpPostConn(MbsRequest aRequest) {

		int RETRY = 3;
		MbsResult rtn = new MbsResult(aRequest.isStringResult());

		final MbsCookieEntity cookieEntity = MbsCookieEntity.getInstance();
		try {
			MbsLogManager.logD("----------------httpPostConn--------------------");
			MbsHttpUtils utils = new MbsHttpUtils();
			HttpClient mClient = utils.getNewHttpClient(aRequest.soTimeOut);

			final HttpPost request = new HttpPost(aRequest.getUrl());

			/**
			 * 给本次请求头部全部添加头部字符串
			 */
			HashMap<String, String> headers = aRequest.getHeader();
			if (headers != null && headers.size() > 0) {
				for (String key : headers.keySet()) {
					request.setHeader(key, headers.get(key));
				}
			}

			// Null params give a null list, and the request is then sent with no body.
			List<NameValuePair> param = getNameValuePair(
					new ArrayList<NameValuePair>(), aRequest.getParams());

			if ((param != null) && (param.size() > 0)) {
				// 纯text类型
				final UrlEncodedFormEntity e = new UrlEncodedFormEntity(param,
						HTTP.UTF_8);
				request.setEntity(e);
			}
			final String mNetWorkHost = Proxy.getHost(mContext);
			final int mNetWorkprot = Proxy.getPort(mContext);
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// 发送请求
			for (int i = 0; i < RETRY; i++) {
				final String cookie = getCookies(cookieEntity);

				if (!TextUtils.isEmpty(cookie)) {
					request.setHeader("Cookie", cookie);
				}
				HttpResponse response = null;
				if (mNetWorkHost != null && !wifiManager.isWifiEnabled()) {
					final HttpHost proxy = new HttpHost(mNetWorkHost,
							mNetWorkprot);
					mClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
					response = mClient.execute(proxy, request);
				} else {
					response = mClient.execute(request);
				}
				// 每次请求额外计数一次
				i++;

				saveCookieForHttp(response, cookieEntity);
				int code = response.getStatusLine().getStatusCode();
				MbsLogManager.logI("code =[" + code + "]");
				rtn.setResponseCode(code);
				// Unlike GET, only 200 counts as success here.
				if (code == HttpStatus.SC_OK) {
					rtn.setInputStream(response.getEntity().getContent());
					rtn.setHeader(getHeaders(response.getAllHeaders()));
					break;
				}
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			}

		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
			rtn.setConnExp(e);
		}

		return rtn;
	}

	/**
	 * @Title: getNameValuePair
	 * @Description: 将参数放入Post请求的body中
	 * @param list
	 * @param aParams
	 * @return List<NameValuePair> 返回类型
	 * @throws
	 */
	private List<NameValuePair> getNameValuePair(List<NameValuePair> list,
			Map<String, String> aParams) {
		// 如果为null,则直接返回null,此时body为null
		if (aParams == null) {
			return null;
		}
		String key, value;
		// 遍历请求参数对象
		for (Map.Entry<String, String> entry : aParams.entrySet()) {
			key = entry.getKey();
			if (key == null) {
				continue;
			}
			value = entry.getValue() == null ? "" : entry.getValue();
			// 放入到list中
			list.add(new BasicNameValuePair(key, value));
		}

		return list;
	}

	/**
	 * @Title: dealParams
	 * @Description: 将参数放入http的get请求的Url中
	 * @param url
	 * @param aParams
	 * @return String 返回类型
	 * @throws
	 */
	private String dealParams(StringBuffer url, Map<String, String> aParams) {

		String key, value;
		// 如果请求参数对象不为null,则遍历获取每一个键值对,而后进行encode转换,并拼接成需要的正确的格式
		if (aParams != null) {
			for (Map.Entry<String, String> entry : aParams.entrySet()) {
				key = entry.getKey();
				if (key == null) {
					continue;
				}
				try {
					value = entry.getValue() == null ? "" : entry.getValue();
					value = URLEncoder.encode(value, HTTP.UTF_8);
					url.append(key).append("=").append(value).append("&");
				} catch (UnsupportedEncodingException e) {
					MbsLogManager.logE(e.toString());
				}
			}
		}
		// Removes the last character, either the trailing "&" or the "?" when no pair was
		// appended. For example, "u?" with {a:1} becomes "u?a=1&" and then "u?a=1".
		if (url.length() > 0) {// 去掉最后的&符号或?符号
			url.deleteCharAt(url.length() - 1);
		}

		return url.toString();
	}

	/**
	 * @Title: saveCookieForHttp
	 * @Description: 对传递回来的http response
	 *               header对象进行解析,取出其中的cookie,并把它放入到MbsCookieEntity
	 *               对象中,方便下次进行请求的时候,将cookie取出来,并添加进去header里面
	 * @param response
	 * @param cookies
	 *            void 返回类型
	 * @throws
	 */
	private void saveCookieForHttp(HttpResponse response,
			MbsCookieEntity cookies) {
		if (response == null) {
			return;
		}
		Header[] headers = response.getAllHeaders();
		String key = null;
		String cookie = null;
		for (Header header : headers) {
			key = header.getName();
			cookie = header.getValue();
			/**
			 * 将cookie里面第一个等号前面的字符串作为key(如JSESSIONID), 第一个分号前的cookie内容作为值存入cookies
			 */
			if ("Set-Cookie".equalsIgnoreCase(key)) {
				// For example, "SID=abc; Path=/" is cut to "SID=abc" and stored under key "SID"
				// with value "SID=abc"; attributes after the first ";" are dropped.
				int end = cookie.indexOf(";");
				if (end != -1) {
					cookie = cookie.substring(0, end);
				}
				int index = cookie.indexOf("=");
				if (index != -1) {
					cookies.addCookie(cookie.substring(0, index), cookie);
				} else {
					cookies.addCookie("", cookie);
				}
			}
		}
	}

	/**
	 * 将Header数组转换成以    key:头名  value: List<头的值>   的结构,并且放到Map集合中
	 * @param headers
	 * @return
	 */
	private Map<String, List<String>> getHeaders(Header[] headers) {
		if (headers != null && headers.length > 0) {
			// Repeated header names are grouped in arrival order; two Set-Cookie headers give one
			// key with two values. Keys match names exactly, case included. An empty or null array
			// returns null.
			final Map<String, List<String>> map = new HashMap<String, List<String>>();
			Header header;
			List<String> values ;
			for (int index = 0; index < headers.length; index++) {
				header = headers[index];
				if (header != null) {
					values = map.get(header.getName());
					if (values == null) {
						values = new ArrayList<String>();
						map.put(header.getName(), values);
					}
					values.add(header.getValue());
				}
			}
			return map;
		}
		return null;

	}

	/**
	 * @Title: httpPost
	 * @Description: 通过HttpURLConnection发送带文件参数的post请求
	 * @param aRequest
	 * @return MbsResult 返回类型
	 * @throws
	 */
	private MbsResult httpPost(MbsRequest aRequest) {
		// The URL comes from an overridable method; the base version appends the params as a query
		// string.
		String url = getHttpPostTargetUrl(aRequest);

		MbsResult rtn = new MbsResult(aRequest.isStringResult());

		try {

			URL wUrl = new URL(url);
			HttpURLConnection httpurlconnection = (HttpURLConnection) wUrl
					.openConnection();

			// Request properties must be set before connect(); HttpURLConnection rejects them once
			// connected.
			resetUrlConn(httpurlconnection, aRequest);

			httpurlconnection.connect();

			// The whole body is written and closed before getResponseCode, which sends the request
			// and reads the status line.
			readFileParams2OutputStream(httpurlconnection, aRequest,
					aRequest.getFileParams(),
					httpurlconnection.getOutputStream());

			int responseCode = httpurlconnection.getResponseCode();

			MbsLogManager.logD("code=" + responseCode);

			rtn.setResponseCode(responseCode);

			try {
				// For error statuses getInputStream throws. The inner catch keeps the response
				// code in rtn and leaves the stream, encoding, headers and length unset.
				rtn.setInputStream(httpurlconnection.getInputStream(),aRequest.getCharsetName());
				rtn.setEncoding(httpurlconnection.getContentEncoding());
				rtn.setHeader(httpurlconnection.getHeaderFields());
				rtn.setContentLength(httpurlconnection.getContentLength());
			} catch (Exception e) {
				MbsLogManager.logE("code exist but InputStream null:"+e.toString());
			}

		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
			rtn.setConnExp(e);
		}
		return rtn;
	}

	/** 创建连接 */
	protected void resetUrlConn(HttpURLConnection urlConn, MbsRequest request)
			throws Exception {

		// Base setup sends a URL-encoded content type and a fixed user-agent. Request headers are
		// applied last, so a header of the same name replaces them.
		urlConn.setRequestMethod("POST");
		urlConn.setConnectTimeout(request.soTimeOut); // 设置连接超时
		urlConn.setReadTimeout(request.readTimeOut);
		urlConn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// 伪装成IE的user-agent
		urlConn.setRequestProperty(
				"user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);

		HashMap<String, String> headers = request.getHeader();
		if (headers != null && headers.size() >= 0) {
			for (String key : headers.keySet()) {
				urlConn.setRequestProperty(key, headers.get(key));
			}
		}
	}

	/**
	 * @Title: readFileParams2OutputStream
	 * @Description: 将文件流读入字节输出流
	 * @param conn
	 * @param aRequest
	 * @param fileParams
	 * @param ops
	 * @throws Exception
	 *             void 返回类型
	 * @throws
	 */
	protected void readFileParams2OutputStream(HttpURLConnection conn,
			MbsRequest aRequest, HashMap<String, File> fileParams,
			OutputStream ops) throws Exception {

		// The base body is every file's raw bytes written back to back, with no separators or
		// names. fileParams must be non-null; http4Result takes this path only when the file map
		// is non-null.
		Iterator<Map.Entry<String, File>> iterator = fileParams.entrySet()
				.iterator();

		while (iterator.hasNext()) {

			Map.Entry<String, File> entry = iterator.next();
			FileInputStream fis = new FileInputStream(entry.getValue());
			try {
				byte buffer[] = new byte[4096];
				int length = -1;
				while ((length = fis.read(buffer)) != -1) {
					ops.write(buffer, 0, length);
				}
			} finally {
				fis.close();
			}
		}
	}

	/**
	 * @Title: getHttpPostTargetUrl
	 * @Description: 获取Post请求的全网络地址
	 * @param request
	 * @return String 返回类型
	 * @throws
	 */
	protected String getHttpPostTargetUrl(MbsRequest request) {
		// The "?" is removed again by dealParams when there are no params, so a bare URL comes
		// back unchanged.
		final StringBuffer sBuffer = new StringBuffer(request.getUrl())
				.append("?");
		return dealParams(sBuffer, request.getParams());
	}
}
