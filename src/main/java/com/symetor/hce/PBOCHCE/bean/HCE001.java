/*
 * Holds one card's number, sequence number, field 55 data and two further strings. It can look up
 * the stored HCECardModel whose CARDNO_5A equals cardNO.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.PBOCHCE.db.HCECardModel;
import Utils.GlobalInfo;

import java.util.List;

public class HCE001 {
	private String cardNO;
	private String cardSN;
	private String field55;
	private String cccc;
	private String tag57;

	public HCECardModel getHceCardModel() {
		HCECardModel result = null;
		String cardNO = this.cardNO;
		List<HCECardModel> list = HCECardModel.getHCECardList(GlobalInfo.appContext);
		// The loop does not stop at the first match, so if card numbers repeat, the last matching
		// entry wins. The result is null when nothing matches. The card list is read through
		// GlobalInfo.appContext.
		for (HCECardModel cardModel : list) {
			if (cardModel.CARDNO_5A.equals(cardNO)) {
				result = cardModel;
			}
		}
		return result;
	}

	public String getCardNO() {
		return cardNO;
	}
	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}
	public String getCardSN() {
		return cardSN;
	}
	public void setCardSN(String cardSN) {
		this.cardSN = cardSN;
	}
	public String getField55() {
		return field55;
	}
	public void setField55(String field55) {
		this.field55 = field55;
	}
	public String getCccc() {
		return cccc;
	}
	public void setCccc(String cccc) {
		this.cccc = cccc;
	}
	public String getTag57() {
		return tag57;
	}
	public void setTag57(String tag57) {
		this.tag57 = tag57;
	}
}
