/*
 * Byte-array helpers for comparing, copying, filling, and reading or writing big-endian shorts at
 * short offsets. Only setShort uses JCSystem: it wraps writes to non-transient arrays in a
 * transaction.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.trade.JCSystem;

import java.util.Arrays;

public class Util { 
	/**
	 * Returns 0 if length bytes match and -1 at the first difference; it never returns a positive
	 * value. Only offsets past the array end are rejected here; ranges running off the end throw.
	 */
	public static final byte arrayCompare(byte[] src, short srcOff, byte[] dest, short destOff, short length)
			throws ArrayIndexOutOfBoundsException, NullPointerException {
		if ((src.length - srcOff < 0) || (dest.length - destOff < 0)) {
			return -1;
		}
		int i = 0;
		while (i < length) {
			if (src[(srcOff + i)] != dest[(destOff + i)]) {
				return -1;
			}
			i++;
		}
		return 0;
	}

	public static final short arrayCopy(byte[] src, short srcOff, byte[] dest, short destOff, short length)
			throws ArrayIndexOutOfBoundsException, NullPointerException {
		System.arraycopy(src, srcOff, dest, destOff, length);
		return length;
	}

	/**
	 * Returns null if either array is null. Otherwise length is clipped to the room left in dest:
	 * with dest length 10, destOff 6 and length 8, it copies 4 bytes.
	 */
	public static final byte[] arrayCopyNonAtomic(byte[] src, short srcOff, byte[] dest, short destOff, short length) {
		if ((src == null) || (dest == null)) {
			return null;
		}
		if (length > dest.length - destOff) {
			length = (short) (dest.length - destOff);
		}
		System.arraycopy(src, srcOff, dest, destOff, length);
		return dest;
	}

	
	public static final short arrayFillNonAtomic(byte[] bArray, short bOff, short bLen, byte bValue)
			throws ArrayIndexOutOfBoundsException, NullPointerException {
	      Arrays.fill(bArray, bOff, bOff+bLen, bValue);
	      return bLen;
	}

	
	public static final short getShort(byte[] src, short offset) {
		// Big-endian read: bytes 12 34 give 0x1234.
		return (short) (src[offset] << 8 & 0xFF00 | src[(short) (offset + 1)] & 0xFF);
	}

	public static final short setShort(byte[] src, short offset, short value) {
		// 非瞬态数组需在事务中写入
		if (JCSystem.isTransient(src) == 0) {
			// A transaction is opened only when none is active, so inside a caller's transaction
			// the writes join that one. On a RuntimeException, only a transaction opened here is
			// aborted before rethrowing.
			boolean transaction = JCSystem.getTransactionDepth() == 0;
			try {
				if (transaction) {
					JCSystem.beginTransaction();
				}
				src[offset] = (byte) (value >> 8);
				src[(short) (offset + 1)] = (byte) value;
				if (transaction) {
					JCSystem.commitTransaction();
				}
			} catch (RuntimeException e) {
				if (transaction) {
					JCSystem.abortTransaction();
				}
				throw e;
			}
		} else {
			src[offset] = (byte) (value >> 8);
			src[(short) (offset + 1)] = (byte) value;
		}
		return (short) (offset + 2);
	}

	public static final short makeShort(byte b1, byte b2) {
		// Masking b2 stops sign extension: 0x01 and 0xFF give 0x01FF, not 0xFFFF.
		return (short) (b1 << 8 | b2 & 0xFF);
	}
}
