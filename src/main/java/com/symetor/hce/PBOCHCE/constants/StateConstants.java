/*
 * Holds the two HCE pay mode values taken by setHCEPayMode and returned by getHCEPayMode.
 */
package com.symetor.hce.PBOCHCE.constants;

/**
 * HCE的状态常量
 */
public class StateConstants {

	/** 支付模式：亮屏即可支付，或须打开应用支付 */
	public enum PayModel {
		PAYMODEL_SCREEN_ON, PAYMODEL_SCREEN_PRESENDT
	}
}
