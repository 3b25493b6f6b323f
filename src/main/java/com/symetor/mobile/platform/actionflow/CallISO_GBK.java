/*
 * Offers one static check, excute, which returns true unconditionally.
 */
package com.symetor.mobile.platform.actionflow;

/**
 * 交易的ACTION_AFTER配置了CallISO_GBK时，响应按GBK解码
 */
public class CallISO_GBK {

	public static boolean excute() {
		return true;
	}
}
