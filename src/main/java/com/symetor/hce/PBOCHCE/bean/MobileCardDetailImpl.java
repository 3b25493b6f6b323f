/*
 * Immutable card detail filled once by the constructor. Card number and status are reached through
 * the MobileCardDetail getters, while the four limit and balance strings are public final fields,
 * so code that holds only the interface must cast to read them.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.card.MobileCardDetail;

/**
 * 卡详情：实体卡号、状态、限额及余额
 */
public class MobileCardDetailImpl implements MobileCardDetail {
	private final String cardNo;
	private final String cardStatus;
	public final String singleLimit;
	public final String todayLimit;
	public final String todayPay;
	public final String remain;

	public MobileCardDetailImpl(String cardNo, String cardStatus, String singleLimit, String todayLimit,
			String todayPay, String remain) {
		this.cardNo = cardNo;
		this.cardStatus = cardStatus;
		this.singleLimit = singleLimit;
		this.todayLimit = todayLimit;
		this.todayPay = todayPay;
		this.remain = remain;
	}

	@Override
	public String getCardNo() {
		return cardNo;
	}

	@Override
	public String getCardStatus() {
		return cardStatus;
	}
}
