/*
 * Serializable holder that pairs a card's AID and CardInfo with the BlueDevice it sits on, plus a
 * default-card flag; the accessors only store and return fields.
 */
package Utils;

import com.symetor.bean.BlueDevice;
import com.symetor.bean.CardInfo;

import java.io.Serializable;

/**
 * 手环中的一张卡
 */
public class BlueToothCard implements Serializable {
	private String aid;
	/**
	 * Java serialization of an instance also needs CardInfo and BlueDevice to be Serializable.
	 */
	private CardInfo cardInfo;
	/**
	 * False until setDefaultCard(true) is called.
	 */
	private boolean defaultCard;
	private BlueDevice blueDevice;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public CardInfo getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	public boolean isDefaultCard() {
		return defaultCard;
	}

	public void setDefaultCard(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}

	public BlueDevice getBlueDevice() {
		return blueDevice;
	}

	public void setBlueDevice(BlueDevice blueDevice) {
		this.blueDevice = blueDevice;
	}
}
