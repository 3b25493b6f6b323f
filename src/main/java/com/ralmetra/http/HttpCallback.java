/*
 * Callback form of HttpService.request, with one method for success and one for failure, each
 * given an int method code and a data map.
 */
package com.ralmetra.http;

import java.util.Map;

/**
 * http请求回调
 */
public interface HttpCallback {

	void onSuccess(int method, Map<String, Object> data);
	
	void onFailure(int method, Map<String, Object> data);
}
