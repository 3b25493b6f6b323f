/*
 * Stand-in for the vendor's SD-card secure element SDK (SmartSDLib, a JNI library): the card
 * in the slot is a stub.card.CardImage put in with insert(). SDConnect fails with no card.
 */
package Utils;

import android.content.Context;

import stub.card.CardImage;

public class SmartSDLib {

	public static String cardPath = "";
	private static SmartSDLib instance;
	private static CardImage card;
	private boolean powered;

	public static void insert(CardImage image) {
		card = image;
	}

	public static SmartSDLib getInstance() {
		if (instance == null) {
			instance = new SmartSDLib();
		}
		return instance;
	}

	public void LogSwitch(int on) {
	}

	public int SDConnect(Context context, int[] len, byte[] out) {
		powered = card != null;
		len[0] = 0;
		return powered ? 0 : -1;
	}

	public int Endtransmission(int[] len, byte[] out) {
		powered = false;
		len[0] = 0;
		return 0;
	}

	public int reset(int[] len, byte[] out) {
		return answer(card == null ? null : card.get("ATR"), len, out);
	}

	public int INFO(int[] len, byte[] out) {
		return answer(card == null ? null : card.get("SEID"), len, out);
	}

	public String getSN() {
		return card == null ? "" : card.get("SEID");
	}

	public int SendAPDUCommand(int inLen, byte[] in, int[] len, byte[] out, int timeout) {
		if (!powered) {
			return -1;
		}
		return answer(card.transmit(CardImage.hex(in, inLen)), len, out);
	}

	private int answer(String hex, int[] len, byte[] out) {
		if (!powered || hex == null) {
			len[0] = 0;
			return -1;
		}
		byte[] b = CardImage.hex(hex);
		System.arraycopy(b, 0, out, 0, b.length);
		len[0] = b.length;
		return 0;
	}
}
