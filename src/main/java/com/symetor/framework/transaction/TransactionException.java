/*
 * Checked exception for transaction failures that carries an error code, empty by default, and a
 * type, TRANS_EXCEPTION by default. Both can be changed after construction.
 */
package com.symetor.framework.transaction;

public class TransactionException extends Exception {
	private String code = "";
	private ExceptionType mType = ExceptionType.TRANS_EXCEPTION;

	public enum ExceptionType {
		CONNECTION_TIMEOUT, PARSE_ERROR, TRANS_EXCEPTION
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ExceptionType getType() {
		return mType;
	}

	public void setType(ExceptionType mType) {
		this.mType = mType;
	}

	public TransactionException() {
		super();
	}
	
	public TransactionException(String detailMessage) {
		super(detailMessage);
	}

	public TransactionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * The type keeps its TRANS_EXCEPTION default here; only the four-argument constructor sets it.
	 */
	public TransactionException(String errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		code = errorCode;
	}

	public TransactionException(String errorCode, String detailMessage, ExceptionType type, Throwable throwable) {
		super(detailMessage, throwable);
		this.code = errorCode;
		mType = type;
	}

	/**
	 * The code stays empty and the message comes from the cause.
	 */
	public TransactionException(Throwable throwable) {
		super(throwable);
	}
}
