/*
 * Contract HttpRequestClient implements: get and post take a URL and a data string and return an
 * HttpResult directly, while the two request overloads return nothing and take either an Android
 * Handler or an HttpCallback to receive results.
 */
package com.ralmetra.http;

import android.os.Handler;

import java.util.Map;

/**
 * http请求接口定义
 */
public interface HttpService {

	HttpResult get(String url, String data);
	
	void request(int method, String url, Map<String, Object> data, Handler handle);

	void request(int method, String url, Map<String, Object> data, HttpCallback callback);

	HttpResult post(String url, String data);

}
