/*
 * Unchecked error for bad request parameters; its only constructor takes both a message and the
 * underlying cause.
 */
package com.symetor.mobile.platform.exception;

/**
 * 请求参数错误
 */
public class RequestParametersErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RequestParametersErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
