/*
 * Exception carrying the two-byte status word to answer with. The SW_ arrays are instance fields,
 * so a thrower first creates the exception and then passes one of its own constants to
 * setErrorCode. errorCode stays null until it is set.
 */
package com.symetor.hce.PBOCHCE.trade;

/**
 * 卡片处理异常，errorCode为返回给终端的状态字
 */
public class CardException extends Exception {

	private static final long serialVersionUID = 1L;

	public final byte[] SW_WRONG_LENGTH = { 0x67, 0x00 };
	public final byte[] SW_SECURITY_STATUS_NOT_SATISFIED = { 0x69, (byte) 0x82 };
	public final byte[] SW_CONDITIONS_NOT_SATISFIED = { 0x69, (byte) 0x85 };
	public final byte[] SW_CRYPTOGRAM_NOT_VERIFIED = { 0x69, (byte) 0x88 };
	public final byte[] SW_WRONG_DATA = { 0x6A, (byte) 0x80 };
	public final byte[] SW_INCORRECT_P1P2 = { 0x6A, (byte) 0x86 };
	public final byte[] SW_REF_DATA_NOT_FOUND = { 0x6A, (byte) 0x88 };
	public final byte[] otherError = { 0x6F, 0x00 };

	public byte[] errorCode;

	public void setErrorCode(byte[] errorCode) {
		this.errorCode = errorCode;
	}
}
