/*
 * TransactionException subtype built from a code, message and cause, so callers can catch it
 * separately.
 */
package com.symetor.framework.transaction;

public class TransactionParamsCheckException extends TransactionException {

	public TransactionParamsCheckException(String errorCode, String detailMessage, Throwable throwable) {
		super(errorCode, detailMessage, throwable);
	}
}
