/*
 * Unchecked exception that carries an error code and message; the message also goes to the
 * superclass, so getMessage returns it.
 */
package com.ixrovex.yqt.pay.exception;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for both fields.
 */
@Data
public class PayException extends RuntimeException {

	private static final long serialVersionUID = -1594028830802505924L;

	protected String errorCode;

	protected String errorMessage;

	public PayException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

}
