/*
 * Names the kinds of server connection; each constant carries a lowercase key returned by
 * toString, and MbsHttpUtils switches on the constant to choose a cookie store.
 */
package com.symetor.common.net.httpconnection;

public enum MbsConnectionTypeEnum {
	CONNECTION_CCBBANK("ccb_bank"), 
	// 个人网银
	CONNECTION_CCBNETBANK("ccb_netbank"), 
	CONNECTION_CCBSNS("ccb_sns"), 
	// 电商
	CONNECTION_CCBWEBSITE("ccb_website"), 
	// 普通文件的上传
	CONNECTION_CCBSNS_NORMAL_FILE_UPLOAD("ccb_sns_normal_file_upload");

	private String connectionType;

	MbsConnectionTypeEnum(String connectionType) {
		this.connectionType = connectionType;
	}

	public String toString() {
		return connectionType;
	}
}
