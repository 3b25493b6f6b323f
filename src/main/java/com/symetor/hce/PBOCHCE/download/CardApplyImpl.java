package com.symetor.hce.PBOCHCE.download;

import com.symetor.hce.CallbackAggregation.ApplyCardCallBack;
import com.symetor.hce.CallbackAggregation.SMSVerifyCallBack;

public class CardApplyImpl {

	private static DebitModel debitModel;
	private static CreditModel creditModel;

	/**
	 * 借记卡获取短信验证码。
	 * @param cardNo
	 * @param mobile
	 * @param idNo
	 * @param smsVerifyCallBack
	 */
	public static final void getDebitSMSVerifyCode(String cardNo, String mobile, String idNo, SMSVerifyCallBack smsVerifyCallBack){
		debitModel = new DebitModel();
		debitModel.getDebitSMSVerifyCode(cardNo, mobile, idNo, smsVerifyCallBack);
	}

	/**
	 * 借记卡发送短信验证码。
	 * @param verifyCode
	 */
	public static final void getDebitVerifyCode(String verifyCode){
		debitModel.getDebitVerifyCode(verifyCode);
	}

	/**
	 * 借记卡申请。
	 * @param param
	 * @param applyCardCallBack
	 */
	public static final void applyDebitCard(String param, ApplyCardCallBack applyCardCallBack){
		if(debitModel==null){
			applyCardCallBack.onFailure(1, "调用applyDebitCard方法之前，应该首先调用getDebitSMSVerifyCode方法！");
		}else{
			debitModel.applyDebitCard(param, applyCardCallBack);
		}
	}

	/**
	 * 信用卡获取短信验证码。
	 * @param cardNo
	 * @param mobile
	 * @param idNo
	 * @param idType
	 * @param branchId
	 * @param smsVerifyCallBack
	 */
	public static final void getCreditSMSVerifyCode(String cardNo, String mobile, String idNo, String idType,
													String branchId, SMSVerifyCallBack smsVerifyCallBack){
		creditModel = new CreditModel();
		creditModel.getCreditSMSVerifyCode(cardNo, mobile, idNo, idType, branchId, smsVerifyCallBack);
	}

	/**
	 * 信用卡申请。
	 * @param param
	 * @param applyCardCallBack
	 */
	public static final void applyCreditCard(String param, ApplyCardCallBack applyCardCallBack){
		if(creditModel==null){
			applyCardCallBack.onFailure(1002, "调用applyCreditCard方法之前，应该首先调用getCreditSMSVerifyCode方法！");
		}else{
			creditModel.applyCreditCard(param, applyCardCallBack);
		}
	}

	/**
	 * 借记卡信任申请。
	 * @param dpan
	 * @param cardNo
	 * @param mobileNo
	 * @param branchId
	 * @param verifyCode
	 * @param applyCardCallBack
	 */
	public static void applyDebitCardTrust(String dpan, String cardNo, String mobileNo,
										   String branchId, String verifyCode, ApplyCardCallBack applyCardCallBack) {
		debitModel = new DebitModel();
		debitModel.applyDebitCardTrust(dpan, cardNo, mobileNo, branchId, verifyCode, applyCardCallBack);
	}

	/**
	 * 信用卡信任申请。
	 * @param cardNO
	 * @param holder
	 * @param mobileNo
	 * @param holderProve
	 * @param bankInstId
	 * @param verifyCode
	 * @param cardCallBack
	 */
	public static void applyCreditCardTrust(String cardNO, String holder, String mobileNo, String holderProve, String bankInstId,
											String verifyCode, ApplyCardCallBack cardCallBack) {
		creditModel = new CreditModel();
		creditModel.applyCreditCardTrust(cardNO,holder,mobileNo,holderProve,bankInstId,verifyCode,cardCallBack);
	}
}
