/*
 * Holds the outcome of one request: success flag, URL, body, a header string and a message. Plain
 * accessors cover success, url, body and header, while initHeader, putHeader and toString forward
 * to JniLib1577327913; message has no accessor here.
 */
package com.ralmetra.http;

import com.bangcle.andJni.JniLib1577327913;

/**
 * http请求结果包装
 */
public class HttpResult {

	private boolean success;
	private String url;
	private String body;
	private String header;
	private String message;

	public HttpResult() {
		super();
	}

	/**
	 * url, body, header and message stay null until set.
	 */
	public HttpResult(boolean success) {
		super();
		this.success = success;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void initHeader(String key, String value) {
		JniLib1577327913.cV(this, key, value, 65);
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void putHeader(String key, String value) {
		JniLib1577327913.cV(this, key, value, 66);
	}

	public String getHeader() {
		return this.header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return (String) JniLib1577327913.cL(this, 67);
	}

}
