/*
 * Wraps one DER-encoded byte array and lets callers walk its tag-length-value elements. The header
 * is parsed lazily by DERUtil.parseDERHead and cached in head. A cursor, indexNow, lets
 * nextDERSegment step through back-to-back elements, while subDERSegment and getDERSegment always
 * count from offset 0.
 */
package com.symetor.hce.PBOCHCE.sign;

public class DERSegment implements DERObject {

	/**
	 * Stored and returned by getEncoded without copying.
	 */
	private byte[] der;
	private DERHead head;
	/**
	 * Byte offset of the next element for nextDERSegment; only nextDERSegment and setIndex move
	 * it.
	 */
	private int indexNow = 0;

	public DERSegment( byte[] der ) {
		this.der = der;
	}

	public void setIndex( int index ) {
		this.indexNow = index;
	}

	public byte[] getEncoded() {
		return der;
	}

	public byte getType() {
		return der[0];
	}

	public DERHead getDERHead() {
		if( head != null ) {
			return head;
		}
		
		head = DERUtil.parseDERHead(der, 0);
		return head;
	}

	public void setDERHead( DERHead head ) {
		this.head = head;
	}

	/**
	 * 取出DER中的比特字符数组
	 * @return byte[] 
	 */
	public byte[] getInnerData() {
		// Fills the same cache as getDERHead. The copy starts right after the header and is
		// getLengthInt() bytes long: a two-byte head reporting length 3 yields der[2..4].
		if( head == null ) {
			head = DERUtil.parseDERHead(der, 0);
		}

		byte[] data = new byte[head.getLengthInt()];
		System.arraycopy(der, head.getLengthOfHead(), data, 0, data.length);
		return data;
	}

	/**
	 * 取出DER中数据，将其解析为一个DERSegment
	 * @return DERSegment 解析出的DER对象
	 */
	public DERSegment getInnerDERSegment() {
		return new DERSegment( getInnerData() );
	}

	public boolean hasMoreDERSegment() {
		return (indexNow < der.length);
	}
	
	/**
	 * 常用于some序列数据中
	 */
	public DERSegment nextDERSegment() {
		// Copies the whole element at the cursor and advances past it. With the cursor at 0 and a
		// 2-byte head of length 3, it copies 5 bytes and leaves the cursor at 5.
		DERHead head = DERUtil.parseDERHead(der, indexNow);

		int headLen = head.getLengthOfHead();
		int length = head.getLengthInt();
		int totalLength = headLen + length;

		byte[] d = new byte[totalLength];
		System.arraycopy(der, indexNow, d, 0, totalLength);

		indexNow += totalLength;
		DERSegment s = new DERSegment(d);
		s.setDERHead(head);

		return s;
	}

	/**
	 * Skips count leading elements and returns everything after them as one segment; a count of 0
	 * copies the whole array.
	 */
	public DERSegment subDERSegment( int count ) {
		int from = 0;
		for(int i=0; i<count; i++) {
			DERHead h = DERUtil.parseDERHead(der, from);
			from = from + h.getLengthOfHead() + h.getLengthInt();
		}
		
		byte[] data = new byte[der.length - from];
		System.arraycopy(der, from, data, 0, data.length);
		
		return new DERSegment(data);
	}

	/**
	 * Walks past index elements from offset 0, so index 0 is the first element, and the cursor is
	 * ignored.
	 */
	public DERSegment getDERSegment( int index ) {
		int from = 0;
		for(int i=0; i<index; i++) {
			DERHead h = DERUtil.parseDERHead(der, from);
			from = from + h.getLengthOfHead() + h.getLengthInt();
		}

		DERHead h = DERUtil.parseDERHead(der, from);
		int headLen = h.getLengthOfHead();
		int length = h.getLengthInt();
		int totalLength = headLen + length;

		byte[] d = new byte[totalLength];
		System.arraycopy(der, from, d, 0, totalLength);

		DERSegment s = new DERSegment(d);
		s.setDERHead(h);

		return s;
	}
}
