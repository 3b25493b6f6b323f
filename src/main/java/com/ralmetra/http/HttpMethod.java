/*
 * The two HTTP verbs; getValue returns the exact string passed to
 * HttpURLConnection.setRequestMethod.
 */
package com.ralmetra.http;

/**
 * http请求方式定义
 */
public enum HttpMethod {
	POST("POST"), GET("GET");

	private String value;

	private HttpMethod(String v) {
		this.value = v;
	}

	public String getValue() {
		return this.value;
	}

}
