/*
 * Holds one limited-use key record for a card. It keeps the card number, the atc string, the key
 * text, the generation time as text and an expiry as a long, all set and read through plain
 * accessors with no checks.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 * HCE限次密钥（LUK）
 */
public class HCEKey {
	private String cardNo;
	private String atc;
	private String key;
	private String genTime;
	private long expireTime;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getAtc() {
		return atc;
	}

	public void setAtc(String atc) {
		this.atc = atc;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGenTime() {
		return genTime;
	}

	public void setGenTime(String genTime) {
		this.genTime = genTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
