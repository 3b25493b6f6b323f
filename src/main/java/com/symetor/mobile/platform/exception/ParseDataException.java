/*
 * Unchecked failure for unparseable data, carrying no message or cause.
 */
package com.symetor.mobile.platform.exception;

/**
 * 数据解析异常：错误码02
 */
public class ParseDataException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParseDataException() {
		super();
	}
}
