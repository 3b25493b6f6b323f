/*
 * Singleton HttpService that prepares HttpURLConnection and HttpsURLConnection requests with SDK
 * headers, a shared cookie and 30-second timeouts. The get, post and request methods, result
 * building and decoding, header validation and RequestThread.run all forward to JniLib1577327913.
 * Only connection setup and response reading are written in Java. Both setup methods pick a header
 * set depending on whether the URL contains SDKConfig.customHeaderMarker. readResponse stores any
 * set-cookie value in the cookie field, and later setups send it back, so the cookie is carried
 * across requests on the single instance.
 */
package com.ralmetra.http;

import android.os.Handler;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.contact.ContactHelper;
import com.ralmetra.contact.SDKConfig;
import com.ralmetra.data.DataLoader;
import com.ralmetra.f.DeviceId;
import com.ralmetra.utils.DeviceInfo;
import com.ralmetra.f.StringUtil;
import com.ralmetra.f.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * http请求client
 */
public class HttpRequestClient implements HttpService {
	
	public static final String TAG = "d";
	
	/**
	 * Created on first use by getInstance; it is public and non-final, so it can also be assigned
	 * directly.
	 */
	public static HttpService instance;
	
	/**
	 * Values are in milliseconds (30000 is 30 seconds), applied to both connect and read by both
	 * setup methods.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	
	/**
	 * Latest non-empty set-cookie value seen by readResponse, shared by all requests on this
	 * singleton.
	 */
	private String cookie;
	
	/**
	 * Both are built per instance with a reference to this client and are used only by
	 * applySecureHeaders.
	 */
	private X509TrustManager trustManager = new ClientTrustManager(this);
	private HostnameVerifier hostnameVerifier = new ClientHostnameVerifier(this);
	
	private HttpRequestClient() {
		
	}
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating a client.
	 */
	public static HttpService getInstance() {
		if(instance == null) {
			synchronized(HttpRequestClient.class) {
				if(instance == null) {
					instance = new HttpRequestClient();
				}
			}
		}
		return instance;
	}
	
	private HttpResult decodeResult(HttpResult result) {
		return (HttpResult) JniLib1577327913.cL(this, result, 60);
	}
	
	private HttpResult buildResult(boolean success, String url, String data) {
		return (HttpResult) JniLib1577327913.cL(this, success, url, data, 61);
	}
	
	private String toText(Object o) {
		return (String) JniLib1577327913.cL(this, o, 62);
	}
	
	/**
	 * readLine drops line terminators, so a body of "a", newline, "b" comes back as "ab"; the
	 * reader uses the platform default charset.
	 */
	private String readResponse(HttpURLConnection conn) throws IOException {
		InputStreamReader in = new InputStreamReader(conn.getInputStream());
		BufferedReader br = new BufferedReader(in);
		String s = "";
		String b = "";
		while ((b = br.readLine()) != null)
			s += b;
		in.close();
		// getHeaderField gives a single set-cookie value; a non-empty one replaces the stored
		// cookie, while an absent one keeps the previous cookie.
		String header = conn.getHeaderField("set-cookie");
		if(header != null && header.length() > 0)
			cookie = header;
		return s;
	}
	
	/**
	 * Returns null instead of the connection when a custom header is rejected, so callers must
	 * check the result before using it.
	 */
	private HttpURLConnection applyHeaders(boolean isJson, HttpURLConnection conn, HttpMethod method, String url) throws ProtocolException {
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod(method.getValue());
		conn.setUseCaches(false);
		// With a marker of "/ext/", any URL whose text includes "/ext/" gets the caller's headers
		// plus APPID; every other URL gets the device and session headers instead.
		if(url.contains(SDKConfig.customHeaderMarker)){
			Map<String,String> headers=ContactHelper.getHeaders();
			// A null map, or one isErrorMap flags, skips the loop, but APPID is still added.
			if(headers!=null && !isErrorMap(headers)){
				for(Map.Entry<String, String> entry : headers.entrySet()) {
					Object key = entry.getKey();
					Object value = entry.getValue();
					if(key != null){
						// toText returning "格式错误" marks an unconvertible key or value; such an
						// entry aborts with a toast and a null result, and headers from earlier
						// entries are already on conn.
						String ks=toText(key);
						String vs=toText(value);
						if(ks.equals("格式错误") || vs.equals("格式错误")){
							ToastUtil.showToast(ContactHelper.getContext(), "自定义http请求头数据格式错误");
							return null;
						}
						conn.addRequestProperty(ks, vs);
						continue;
					}
					// A null key aborts with the same toast and a null result.
					ToastUtil.showToast(ContactHelper.getContext(), "自定义http请求头数据格式错误");
					return null;	
				}
			}
			conn.addRequestProperty("APPID", SDKConfig.appKey);
		}else{
			conn.addRequestProperty("MAC_Adr", DeviceInfo.getMacAddress(ContactHelper.getContext()));
			conn.addRequestProperty("APP_Token", DataLoader.getInstance().getToken());
			conn.addRequestProperty("Txn_ModDsc", "android");
			conn.addRequestProperty("Sys_Evt_Trace_Id", DataLoader.getInstance().getTraceId());
			conn.addRequestProperty("IP_Adr", DeviceInfo.getIpAddress());
			conn.addRequestProperty("Eqmt_ID_No", DeviceId.getDeviceId());
		}
		
		// APP_Key and Content-type are added on both branches; isJson chooses application/json or
		// form encoding.
		conn.addRequestProperty("APP_Key", SDKConfig.appKey);
		conn.addRequestProperty("Content-type", isJson ? "application/json" : "application/x-www-form-urlencoded");
		// setRequestProperty rather than add, so only one Cookie value is sent.
		if(!StringUtil.isEmptyString(cookie))
			conn.setRequestProperty("Cookie", cookie);
		return conn;
	}
	
	/**
	 * Applies the same headers as applyHeaders and also sets the hostname verifier and a TLS
	 * socket factory; the method is always POST because no method parameter is taken.
	 */
	private HttpsURLConnection applySecureHeaders(boolean isJson, HttpsURLConnection conn, String url) {
		try {
			conn.setHostnameVerifier(hostnameVerifier);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// A new TLS context is built on every call, with trustManager as its only trust
			// manager and a fresh SecureRandom.
			sslContext.init(null, new X509TrustManager[] { trustManager }, new SecureRandom());
			conn.setSSLSocketFactory(sslContext.getSocketFactory());

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(HttpMethod.POST.getValue());
			conn.setUseCaches(false);
			if(url.contains(SDKConfig.customHeaderMarker)){
				Map<String,String> headers=ContactHelper.getHeaders();
				if(headers!=null && !isErrorMap(headers)){
					for(Map.Entry<String, String> entry : headers.entrySet()) {
						Object key = entry.getKey();
						Object value = entry.getValue();
						// Here the null-key check comes before conversion; the result is the same
						// toast and null return.
						if(key == null){
							ToastUtil.showToast(ContactHelper.getContext(), "自定义http请求头数据格式错误");
							return null;
						}
						String ks=toText(key);
						String vs=toText(value);
						if(ks.equals("格式错误") || vs.equals("格式错误")){
							ToastUtil.showToast(ContactHelper.getContext(), "自定义http请求头数据格式错误");
							return null;
						}
						conn.addRequestProperty(ks, vs);
						continue;
					}
				}
				conn.addRequestProperty("APPID", SDKConfig.appKey);
			}else{
				conn.addRequestProperty("MAC_Adr", DeviceInfo.getMacAddress(ContactHelper.getContext()));
				conn.addRequestProperty("APP_Token", DataLoader.getInstance().getToken());
				conn.addRequestProperty("Txn_ModDsc", "android");
				conn.addRequestProperty("Sys_Evt_Trace_Id", DataLoader.getInstance().getTraceId());
				conn.addRequestProperty("IP_Adr", DeviceInfo.getIpAddress());
				conn.addRequestProperty("Eqmt_ID_No", DeviceId.getDeviceId());
			}
			
			conn.addRequestProperty("APP_Key", SDKConfig.appKey);
			conn.addRequestProperty("Content-type", isJson ? "application/json" : "application/x-www-form-urlencoded");
			if(!StringUtil.isEmptyString(cookie))
				conn.setRequestProperty("Cookie", cookie);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	private boolean isErrorMap(Map map){
		return JniLib1577327913.cZ(this, map, 63);
	}
	
	private HttpResult requestSync(String url, String data) {
		return (HttpResult) JniLib1577327913.cL(this, url, data, 64);
	}

	@Override
	public HttpResult get(String url, String data) {
		return (HttpResult) JniLib1577327913.cL(this, url, data, 56);
	}

	@Override
	public void request(int method, String url, Map<String, Object> data,
			Handler handler) {
		JniLib1577327913.cV(this, method, url, data, handler, 57);
	}

	@Override
	public void request(int method, String url, Map<String, Object> data,
			HttpCallback callback) {
		JniLib1577327913.cV(this, method, url, data, callback, 58);
	}

	@Override
	public HttpResult post(String url, String data) {
		return (HttpResult) JniLib1577327913.cL(this, url, data, 59);
	}

	/**
	 * Worker thread for one request; which constructor is used decides whether handler or callback
	 * is set, and the other stays null. run forwards to JniLib1577327913.
	 */
	private class RequestThread extends Thread {

		private Handler handler = null;
		private HttpCallback callback = null;

		private int method;
		private String url;
		private Map<String, Object> params;

		public RequestThread(int method, String url, Map<String, Object> params,
				Handler handler) {
			super();
			this.method = method;
			this.url = url;
			this.params = params;
			this.handler = handler;
		}

		public RequestThread(int method, String url, Map<String, Object> params,
				HttpCallback callback) {
			super();
			this.method = method;
			this.url = url;
			this.params = params;
			this.callback = callback;
		}

		@Override
		public void run() {
			JniLib1577327913.cV(this, 55);
		}

	}

}
