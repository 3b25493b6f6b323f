/*
 * Read-only card number and status; MobileCardDetailImpl adds the limit and balance fields.
 */
package com.symetor.hce.card;

/**
 * 卡详情：实体卡号及状态
 */
public interface MobileCardDetail {

	String getCardNo();

	String getCardStatus();
}
