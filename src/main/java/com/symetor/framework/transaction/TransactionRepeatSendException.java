/*
 * TransactionException subtype built from a code, message and cause, so callers can catch it
 * separately.
 */
package com.symetor.framework.transaction;

public class TransactionRepeatSendException extends TransactionException {

	public TransactionRepeatSendException(String errorCode, String detailMessage, Throwable throwable) {
		super(errorCode, detailMessage, throwable);
	}

}
