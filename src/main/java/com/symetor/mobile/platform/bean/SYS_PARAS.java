/*
 * Read-only row of the system parameter table: code, value, description and channel type are fixed
 * by the constructor and exposed only through getters.
 */
package com.symetor.mobile.platform.bean;

/**
 * 系统参数表SYS_PARAS的一行
 */
public class SYS_PARAS {
	private String paraCode;
	private String paraValue;
	private String paraDesc;
	private String channelType;

	public SYS_PARAS(String paraCode, String paraValue, String paraDesc, String channelType) {
		this.paraCode = paraCode;
		this.paraValue = paraValue;
		this.paraDesc = paraDesc;
		this.channelType = channelType;
	}

	public String getParaCode() {
		return paraCode;
	}

	public String getParaValue() {
		return paraValue;
	}

	public String getParaDesc() {
		return paraDesc;
	}

	public String getChannelType() {
		return channelType;
	}
}
