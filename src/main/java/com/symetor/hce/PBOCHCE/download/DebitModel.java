/*
 * Maps the debit card calls onto the inherited credit card flow, passing fixed or empty values
 * where only the credit flow needs input. A code stored by getDebitVerifyCode takes precedence
 * over the one passed to applyDebitCard.
 */
package com.symetor.hce.PBOCHCE.download;

import com.symetor.hce.CallbackAggregation;

/**
 * 借记卡申请：与信用卡同一套TSM流程（身份验证、短信验证码、申请、下载、密钥更新、通知）
 */
public class DebitModel extends CreditModel {

	private String verifyCode;

	public void getDebitSMSVerifyCode(String cardNo, String mobile, String idNo, CallbackAggregation.SMSVerifyCallBack callBack) {
		getCreditSMSVerifyCode(cardNo, "", idNo, mobile, "HCE", callBack);
	}

	public void getDebitVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void applyDebitCard(String verifyCode, CallbackAggregation.ApplyCardCallBack callBack) {
		// The stored code wins, and the argument is used only while nothing has been stored.
		applyCreditCard(this.verifyCode == null ? verifyCode : this.verifyCode, callBack);
	}

	public void applyDebitCardTrust(String dpan, String cardNo, String mobileNo, String branchId, String verifyCode,
			CallbackAggregation.ApplyCardCallBack callBack) {
		applyCreditCardTrust(cardNo, mobileNo, "", "", "HCE", verifyCode, callBack);
	}
}
