/*
 * Wraps one DefaultHttpClient and adds GET and form-POST helpers, with 30-second timeouts for both
 * connecting and reading. Callers set the charset, shared headers and cookie store before sending.
 * Each request from get or post goes through execute, which adds the stored headers and logs the
 * method and address. It throws ResponseException for any status other than 200 and wraps other
 * failures in HttpException.
 */
package com.symetor.mobile.platform.http;

import com.symetor.common.log.MbsLogManager;

import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 平台的HTTP通讯：GET/POST，保存请求头、字符集和Cookie
 */
public class HttpClient {

	private static final int TIMEOUT = 30000;

	private final DefaultHttpClient mClient = new DefaultHttpClient();
	/**
	 * Used to encode POST form bodies; it reaches the client's content-charset parameter only when
	 * setHTTP_CONTENT_CHARSET is called after setting it.
	 */
	private String mChartSet = "UTF-8";
	private HashMap<String, String> mHeaders;

	public HttpClient() {
		HttpConnectionParams.setConnectionTimeout(mClient.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(mClient.getParams(), TIMEOUT);
	}

	public void setChartSet(String chartSet) {
		mChartSet = chartSet;
	}

	public void setHTTP_CONTENT_CHARSET() {
		HttpProtocolParams.setContentCharset(mClient.getParams(), mChartSet);
	}

	public void setHeaders(HashMap<String, String> headers) {
		mHeaders = headers;
	}

	public void setCookie(CookieStore cookieStore) {
		mClient.setCookieStore(cookieStore);
	}

	public CookieStore getCookie() {
		return mClient.getCookieStore();
	}

	public Response get(String url) throws HttpException {
		return execute(new HttpGet(url));
	}

	public Response post(String url, List<? extends NameValuePair> params) throws HttpException {
		HttpPost post = new HttpPost(url);
		try {
			if (params != null) {
				// A null params list sends a POST with no body, and an encoding failure such as an
				// unknown charset is rethrown as HttpException.
				post.setEntity(new UrlEncodedFormEntity(params, mChartSet));
			}
		} catch (Exception e) {
			throw new HttpException(e);
		}
		return execute(post);
	}

	private Response execute(HttpRequestBase request) throws HttpException {
		if (mHeaders != null) {
			for (String name : mHeaders.keySet()) {
				request.setHeader(name, mHeaders.get(name));
			}
		}
		MbsLogManager.logD("HttpClient " + request.getMethod() + " " + request.getURI());
		try {
			HttpResponse response = mClient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				if (response.getEntity() != null) {
					// The body of a failed response is drained before throwing so the underlying
					// connection is released.
					response.getEntity().consumeContent();
				}
				throw new ResponseException("HTTP status " + status, status);
			}
			return new Response(response);
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(e.toString(), e);
		}
	}
}
