/*
 * Base for request handlers: it declares the lifecycle, check, validation and response-building
 * steps as abstract methods. It sends the request through the HttpRequestClient singleton,
 * choosing between its get and post by the address scheme.
 */
package com.ralmetra.request;

import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.http.HttpRequestClient;
import com.ralmetra.http.HttpResult;

import java.util.Map;

/**
 *   请求处理的基础类
 * 
 *
 *
 */
public abstract class BaseRequestHandler {
	public abstract void init();
	public abstract void reset();
	public abstract ParamsCheckResult checkSign();
	public abstract ParamsCheckResult checkAccount();
	public abstract ParamsCheckResult checkConfig();
	public abstract Map<String, Object> buildResponseMap();
	public abstract ParamsCheckResult validate(String responseBody);
	public abstract void release();
	/**
	 *   网络请求
	 */
	protected HttpResult request(String hint, String param) {
		if(hint.toLowerCase().startsWith("https")) {
			return HttpRequestClient.getInstance().get(hint, param);
		}else {
			return HttpRequestClient.getInstance().post(hint, param);
		}
	}
}
