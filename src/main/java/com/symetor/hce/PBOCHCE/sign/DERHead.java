/*
 * Immutable result of DERUtil.parseDERHead: the tag byte, the content length and the header size.
 * The content starts at the parse offset plus getLengthOfHead.
 */
package com.symetor.hce.PBOCHCE.sign;

/**
 * DER编码的头部：类型、内容长度及头部长度
 */
public class DERHead {
	private final byte type;
	private final int lengthInt;
	private final int lengthOfHead;

	public DERHead(byte type, int lengthInt, int lengthOfHead) {
		this.type = type;
		this.lengthInt = lengthInt;
		this.lengthOfHead = lengthOfHead;
	}

	public byte getType() {
		return type;
	}

	/** 内容的长度 */
	public int getLengthInt() {
		return lengthInt;
	}

	/** 类型及长度字节的个数 */
	public int getLengthOfHead() {
		return lengthOfHead;
	}
}
