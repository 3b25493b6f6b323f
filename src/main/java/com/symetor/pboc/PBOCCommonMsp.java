/*
 * Keeps a transaction's card and terminal data in one shared map keyed by tag name and fills,
 * reads and clears that map. WriteTag loads default terminal values, a date and a random value,
 * and WriteTagQPboc lays its own values over them. Readers take card number and single values back
 * out, and getFiveFive joins a fixed set of entries into one string. resetTransactionMarkValue
 * drops the per-transaction entries so the map can be refilled.
 */
package com.symetor.pboc;

import Utils.GlobalConstants;
import Utils.UtilTool;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

public class PBOCCommonMsp {

	/**
	 * Shared by every method here; it holds real tags and also plain setting keys such as
	 * RANDOM_PERCENT, and a later put with the same key replaces the earlier entry.
	 */
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	protected int mCardType = GlobalConstants.CARD_TYPE_CREIT;

	protected String getCardNo() {
		// Tag 5A is preferred; when it is missing or empty, the number is taken from the tag 57
		// value through CommonHandle.getAccountFromTwoTrack instead.
		if (CommonHandle.getTagValue("5A", Tag_Set) == null
				|| CommonHandle.getTagValue("5A", Tag_Set)
						.isEmpty()) {
			return CommonHandle.getAccountFromTwoTrack(CommonHandle
					.getTagValue("57", Tag_Set));
		} else {
			return CommonHandle.deletePADF(CommonHandle.getTagValue(
					"5A", Tag_Set));
		}
	}

	/**
	 * Yields an empty string, never null, when the tag is absent; getTagValueForTerm reads the
	 * same map in the same way.
	 */
	protected String getTagValueForCard(String tag) {
		String tempValue = "";
		if (Tag_Set.get(tag) != null) {
			tempValue = Tag_Set.get(tag).getValue();
			return tempValue;
		}
		return "";
	}
	
	protected String getTagValueForTerm(String tag) {
		String tempValue = "";
		if (Tag_Set.get(tag) != null) {
			tempValue = Tag_Set.get(tag).getValue();
			return tempValue;
		}
		return "";
	}

	/**
	 * Returns the part of the lowercased input before the first 'd': for "6222D25" the loop reads
	 * '6', '2', '2', '2' and stops at 'd', giving "6222". It returns null if 'd' comes first and
	 * throws StringIndexOutOfBoundsException if there is no 'd'.
	 */
	protected String account(String str) {
		String accountStr = str.toLowerCase();
		String pre = null;
		int pos = 0;
		// The condition moves pos forward by one while it cuts out the character, so pre always
		// ends just before the character being checked.
		while (!"d".equals(accountStr.substring(pos, (pos = pos + 1)))) {
			pre = accountStr.substring(0, pos);
		}
		return pre;
	}

	protected void WriteTagQPboc() {

		// WriteTag must run first, since the puts below replace its 9F66 and 9C entries and add
		// 9F27.
		WriteTag();
		Tag_Set.put("9F66", new TagLengthValue("04", "34800000", "n8")); // TTQ
		Tag_Set.put("9C", new TagLengthValue("01", "33", "n2"));
		Tag_Set.put("9F27", new TagLengthValue("01", "80", "n2"));
	}

	protected void WriteTag() {
		// Each entry is built from a length, a value and a format; the length is the value's byte
		// count in hex, so "06" goes with twelve hex digits and "14" with forty.
		Tag_Set.put("9F7A", new TagLengthValue("01", "01", "b"));
		Tag_Set.put("9F02", new TagLengthValue("06", "000000000000", "n12"));
		Tag_Set.put("9F03", new TagLengthValue("06", "000000000000", "n12"));
		Tag_Set.put("5F2A", new TagLengthValue("02", "0156", "n3"));
		Tag_Set.put("9F3C", new TagLengthValue("02", "0156", "n3"));
		Tag_Set.put("9F1A", new TagLengthValue("02", "0156", "n3"));
		Tag_Set.put("9C", new TagLengthValue("01", "00", "n2"));
		Tag_Set.put("5F57", new TagLengthValue("01", "20", "n2"));
		Tag_Set.put("9F21", new TagLengthValue("03", "000000", "n6"));
		// 填写时间
		String dateTime = UtilTool.getDateTime();
		// The date comes from the clock on every call, so each refill stamps the current date.
		Tag_Set.put("9A", new TagLengthValue("03", dateTime, "n6"));

		Tag_Set.put("9F1B", new TagLengthValue("04", "00000000", "b"));
		Tag_Set.put("RANDOM_PERCENT", new TagLengthValue("02", "100", "n4"));
		Tag_Set.put("BIAS_MAXPERCENT", new TagLengthValue("02", "100", "n4"));
		Tag_Set.put("BIAS_RANDOM", new TagLengthValue("02", "1000", "n4"));
		Tag_Set.put("TRAN_DETAIL", new TagLengthValue("01", "01", "n2"));
		Tag_Set.put("95", new TagLengthValue("05", "0000000000", "b"));
		Tag_Set.put("TSI", new TagLengthValue("02", "0000", "b"));
		Tag_Set.put("9F4E",  new TagLengthValue("14", "0000000000000000000000000000000000000000", "n20"));
		
		Tag_Set.put("8A", new TagLengthValue("02", "00", "an2"));
		Tag_Set.put("9F35", new TagLengthValue("01", "35", "n2"));
		Tag_Set.put("9F33", new TagLengthValue("03", "2008C0", "b"));
		Tag_Set.put("9F40", new TagLengthValue("05", "8C00B05005", "b"));

		
		Tag_Set.put("5F36", new TagLengthValue("01", "02", "n1"));
		Tag_Set.put("9F66", new TagLengthValue("04", "74800000", "b"));	

		// Adds tag 9F37 with a fresh random value each time the defaults are written.
		unknown();
		Tag_Set.put("9F09", new TagLengthValue("02", "0020", "b"));
		Tag_Set.put("9F34", new TagLengthValue("03", "420300", "b"));
		Tag_Set.put("9F41", new TagLengthValue("04", "00000000", "var|n|4-8"));
		Tag_Set.put("DF60", new TagLengthValue("01", "00", "b"));

		Tag_Set.put("TAC_ONLINE", new TagLengthValue("05", "D8683CF800", "b"));
		Tag_Set.put("TAC_DEFAULT", new TagLengthValue("05", "D8603CA800", "b"));
		Tag_Set.put("MAN_ONLINE", new TagLengthValue("01", "00", "b"));
	}

	// Stores a random value as tag 9F37, left-padded with zeros to 8 hex digits
	protected void unknown() {
		SecureRandom rand = new SecureRandom();
		// Math.abs clears the sign for every int except Integer.MIN_VALUE, which stays negative
		// and prints as eight hex digits, so the result never has more than eight.
		String hex = Integer.toHexString(Math.abs(rand.nextInt()));
		int length = hex.length();
		if (length < 8) {
			for (int i = 0; i < (8 - length); i++) {
				hex = '0' + hex;
			}
		}
		Tag_Set.put("9F37", new TagLengthValue("04", hex, "b"));
	}

	public String getFiveFive() {
		// Each of the fifteen tags adds its name, then CommonHandle's length, then its value, in
		// this fixed order.
		String five = "9F26" + CommonHandle.getTagLength("9F26", Tag_Set)
				+ CommonHandle.getTagValue("9F26", Tag_Set) + "9F27"
				+ CommonHandle.getTagLength("9F27", Tag_Set)
				+ CommonHandle.getTagValue("9F27", Tag_Set) + "9F10"
				+ CommonHandle.getTagLength("9F10", Tag_Set)
				+ CommonHandle.getTagValue("9F10", Tag_Set) + "9F37"
				+ CommonHandle.getTagLength("9F37", Tag_Set)
				+ CommonHandle.getTagValue("9F37", Tag_Set) + "9F36"
				+ CommonHandle.getTagLength("9F36", Tag_Set)
				+ CommonHandle.getTagValue("9F36", Tag_Set) + "95"
				+ CommonHandle.getTagLength("95", Tag_Set)
				+ CommonHandle.getTagValue("95", Tag_Set) + "9A"
				+ CommonHandle.getTagLength("9A", Tag_Set)
				+ CommonHandle.getTagValue("9A", Tag_Set) + "9C"
				+ CommonHandle.getTagLength("9C", Tag_Set)
				+ CommonHandle.getTagValue("9C", Tag_Set) + "9F02"
				+ CommonHandle.getTagLength("9F02", Tag_Set)
				+ CommonHandle.getTagValue("9F02", Tag_Set) + "5F2A"
				+ CommonHandle.getTagLength("5F2A", Tag_Set)
				+ CommonHandle.getTagValue("5F2A", Tag_Set) + "82"
				+ CommonHandle.getTagLength("82", Tag_Set)
				+ CommonHandle.getTagValue("82", Tag_Set) + "9F1A"
				+ CommonHandle.getTagLength("9F1A", Tag_Set)
				+ CommonHandle.getTagValue("9F1A", Tag_Set) + "9F03"
				+ CommonHandle.getTagLength("9F03", Tag_Set)
				+ CommonHandle.getTagValue("9F03", Tag_Set) + "9F33"
				+ CommonHandle.getTagLength("9F33", Tag_Set)
				+ CommonHandle.getTagValue("9F33", Tag_Set) + "9F34"
				+ CommonHandle.getTagLength("9F34", Tag_Set)
				+ CommonHandle.getTagValue("9F34", Tag_Set);
		return five;
	}

	protected void resetTransactionMarkValue() {
		// These entries are set during a transaction; removing them keeps a later getFiveFive or
		// card read from picking up the previous transaction's values.
		Tag_Set.remove("9F26");
		Tag_Set.remove("9F27");
		Tag_Set.remove("9F10");
		Tag_Set.remove("9F36");
		Tag_Set.remove("91");
		Tag_Set.remove("71");
		Tag_Set.remove("72");
	}
}
