/*
 * Serializable holder for a login response: code, message, user id, app token and user name, each
 * a plain string with a getter and setter and no validation.
 */
package com.symetor.bean;

import java.io.Serializable;

/**
 * 手环账号登录信息
 */
public class HuaMiLoginBean implements Serializable {
	/**
	 * code and message hold the response status as text, not as numbers.
	 */
	private String code;
	private String message;
	private String userId;
	private String appToken;
	private String userName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
