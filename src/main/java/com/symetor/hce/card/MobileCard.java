/*
 * One card held on the phone. It offers read accessors for its data, a nickname setter that
 * returns a boolean, and three asynchronous actions (detail, delete and trade log) that answer
 * through CallbackAggregation callbacks. Delete and trade log both take a MobileCardDetail.
 */
package com.symetor.hce.card;

import com.symetor.hce.CallbackAggregation;

/**
 * 手机上的一张卡
 */
public interface MobileCard {

	enum CardKind {
		Debit, Credit, VISA
	}

	enum ApplyCardType {
		HCE, QR, LIGHT
	}

	void getCardDetail(CallbackAggregation.CardDetailCallback cardDetailCallback, String p6UserId);

	void deleteCard(MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback deleteCardCallback);

	String getNickName();

	String getDpan();

	CardKind getCardKind();

	String getValidTime();

	String getCardHolderName();

	boolean setNickName(String newNickName);

	String getCardCTQ();

	int getCardSTATUS();

	String getCardMACARDNO();

	String getCardAcc_Amount();

	String getCardprocessId();

	ApplyCardType getApplyCardType();

	void getTradeLog(MobileCardDetail mobileCardDetail, CallbackAggregation.TradeLogCallBack tradeLogCallBack);

	String getCardPanInstCode();
}
