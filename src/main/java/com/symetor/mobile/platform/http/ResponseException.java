/*
 * Signals a failed HTTP response as an HttpException; every constructor passes its message, cause
 * and optional status code unchanged to the matching superclass constructor.
 */
package com.symetor.mobile.platform.http;

public class ResponseException extends HttpException {


	private static final long serialVersionUID = -9161304367990941666L;

	public ResponseException(Exception cause) {
		super(cause);
	}

	public ResponseException(String message, Exception cause, int statusCode) {
		super(message, cause, statusCode);
	}

	public ResponseException(String message, Exception cause) {
		super(message, cause);
	}

	public ResponseException(String message, int statusCode) {
		super(message, statusCode);
	}

	public ResponseException(String message) {
		super(message);
	}

}
