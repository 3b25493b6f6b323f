/*
 * Offers the JCSystem calls that the card-style code uses, backed by ordinary heap objects. The
 * make-transient methods just allocate arrays of the given length and ignore the memory type or
 * event. The transaction methods do nothing, getTransactionDepth always reports 0, and isTransient
 * always reports NOT_A_TRANSIENT_OBJECT.
 */
package com.symetor.hce.PBOCHCE.trade;

public final class JCSystem {

	static final byte JC_BOOLEAN_CLASS = 10;
	static final byte JC_BYTE_CLASS = 11;
	static final byte JC_SHORT_CLASS = 12;
	static final byte JC_OBJECT_CLASS = 14;

	public static final byte MEMORY_TYPE_PERSISTENT = 0;
	public static final byte MEMORY_TYPE_TRANSIENT_RESET = 1;
	public static final byte MEMORY_TYPE_TRANSIENT_DESELECT = 2;
	public static final byte NOT_A_TRANSIENT_OBJECT = 0;
	public static final byte CLEAR_ON_RESET = 1;
	public static final byte CLEAR_ON_DESELECT = 2;

	JCSystem() {
		super();
	}

	public static short[] makeTransientShortArray(short length,
			byte memoryType) throws NegativeArraySizeException {
		return new short[length];
	}

	public static Object[] makeTransientObjectArray(short length, byte memoryType)
			throws NegativeArraySizeException {
		return new Object[length];
	}

	public 
	static void abortTransaction() {
	}

	public 
	static void beginTransaction() {
	}

	public 
	static void commitTransaction() {
	}

	public static byte[] makeTransientByteArray(short length, byte event) {
		return new byte[length];
	}

	public 
	static byte getTransactionDepth() {
		return 0;
	}

	public 
	static short getVersion() {
		// The value is 0x0202, or 514, with 2 in both the high and the low byte.
		return (2 << 8) | 2;
	}

	public static byte isTransient(final Object theObj) {
		return NOT_A_TRANSIENT_OBJECT;

	}
}
