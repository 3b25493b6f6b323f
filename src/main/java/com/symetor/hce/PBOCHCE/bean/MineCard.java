/*
 * Serializable holder for one bank card's details: sequence number, phone, currency, status,
 * nickname, balance, owner, validity, issuer, limits and last transaction. Apart from plain
 * accessors, it maps currency and card-kind codes to display labels and turns a missing nickname
 * into an empty string. It does no validation or format conversion.
 */
package com.symetor.hce.PBOCHCE.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 云支付卡中的 银行卡信息
 *
 */
public class MineCard implements Serializable {
	/**
	 * Fixed version identifier for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;

	// 卡的序号

	private String cardSN;

	private String phoneNo;
	// 币种
	private String cardCurreny;
	// 卡用户状态
	private String useStatus;
	// 卡昵称
	private String nickName;
	// 账户余额
	private String accAmount;
	// 卡类型
	private String applyCardType; // 卡种

	private String dPan;
	private String fPan;

	private String ownerName;
	private String validDate;
	// 卡的状态
	private String cardStatus;

	private String processId;

	private String cardKind;

	// 发卡机构
	private String panInstCode;

	/** 交易时间 */
    private String mTransaction_Time;

    /** 交易金额 */
    private double mTransaction_Account;

	/**
	 * These public fields can be set directly as well as through their accessors. Both routes
	 * write the same field.
	 */
	public String cardRemainMain;

	/** 单日单笔限额 */
	public String cardSingleLimit;


	/** 当日累计限额 */
	public String cardTodayLimit;

	/** 今日累计刷卡额度 */
	public String cardTodayPay;

	public String quxianedu;

	/** 代偿后欠款金额（对应归还贷款） */
	public String huankuan;

	/** 代偿后欠款截止日期 (上述归还金额的归还日期 ) */
	public String huankuanriqi;

	public String getCardTodayPay() {
		return cardTodayPay;
	}

	public void setCardTodayPay(String cardTodayPay) {
		this.cardTodayPay = cardTodayPay;
	}

	public String getCardSingleLimit() {
		return cardSingleLimit;
	}

	public void setCardSingleLimit(String cardSingleLimit) {
		this.cardSingleLimit = cardSingleLimit;
	}

	public String getCardTodayLimit() {
		return cardTodayLimit;
	}

	public void setCardTodayLimit(String cardTodayLimit) {
		this.cardTodayLimit = cardTodayLimit;
	}

	public String getCardRemainMain() {
		return cardRemainMain;
	}
	public void setCardRemainMain(String cardRemainMain) {
		this.cardRemainMain = cardRemainMain;
	}
	/**
	 * @return the mTransaction_Time
	 */
	public String getmTransaction_Time() {
		return mTransaction_Time;
	}

	/**
	 * @param mTransaction_Time the mTransaction_Time to set
	 */
	public void setmTransaction_Time(String mTransaction_Time) {
		this.mTransaction_Time = mTransaction_Time;
	}

	/**
	 * @return the mTransaction_Account
	 */
	public double getmTransaction_Account() {
		return mTransaction_Account;
	}

	/**
	 * @param mTransaction_Account the mTransaction_Account to set
	 */
	public void setmTransaction_Account(double mTransaction_Account) {
		this.mTransaction_Account = mTransaction_Account;
	}
	public String getfPan() {
		return fPan;
	}

	public void setfPan(String fPan) {
		this.fPan = fPan;
	}

	public String getdPan() {
		return dPan;
	}

	public void setdPan(String dPan) {
		this.dPan = dPan;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}

	public String getCardKind() {
		return cardKind;
	}

	public void setCardKind(String cardKind) {
		this.cardKind = cardKind;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getCardSN() {
		return cardSN;
	}

	public void setCardSN(String cardSN) {
		this.cardSN = cardSN;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	/**
	 * Returns the stored code unchanged. The overload below turns a code into a label.
	 */
	public String getCardCurreny() {
		return cardCurreny;
	}
	/**
	 * 币种
	 *
	 * @param code
	 * @return
	 */
	public String getCardCurreny(String code) {
		// code must not be null, because equals is called on it. 1 gives the RMB label, 2 gives
		// the US dollar label, and any other value gives the unknown-currency label. The
		// cardCurreny field is not consulted.
		if (code.equals("1")) {
			return "人民币";
		} else if (code.equals("2")) {
			return "美元";
		}
		return "未知币种";
	}

	public String getCardVarieties(String code) {
		// Same pattern: 01 gives debit card, 02 gives credit card, 08 gives the VISA label with a
		// leading space, and anything else gives unknown card type. A null code throws.
		if (code.equals("01")) {
			return "借记卡";
		} else if (code.equals("02")) {
			return "信用卡";
		} else if (code.equals("08")) {
			return " VISA";
		}
		return "未知卡种";
	}

	public void setCardCurreny(String cardCurreny) {
		this.cardCurreny = cardCurreny;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	public String getNickName() {
		// Both null and empty come back as an empty string, so this getter never returns null.
		if (TextUtils.isEmpty(nickName)) {
			return "";
		} else {
			return nickName;
		}
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAccAmount() {
		return accAmount;
	}

	public void setAccAmount(String accAmount) {
		this.accAmount = accAmount;
	}

	public String getApplyCardType() {
		return applyCardType;
	}

	public void setApplyCardType(String applyCardType) {
		this.applyCardType = applyCardType;
	}

	public String getPanInstCode() {
		return panInstCode;
	}

	public void setPanInstCode(String panInstCode) {
		this.panInstCode = panInstCode;
	}
	/**
	 * Static accessor for the serialization identifier.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
