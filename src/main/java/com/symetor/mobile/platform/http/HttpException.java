/*
 * Checked error for HTTP calls with an optional status code that stays -1 unless a constructor
 * taking a code sets it, so -1 means no HTTP status was known.
 */
package com.symetor.mobile.platform.http;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode = -1;

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String message, Exception cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public HttpException(String message, Exception cause) {
		super(message, cause);
	}

	public HttpException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public HttpException(String message) {
		super(message);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
