/*
 * Process-wide mutable strings for the main flow, each empty until assigned.
 */
package com.symetor.mobile.platform;

/**
 * 主流程的公共参数
 */
public class Constants {
	public static String MBS_SKEY = "";
	public static String MBS_MBSKEY = "";
	public static String MBS_USERID = "";
	public static String MBS_BRANCHID = "";
}
