/*
 * Mutable holder for eight string fields of a response, all null until set; the accessors do no
 * parsing or checking.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 * TSM报文的响应：状态码、信息及各交易返回的数据
 */
public class CommandResponse {
	/**
	 * statusCode is a string, so compare it with equals rather than ==.
	 */
	private String statusCode;
	private String statusInfo;
	private String dpan;
	private String processId;
	private String panInsCode;
	private String phoneNum;
	private String hceKey;
	private String pCardInfo;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public String getDpan() {
		return dpan;
	}

	public void setDpan(String dpan) {
		this.dpan = dpan;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getPanInsCode() {
		return panInsCode;
	}

	public void setPanInsCode(String panInsCode) {
		this.panInsCode = panInsCode;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getHceKey() {
		return hceKey;
	}

	public void setHceKey(String hceKey) {
		this.hceKey = hceKey;
	}

	/**
	 * The accessors for pCardInfo are named getpCardInfo and setpCardInfo, with a lowercase p
	 * after get and set.
	 */
	public String getpCardInfo() {
		return pCardInfo;
	}

	public void setpCardInfo(String pCardInfo) {
		this.pCardInfo = pCardInfo;
	}
}
