/*
 * Mutable holder for one parsed TLV item: the tag as text, the length and offset as ints, and the
 * value bytes. DecodeTagUtil reads the tag, length and data when it searches nested items.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 * TLV数据项：标签、长度、偏移及值
 */
public class TLVObject {
	private String tag;
	private int length;
	private int offset;
	private byte[] data;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
