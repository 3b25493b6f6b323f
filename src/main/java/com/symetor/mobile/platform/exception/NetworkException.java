/*
 * Unchecked network failure; the request systems in this code throw it with the message "01".
 */
package com.symetor.mobile.platform.exception;

/**
 * 网络异常：错误码01
 */
public class NetworkException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	public NetworkException(String message) {
		super(message);
	}
}
