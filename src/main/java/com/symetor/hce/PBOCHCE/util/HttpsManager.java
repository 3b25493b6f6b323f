/*
 * Sends HTTPS POST requests either as raw bytes over HttpsURLConnection with a client certificate,
 * or as a UTF-8 form through an Apache HttpClient. The constructor loads a CA certificate and a
 * PKCS12 client key from the app assets into the key stores and factories that both request paths
 * read; if loading fails the factories are left null. postData creates its HttpClient on first
 * use, and the cookie methods share one HttpContext that postData passes to each request.
 */
package com.symetor.hce.PBOCHCE.util;

import Log.MyLog;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

/** 
* @ClassName: HttpsManager 
* @Description: 网络请求
 */
public class HttpsManager {
	
	public final static String JSESSIONID = "JSESSIONID";
	
	public final static String TAG = "HttpsUtil";
	/**
	 * Created by postData on first use and reused afterwards; the constructor's call to
	 * initHttpClientHttps does not set it.
	 */
	private HttpClient httpClient = null;
	/**
	 * Stays null until setCookieStore or getCookieStore is called, and requests then run without a
	 * shared cookie context.
	 */
	private HttpContext httpContext = null;
	private KeyStore trustKeystore = null;
	private TrustManagerFactory trustFactory = null;
	private KeyStore keyStore = null;
	private KeyManagerFactory keyFactory = null;

	public HttpsManager(Context context) {
		try {
			// 加载服务器证书验证

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caIn = context.getAssets().open("verisigncert.cer");
			Certificate ca = cf.generateCertificate(caIn);
			caIn.close();

			trustKeystore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustKeystore.load(null, null);
			trustKeystore.setCertificateEntry("ca", ca);

			// 创建trustManager
			trustFactory = TrustManagerFactory.getInstance("X509");
			trustFactory.init(trustKeystore);

			// 加载本地客户端证书
			InputStream fin = context.getAssets().open("99836839h.pfx");
			keyStore = KeyStore.getInstance("PKCS12");
			char[] caPwd = "KEYSTORE_PASSWORD".toCharArray();
			keyStore.load(fin, caPwd);
			fin.close();
			// 创建keyManager
			keyFactory = KeyManagerFactory.getInstance("X509");
			keyFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
			
			initHttpClientHttps();

		} catch (Exception e) {
			MyLog.i("初始化证书异常" + e);
			// Both factories are nulled on any failure, so a later postByte fails inside its try
			// and returns null.
			trustFactory = null;
			keyFactory = null;
		}
	}

	public String postByte(String url, byte[] data) {

		HttpsURLConnection connection = null;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Only key managers are given, so the client certificate is presented, while null
			// trust managers make the SSLContext fall back to the platform's default trust store
			// instead of trustKeystore.
			sslContext.init(keyFactory.getKeyManagers(), null, null);

			URL httpurl = new URL(url);
			connection = (HttpsURLConnection) httpurl
				.openConnection();
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
			connection
				.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			connection.setRequestMethod("POST");
			DataOutputStream out = new DataOutputStream(
				connection.getOutputStream());// 封装输出流
			out.write(data);
			out.flush();
			out.close();

			// 将返回的输入流转换成字符串
			InputStream inputStream = connection.getInputStream();
			// Lines are read and joined without separators, so any line breaks in the response are
			// dropped.
			BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream, "UTF-8"));
			StringBuffer sbf = new StringBuffer();
			String temp = null;
			while ((temp = bufferedReader.readLine()) != null) {
				sbf.append(temp);
			}
			bufferedReader.close();

			Log.d("双向认证返回结果", sbf.toString());
			return sbf.toString();
		} catch (Exception e) {
			Log.e("双向认证异常", "" + e);
			// Any failure, including an error status raised by getInputStream, yields null instead
			// of an exception.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	public HttpClient initHttpClientHttps() {
		try {
			// 创建sf
			SSLSocketFactory sf = new SSLSocketFactory(this.keyStore, "KEYSTORE_PASSWORD", this.trustKeystore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			// 注册sf
			Scheme sch = new Scheme("https", sf, 443);
			HttpClient client = new DefaultHttpClient();
			client.getConnectionManager().getSchemeRegistry().register(sch);
			return client;
			
		} catch (Exception e) {
			MyLog.i("HttpsClient异常");
			return null;
		}
	}
	
	public String postData(String urls, Map<String, Object> params) throws Exception {

		try {
			List<NameValuePair> prames = mapToList(params);
			
			if(null == httpClient) {
				 httpClient = initHttpClientHttps();
			}
			
			HttpPost httpPost = new HttpPost(urls);
			httpPost.setEntity(new UrlEncodedFormEntity(prames, HTTP.UTF_8));
			// Timeouts of 10000 ms for connecting and for each socket read are applied again to
			// the shared client on every call.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
			HttpProtocolParams.setUserAgent(httpClient.getParams(),"Mozilla/5.0 (Windows NT 6.1; Trident/7.0; rv:11.0) like Gecko");
			// httpContext carries the cookie store given to setCookieStore, so session cookies
			// persist across calls on this manager.
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			HttpEntity httpEntity = response.getEntity();
			if(null != httpEntity){
				String endData = EntityUtils.toString(httpEntity, "utf-8");
				MyLog.i("更新密钥返回数据长度" + endData.length());
				return endData;
			}else{
				throw new Exception("后台系统暂未能处理您的请求，请稍后再试。");
			}
			
		} catch (Exception e) {
			
			// Only the three timeout types map to the timeout message. Every other failure,
			// including a null entity or a null client, becomes the generic message, and the
			// original cause is not kept.
			if (e instanceof TimeoutException || e instanceof SocketTimeoutException || e instanceof ConnectionPoolTimeoutException) {
				throw new Exception("交易超时，请稍后再试。");
			}
			throw new Exception("后台系统暂未能处理您的请求，请稍后再试。");
		}
	}
	
	public List<NameValuePair> mapToList(Map<String, Object> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// Null or empty input gives an empty list, which still posts an empty form body.
		if (null == params || params.size() <= 0)
			return list;
		for (Entry<String, Object> entry : params.entrySet()) {
			// String concatenation turns null keys or values into the text null instead of
			// failing.
			list.add(new BasicNameValuePair(entry.getKey() + "", entry.getValue() + ""));
			MyLog.i(entry.getKey() + "");
		}
		return list;
	}
	
	
	/**
	 * 设置COOKIE
	 * @param cookieStore
	 */
	public void setCookieStore(CookieStore cookieStore) {
		if (null == httpContext) {
			HttpContext context = new BasicHttpContext();
			httpContext = new SyncBasicHttpContext(context);
		}
		// Replaces any store set earlier; postData then sends and records cookies through this
		// one.
		httpContext.setAttribute(ClientContext.COOKIE_STORE,cookieStore);
	}

	/**
	 * 获取COOKIE
	 */
	public CookieStore getCookieStore() {
		if (null == httpContext) {
			HttpContext context = new BasicHttpContext();
			httpContext = new SyncBasicHttpContext(context);
		}
		CookieStore cookieStore = (CookieStore) httpContext.getAttribute(ClientContext.COOKIE_STORE);
		// A store created here is returned but not attached to the context, so cookies that
		// postData receives do not reach it unless it is passed to setCookieStore.
		if(null == cookieStore){
			cookieStore = new BasicCookieStore();
		}
		return cookieStore;
	}
	
	
}
