/*
 * Carries an error code and message as a serializable value, and can turn them into a two-entry
 * map keyed ErrorCode and ErrorMessage.
 */
package com.symetor.mobile.platform.bean;

import java.io.Serializable;
import java.util.HashMap;

public class ErrorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mErrorCode;
	public String mErrorMessage;

	public ErrorBean(String errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	/**
	 * A null code or message is stored as a null map value.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> errMap = new HashMap<String, String>(2);
		errMap.put("ErrorCode", mErrorCode);
		errMap.put("ErrorMessage", mErrorMessage);
		return errMap;
	}
}
