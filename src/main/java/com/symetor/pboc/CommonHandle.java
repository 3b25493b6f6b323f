/*
 * Static helpers that build EMV/PBOC card commands from hex-string tag data and parse the card's
 * replies back into tag data. Tag values live in a caller-owned Map<String, TagLengthValue>.
 * generateAC and generateInternalAuthentication read a data object list from that map and expand
 * it through getDOLValue and formatTagValue into command data. They then send the APDU through
 * pboc.RunScript, and parseGenerateAC, parseInternalAuthentication and parseOnLineResponseData
 * turn responses into tags or values. Bit tests go through getDesignateCharactor, where bit 8 of a
 * BER-TLV length byte chooses between short and long form. The remaining helpers format dates,
 * times and amounts as fixed-width digit strings.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.ByteStringConvertor;
import Utils.GlobalConstants;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so every method depends only on its arguments, the shared tag map passed in, and
 * the system clock.
 */
public class CommonHandle {

	/**
	 * Returns bit designateBit (1 = lowest) of byte designateByte (1-based) of a hex string, or -1.
	 */
	public static int getDesignateCharactor(String inString, int designateByte, int designateBit) {
		// A null or empty string, or one holding fewer than designateByte full bytes (two hex
		// characters each), yields -1 instead of throwing.
		if ((inString != null) && 
				(!inString.equals(""))) {
			int inStrLen = inString.length();
			
			if (inStrLen < designateByte * 2) {
				return -1;
			}
		}
		else {
			return -1;
		}
		
		// Byte n sits at hex characters 2n-2 to 2n. For example, with "9F33", byte 1 is "9F" and
		// bit 8 gives (0x9F & 0x80) >> 7 = 1, while byte 2 bit 1 gives 0x33 & 0x01 = 1. Non-hex
		// characters make Integer.valueOf throw NumberFormatException.
		String desigateByteString = inString.substring((designateByte - 1) * 2, designateByte * 2);
		switch (designateBit) {
	    	case 1:
	    		return Integer.valueOf(desigateByteString, 16) & 0x01;
	    	case 2:
    			return (Integer.valueOf(desigateByteString, 16) & 0x02) >> 1;
    		case 3:
    			return (Integer.valueOf(desigateByteString, 16) & 0x04) >> 2;
    		case 4:
    			return (Integer.valueOf(desigateByteString, 16) & 0x08) >> 3;
    		case 5:
    			return (Integer.valueOf(desigateByteString, 16) & 0x10) >> 4;
    		case 6:
    			return (Integer.valueOf(desigateByteString, 16) & 0x20) >> 5;
    		case 7:
    			return (Integer.valueOf(desigateByteString, 16) & 0x40) >> 6;
    		case 8:
    			return (Integer.valueOf(desigateByteString, 16) & 0x80) >> 7;
    		default:
    			return -1;
		}
	}

	/** 
	 * @Description: Generate Application Cryptogram
	 * @param tlvData 数据结构列表
	 * @param sequenceByFirstOrSecond 第一次还是第二次生成AC
	 * @return card response to GENERATE AC
	 * @throws Exception 
	 */
	public static String generateAC(PBOC pboc, Map<String, TagLengthValue> tlvData, Integer sequenceByFirstOrSecond) throws Exception
	{
		// P1 comes from the map under the pseudo-tag "P1" rather than a card tag, and is copied
		// unchanged into the command header.
		String cryptoTerminalKind = getTagValue("P1", tlvData);
		String cmdDataDOL = "";
		// The first call expands CDOL1 (tag 8C) and the second CDOL2 (tag 8D). Any other sequence
		// value leaves the DOL empty, so the command carries no data and Lc is "00".
		if (sequenceByFirstOrSecond == GlobalConstants.FIRST)
		{
			cmdDataDOL = getTagValue("8C", tlvData);
		}
		else if (sequenceByFirstOrSecond == GlobalConstants.SECOND)
		{
			cmdDataDOL = getTagValue("8D", tlvData);
		}
		
		BTCLogManager.logI("CDOL = " + cmdDataDOL);
		BTCLogManager.logI("终端行为分析 ，   GENERATE AC请求参数P1=[" + cryptoTerminalKind + "]");
		tlvData.put("ACSEQUENCE", new TagLengthValue("", Integer.toString(sequenceByFirstOrSecond), "d"));
		
		cmdDataDOL = getDOLValue(tlvData, cmdDataDOL);
		// Lc is the expanded data length in bytes, as two lowercase hex digits; for example, 58
		// hex characters give 29 bytes, which is "1d".
		String length = String.format("%1$02x", cmdDataDOL.length() / 2);
		tlvData.put("CdolValue", new TagLengthValue(length, cmdDataDOL, "b"));
		// APDU layout: CLA 80, INS AE, P1 from the map, P2 00, Lc, the DOL data, then Le 00.
		String GenACReq = "80AE" + cryptoTerminalKind + "00" + length + cmdDataDOL + "00";
		
		BTCLogManager.logI("终端行为分析 ，   GENERATE AC请求=[" + GenACReq + "]");
		String GenACRes = pboc.RunScript(GenACReq);
		BTCLogManager.logI("终端行为分析  ，  GENERATE AC响应=[" + GenACRes + "]");
		
		return GenACRes;
	}

	/**
	 * Walks a DOL (tag + length entries) and concatenates the formatted value of each listed tag.
	 */
	public static String getDOLValue(Map<String, TagLengthValue> allTagLengthValueData, String dolListString)
	{
		// A DOL holds only tag and length pairs. The walk replaces each pair with that tag's
		// value, formatted to the declared length, and stops at the first entry that would run
		// past the string.
		String cmdDataDOL = "";
		String tagLength = "";
		for(int i = 0; i < dolListString.length();)
		{
			if (!isWithinBounds(dolListString, i, i + 2))
			{
				break;
			}
			// When the first tag byte has all five low bits set, the tag continues into the next
			// byte. For example, 0x9F & 0x1F = 0x1F, so "9F02" is read as a two-byte tag, while
			// 0x95 & 0x1F = 0x15 makes "95" a one-byte tag.
			if((Integer.valueOf(dolListString.substring(i, i+2), 16) & 0x1f) < 0x1f)
			{
				if (!isWithinBounds(dolListString, i, i + 4))
				{
					break;
				}
				String tag = dolListString.substring(i, i+2);
				i = i + 2;
				tagLength = dolListString.substring(i, i+2);
				// With bit 8 of the length byte clear, that byte itself is the value length. The
				// cursor moves past it, and the same byte is read back as the length.
				if (getDesignateCharactor(tagLength, 1, 8) == 0)
				{
					i = i + 2;
					tagLength = dolListString.substring(i - 2, i);
				}
				else if (getDesignateCharactor(tagLength, 1,8) == 1)
				{
					// In long form, the low seven bits count the length bytes that follow. A count
					// of zero, or length bytes past the end of the DOL, ends the walk. For "8102",
					// the count is 1, the cursor moves past both bytes, and "02" becomes the
					// length.
					if ((Integer.valueOf(tagLength, 16) & 0x7f) == 0
							|| !isWithinBounds(dolListString, i + 2, i + (Integer.valueOf(tagLength, 16) & 0x7f) * 2 + 2))
					{
						break;
					}
					i = i + (Integer.valueOf(tagLength, 16) & 0x7f) * 2 + 2;
					tagLength = dolListString.substring(i - (Integer.valueOf(tagLength, 16) & 0x7f) * 2, i);
				}
		
				// Trace for the DOL "9F02069505": tag 9F02 adds 12 hex characters (6 bytes), and
				// tag 95 adds 10 hex characters, giving 22 characters of command data.
				cmdDataDOL = cmdDataDOL + formatTagValue(allTagLengthValueData, tag, tagLength);
				Integer.valueOf(tagLength, 16);
			}
			else if((Integer.valueOf(dolListString.substring(i, i+2), 16) & 0x1f) >= 0x1f)
			{
				// A two-byte tag needs four tag characters plus two for its first length byte.
				if (!isWithinBounds(dolListString, i, i + 6))
				{
					break;
				}
				String tag = dolListString.substring(i, i+4);
				i = i + 4;
				tagLength = dolListString.substring(i, i+2);
				if (getDesignateCharactor(tagLength, 1, 8) == 0)
				{
					i = i + 2;
					tagLength = dolListString.substring(i - 2, i);
				}
				else if (getDesignateCharactor(tagLength, 1,8) == 1)
				{
					if ((Integer.valueOf(tagLength, 16) & 0x7f) == 0
							|| !isWithinBounds(dolListString, i + 2, i + (Integer.valueOf(tagLength, 16) & 0x7f) * 2 + 2))
					{
						break;
					}
					i = i + (Integer.valueOf(tagLength, 16) & 0x7f) * 2 + 2;
					tagLength = dolListString.substring(i - (Integer.valueOf(tagLength, 16) & 0x7f) * 2, i);
				}
		
				cmdDataDOL = cmdDataDOL + formatTagValue(allTagLengthValueData, tag, tagLength);
				Integer.valueOf(tagLength, 16);
			}
		}
		// The result is bare values with no tags or lengths; callers derive Lc from its length.
		return cmdDataDOL;
	}

	/**
	 * Stores the tags of a GENERATE AC response (format "80" or "77") and the
	 * concatenated response data under "FormatACResData".
	 */
	public static void parseGenerateAC(Map<String, TagLengthValue> singleTagLengthValueData, String responseAPDU)
	{
		String TagData = "";
		if ((responseAPDU == null) || 
				(responseAPDU.equals(""))) {
			return;
		}
		
		// Responses shorter than four characters leave the template tag empty, so neither branch
		// runs and only an empty FormatACResData is stored.
		String responseStatus = responseAPDU.length() < 4 ? "" : responseAPDU.substring(0, 2);
		int tagRealIndex = 0;
		// Template 80 has a fixed layout after its tag and a one-byte length: CID 9F27 at
		// characters 4-6, ATC 9F36 at 6-10 and the cryptogram 9F26 at 10-26. This branch leaves
		// TagData empty.
		if (responseStatus.equals("80") && responseAPDU.length() >= 26) {
			singleTagLengthValueData.put("9F27", new TagLengthValue("01", responseAPDU.substring(4, 6), "b"));
			singleTagLengthValueData.put("9F36", new TagLengthValue("02", responseAPDU.substring(6, 10), "b"));
			singleTagLengthValueData.put("9F26", new TagLengthValue("08", responseAPDU.substring(10, 26), "b"));
			// Whatever lies between character 26 and the trailing four-character status word is
			// stored as 9F10, always labelled with length "13" whatever its real size.
			if (26 < responseAPDU.length() - 4) {
				singleTagLengthValueData.put("9F10", new TagLengthValue("13", responseAPDU.substring(26, responseAPDU.length() - 4), "var|b"));
			}
		}
		else if (responseStatus.equals("77")) {
			// For template 77, tagInitLength is where the first inner tag starts, after "77" and
			// its length field. For example, "7781.." has one extra length byte, so parsing starts
			// at character 6; a short-form length starts it at 4.
			int tagInitLength = 0;
			String tagNoFormatLength = responseAPDU.substring(2, 4);
			String tagNoFormatLengthReal = "";
			String tagNoFormatValueReal = "";
			if (getDesignateCharactor(tagNoFormatLength, 1, 8) == 1) {
				int countNoFormatLength = Integer.valueOf(
						getBinaryStringFromHex(tagNoFormatLength).substring(1, 8), 2);
				tagInitLength = 4 + countNoFormatLength * 2;
			}
			else if (getDesignateCharactor(tagNoFormatLength, 1, 8) == 0) {
				tagInitLength = 4;
			}
			else {
				tagInitLength = 2;
			}
			
			// The loop stops before the last four characters, which hold the status word.
			for (tagRealIndex = tagInitLength; tagRealIndex < responseAPDU.length() - 4;) {
				String tagNoFormatTagS = responseAPDU.substring(tagRealIndex, tagRealIndex + 2);
				// getBinaryStringFromHex turns one byte into eight bits, and characters 3-8 are
				// its low five bits; "11111" marks a two-byte tag, as in getDOLValue.
				if (getBinaryStringFromHex(tagNoFormatTagS).subSequence(3, 8).equals("11111"))
				{
					// A truncated value, or a zero length count in long form, ends the loop. Tags
					// parsed before that point stay in the map.
					if (!isWithinBounds(responseAPDU, tagRealIndex, tagRealIndex + 6)) {
						break;
					}
					String tagNoFormatTagM = responseAPDU.substring(tagRealIndex, tagRealIndex + 4);
					
					String tagNoFormatLengthM = responseAPDU.substring(tagRealIndex + 4, 
							tagRealIndex + 6);
					if (getDesignateCharactor(tagNoFormatLengthM, 1, 8) == 1) {
						int countTagLength = 
							Integer.valueOf(getBinaryStringFromHex(tagNoFormatLengthM).substring(1, 8), 2);
						int valueStart = tagRealIndex + 6 + countTagLength * 2;
						if (countTagLength == 0 || !isWithinBounds(responseAPDU, tagRealIndex + 6, valueStart)) {
							break;
						}

						tagNoFormatLengthReal = responseAPDU.substring(tagRealIndex + 6, valueStart);
						if (!isWithinBounds(responseAPDU, valueStart, valueStart + Integer.valueOf(tagNoFormatLengthReal, 16) * 2)) {
							break;
						}
						tagNoFormatValueReal = responseAPDU.substring(valueStart, 
								valueStart + Integer.valueOf(tagNoFormatLengthReal, 16) * 2);
						tagRealIndex = valueStart + Integer.valueOf(tagNoFormatLengthReal, 16) * 2;
						
						singleTagLengthValueData.put(tagNoFormatTagM, 
								new TagLengthValue(tagNoFormatLengthReal, tagNoFormatValueReal, "b"));
					}
					else if (getDesignateCharactor(tagNoFormatLengthM, 1, 8) == 0)
					{
						// Short form: the length byte is at characters 4-6 after a two-byte tag,
						// and the value follows it directly.
						if (!isWithinBounds(responseAPDU, tagRealIndex + 6, tagRealIndex + 6 + Integer.valueOf(tagNoFormatLengthM, 16) * 2)) {
							break;
						}
						tagNoFormatLengthReal = responseAPDU.substring(tagRealIndex + 4, 
								tagRealIndex + 6);
						
						tagNoFormatValueReal = responseAPDU.substring(tagRealIndex + 6, 
								tagRealIndex + 6 + Integer.valueOf(tagNoFormatLengthReal, 16) * 2);
						tagRealIndex = tagRealIndex + 6 + Integer.valueOf(tagNoFormatLengthReal, 16) * 2;
						singleTagLengthValueData.put(tagNoFormatTagM, 
								new TagLengthValue(tagNoFormatLengthReal, tagNoFormatValueReal, "b"));
					}
					
					// Every parsed tag except 9F4B is re-serialised as tag, length and value into
					// TagData, in response order. Tags repeated in the response overwrite earlier
					// map entries but appear twice in TagData.
					if (!tagNoFormatTagM.equals("9F4B")) {
						TagData = TagData + tagNoFormatTagM + tagNoFormatLengthReal + tagNoFormatValueReal;
					}
				}
				else {
					// One-byte tag: its length starts two characters after the tag rather than
					// four; otherwise the steps match the two-byte branch.
					tagNoFormatLength = 
						responseAPDU.substring(tagRealIndex + 2, tagRealIndex + 4);
					if (getDesignateCharactor(tagNoFormatLength, 1, 8) == 1) {
						int countTagLength = 
							Integer.valueOf(getBinaryStringFromHex(tagNoFormatLength).substring(1, 8), 2);
						int valueStart = tagRealIndex + 4 + countTagLength * 2;
						if (countTagLength == 0 || !isWithinBounds(responseAPDU, tagRealIndex + 4, valueStart)) {
							break;
						}

						tagNoFormatLengthReal = responseAPDU.substring(tagRealIndex + 4, valueStart);
						if (!isWithinBounds(responseAPDU, valueStart, valueStart + Integer.valueOf(tagNoFormatLengthReal, 16) * 2)) {
							break;
						}
						tagNoFormatValueReal = responseAPDU.substring(valueStart, 
								valueStart + Integer.valueOf(tagNoFormatLengthReal, 16) * 2);
						tagRealIndex = valueStart + Integer.valueOf(tagNoFormatLengthReal, 16) * 2;
						singleTagLengthValueData.put(tagNoFormatTagS, 
								new TagLengthValue(tagNoFormatLengthReal, tagNoFormatValueReal, "b"));
					}
					else if (getDesignateCharactor(tagNoFormatLength, 1, 8) == 0) {
						if (!isWithinBounds(responseAPDU, tagRealIndex + 4, tagRealIndex + 4 + Integer.valueOf(tagNoFormatLength, 16) * 2)) {
							break;
						}
						tagNoFormatLengthReal = responseAPDU.substring(tagRealIndex + 2, 
								tagRealIndex + 4);
						tagNoFormatValueReal = responseAPDU.substring(tagRealIndex + 4,
								tagRealIndex + 4 + Integer.valueOf(tagNoFormatLengthReal, 16) * 2);
						tagRealIndex = tagRealIndex + 4 + Integer.valueOf(tagNoFormatLengthReal, 16) * 2;
						singleTagLengthValueData.put(tagNoFormatTagS, 
								new TagLengthValue(tagNoFormatLengthReal, tagNoFormatValueReal, "b"));
					}
					
					if (!tagNoFormatTagS.equals("9F4B")) {
						TagData = TagData + tagNoFormatTagS + tagNoFormatLengthReal + tagNoFormatValueReal;
					}
				}
			}
		}
		// Written on every non-empty response, so FormatACResData is present and possibly empty
		// after any parse.
		singleTagLengthValueData.put("FormatACResData", new TagLengthValue("", TagData, "b"));
		
		return;
	}

	public static String getBinaryStringFromHex(String hexString)
	{
		String binaryHex = "";
		for(int i = 0; i < hexString.length();)
		{
			// Each hex digit becomes four bits, left-padded with zeros, so "9F" gives "10011111"
			// and "1" gives "0001". Non-hex digits throw NumberFormatException.
			String temp = Integer.toBinaryString(Integer.valueOf(hexString.substring(i, i+1), 16));
			int Length = temp.length();
			if(hexString.substring(i, i+1).length() < 4)
			{
				for(int k = 0; k < (4-Length); k++)
				{
					temp = "0" + temp;
				}
			}
			binaryHex +=temp;
			i = i+1;
		}
		
		return binaryHex;
	}

	private static boolean isWithinBounds(String data, int start, int end)
	{
		// All parsers check their slices here first, so malformed lengths end parsing instead of
		// throwing StringIndexOutOfBoundsException.
		return start >= 0 && start <= end && end <= data.length();
	}

	/**
	 * @param frontOrLast 0 pads in front, 1 pads at the end
	 */
	private static String getPadString(String realString, String addString, int frontOrLast, int addStringCount)
	{
		// Builds addStringCount copies of the pad first; a count of zero or less adds nothing. For
		// example, ("123", "0", 0, 3) gives "000123", and mode 1 gives "123000".
		String paddedString = "";
		for(int i = 0; i < addStringCount; i++)
		{
			paddedString = paddedString + addString;
		}
		
		// Any frontOrLast other than 0 or 1 returns only the padding, without realString.
		if(frontOrLast == 0)
		{
			paddedString += realString;
		}
		else if(frontOrLast == 1)
		{
			paddedString = realString + paddedString;
		}
		return paddedString;
	}

	private static String formatTagValue(Map<String, TagLengthValue> singleTagLengthValueData,
			String tag,
			String length)
	{
		String dataType = null;
		String tagValue = getTagValue(tag, singleTagLengthValueData);
		// The declared length is in bytes; values are hex text, so the target is twice as many
		// characters.
		int countLength = Integer.valueOf(length, 16) * 2;
		if (tag.equals("8A"))
		{
			BTCLogManager.logI("8A = " + tagValue);
		}
		
		// Missing tags, and tags whose first byte has bit 6 (0x20) set, become all zeros of the
		// declared length. For example, tag "70" has 0x70 & 0x20 set, so it is zero-filled.
		if ((singleTagLengthValueData.get(tag) == null) ||
                                                    (getDesignateCharactor(tag, 1, 6) == 1)) {
			tagValue = getPadString("", "0", 0, countLength);
			return tagValue;
		}
		
		// Tags in the static replacement table bypass the stored value and any length adjustment.
		// This happens only after the absence check, so a replaced tag must still exist in the
		// map.
		String replaceTagValue = getStaticDataReplace(tag);
		if (!replaceTagValue.equals("")){
			return replaceTagValue;
		}
		
		int realLength = getTagValue(tag, singleTagLengthValueData).length();
		dataType = singleTagLengthValueData.get(tag).getDataType();
		String paddingStr = getTagValue(tag, singleTagLengthValueData);
		// Values that are too long lose characters. Types starting "n" lose them from the front,
		// so "000000001000" fitted to 4 bytes becomes "00001000"; all other types lose them from
		// the end.
		if (countLength < realLength)
		{
			if (dataType.startsWith("n"))
			{
				tagValue = getDeleteString(paddingStr, 0, realLength - countLength);
			}
			else
			{
				tagValue = getDeleteString(paddingStr, 1, realLength - countLength);
			}
		}
		else if(countLength > realLength)
		{
			// Values that are too short are padded. Types "n" get leading zeros and "cn" trailing
			// F, while "an" and every other type, including the "var|..." forms, get trailing
			// zeros. A value that already fits is returned unchanged.
			if(dataType.startsWith("n"))
			{
				paddingStr = getPadString(paddingStr, "0", 0, countLength - realLength);
				tagValue = paddingStr;
			}
			else if(dataType.startsWith("cn"))
			{
				paddingStr = getPadString(paddingStr, "F", 1, countLength - realLength);
				tagValue = paddingStr;
			}
			else if (dataType.startsWith("an"))
			{
				// An "an" value is stored as text, so it is first converted to the hex of its
				// bytes in the platform default charset. Padding is then computed from the hex
				// length, not the text length.
				byte[] tagValueTemp = paddingStr.getBytes();
				paddingStr = ByteStringConvertor.Bytes2HexString(tagValueTemp);
				tagValue = getPadString(paddingStr, "0", 1, countLength - paddingStr.length());
				BTCLogManager.logI("tag: " + tag + "value = " + tagValue);
			}
			else
			{
				paddingStr = getPadString(paddingStr, "0", 1, countLength - realLength);
				tagValue = paddingStr;
			}
			BTCLogManager.logI("GENERATE AC 数据格式化   填充  tag=[" + tag + "],填充长度=[" + (countLength - realLength) + "],填充结果=[" + tagValue + "]");
		}
		
		return tagValue;
	}

	private static String getStaticDataReplace(String tag)
	{
		// The table is rebuilt on every call, and an empty return means the tag has no
		// replacement.
		Map<String, TagLengthValue> staticReplaceValue = new HashMap<String, TagLengthValue>();
		staticReplaceValue.put("9F52", new TagLengthValue("02", "0000", "b"));
        staticReplaceValue.put("9F72", new TagLengthValue("01", "00", "b"));
        staticReplaceValue.put("9F53", new TagLengthValue("01", "00", "b"));
        staticReplaceValue.put("9F54", new TagLengthValue("06", "000000000000", "n12"));
        staticReplaceValue.put("9F75", new TagLengthValue("06", "000000000000", "n12"));
        staticReplaceValue.put("9F5C", new TagLengthValue("06", "000000000000", "n12"));
        staticReplaceValue.put("9F73", new TagLengthValue("04", "00000000", "n8"));
        staticReplaceValue.put("9F56", new TagLengthValue("01", "00", "b"));
        staticReplaceValue.put("5F28", new TagLengthValue("02", "0000", "n3"));
        staticReplaceValue.put("9F14", new TagLengthValue("01", "00", "b"));
        staticReplaceValue.put("9F58", new TagLengthValue("01", "00", "b"));
        staticReplaceValue.put("9F76", new TagLengthValue("02", "0000", "n3"));
        
        if(staticReplaceValue.containsKey(tag)) {
        	return getTagValue(tag, staticReplaceValue);
        }
        return "";
	}

	/**
	 * @param frontOrBack 0 deletes from the front, 1 from the end
	 */
	private static String getDeleteString(String tlvString, int frontOrBack, int charCount){
		// A null or empty string is returned as is. A count of zero or less, or a mode other than
		// 0 or 1, changes nothing. A count above the string length throws
		// StringIndexOutOfBoundsException.
		String deletedString = tlvString;
		
		if ((deletedString == null) 
				|| (deletedString.equals(""))) {
			return deletedString;
		}
		
		// Mode 0 keeps the tail: for example, "ABCDEF" with count 2 gives "CDEF", while mode 1
		// gives "ABCD".
		if (frontOrBack == 0 && charCount > 0) {
			deletedString = tlvString.substring(charCount, tlvString.length());
		}
		else if (frontOrBack == 1 && charCount > 0) {
			deletedString = tlvString.substring(0, tlvString.length() - charCount);
		}
		
		return deletedString;
	}
	
	public static String getFormatDataType(String tag)
	{
		// Lookup table from tag to data type string, rebuilt on each call. Tags not listed return
		// "".
		Map<String, TagLengthValue> tagToDataType = new HashMap<String, TagLengthValue>();
		String TagDataType = "";
		tagToDataType.put("57", new TagLengthValue("", "", "n3"));
		tagToDataType.put("9F61", new TagLengthValue("", "", "an40"));
		tagToDataType.put("9F62", new TagLengthValue("", "", "cn1"));
		tagToDataType.put("5F20", new TagLengthValue("", "", "var|ans|2-26"));
		tagToDataType.put("5F24", new TagLengthValue("", "", "n6"));
		tagToDataType.put("5A", new TagLengthValue("", "", "var|cn|0-19"));
		tagToDataType.put("9F07", new TagLengthValue("", "", "b"));
		tagToDataType.put("8E", new TagLengthValue("", "", "var|b|0-252"));
		tagToDataType.put("9F0D", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F0E", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F0F", new TagLengthValue("", "", "b"));
		tagToDataType.put("5F28", new TagLengthValue("", "", "n3"));
		tagToDataType.put("93", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F4A", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F74", new TagLengthValue("", "", "a"));
		tagToDataType.put("9F46", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F47", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F48", new TagLengthValue("", "", "b"));
		tagToDataType.put("5F34", new TagLengthValue("", "", "n2"));
		tagToDataType.put("8C", new TagLengthValue("", "", "var|b|0-252"));
		tagToDataType.put("8D", new TagLengthValue("", "", "b"));
		tagToDataType.put("5F30", new TagLengthValue("", "", "n3"));
		tagToDataType.put("9F08", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F49", new TagLengthValue("", "", "var|b|0-252"));
		tagToDataType.put("9F63", new TagLengthValue("", "", "b"));
		tagToDataType.put("90", new TagLengthValue("", "", "b"));
		tagToDataType.put("9F32", new TagLengthValue("", "", "b"));
		tagToDataType.put("92", new TagLengthValue("", "", "b"));
		tagToDataType.put("5F25", new TagLengthValue("", "", "n6"));
		tagToDataType.put("8F", new TagLengthValue("", "", "b"));
		
		if(tagToDataType.containsKey(tag))
		{
			TagDataType = tagToDataType.get(tag).getDataType();
		}
		
		return TagDataType;
	}

	/**
	 * @return current date as YYMMDD
	 */
	public static String getCurrentDate()
	{
		String dateStr = "";
		String yearStr = "";
		
		// A single Calendar instance holds one moment, so year, month and day are read
		// consistently, in the default time zone.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		// Keeps the last two digits of a four-digit year.
		yearStr = Integer.toString(year).substring(2, 4);
		
		// Month and day are each zero-padded to two digits. For example, month 3 and day 5 give
		// "0305" after the year.
		if (month < 10)
		{
			if (day < 10)
			{
				dateStr = yearStr + "0" + month + "0" + day;
			}
			else
			{
				dateStr = yearStr + "0" + month + "" + day;
			}
		}
		else
		{
			if (day < 10)
			{
				dateStr = yearStr + month + "0" + day;
			}
			else
			{
				dateStr = yearStr + month + "" + day;
			}
		}
		
		return dateStr;
	}

	/**
	 * @return current time as HHMMSS
	 */
	public static String getCurrentTime()
	{
		String timeStr = "";
		String hourStr = "";
		String minuteStr = "";
		String secondStr = "";
		
		// All fields come from this one Calendar snapshot, so the string cannot mix values from
		// two different seconds. HOUR_OF_DAY gives 24-hour time.
		Calendar cal = Calendar.getInstance();
		if (cal.get(Calendar.HOUR_OF_DAY) < 10)
		{
			hourStr = "0" + cal.get(Calendar.HOUR_OF_DAY);
		}
		else
		{
			hourStr = cal.get(Calendar.HOUR_OF_DAY) + "";
		}
		
		if (cal.get(Calendar.MINUTE) < 10)
		{
			minuteStr = "0" + cal.get(Calendar.MINUTE);
		}
		else
		{
			minuteStr = cal.get(Calendar.MINUTE) + "";
		}
		
		if (cal.get(Calendar.SECOND) < 10)
		{
			secondStr = "0" + cal.get(Calendar.SECOND);
		}
		else
		{
			secondStr = cal.get(Calendar.SECOND) + "";
		}
		
		timeStr = hourStr + minuteStr + secondStr;
		
		return timeStr;
	}

	/**
	 * Converts an amount such as "12.3" into a 12-digit string without the decimal point.
	 */
	public static String formatAuthorityAmount(String amount) 
	{
		String authorityAmountFormat = "";
		String frontStr = "";
		String afterStr = "";
		int index = 0;
		if (amount!=null&&!amount.equals("")) {
			// Without a decimal point the digits are kept as they are, so "12" becomes
			// "000000000012" and "1230" becomes "000000001230".
			if ((index=amount.indexOf("."))==-1) {
				for (int i = amount.length(); i > 0; i--) {
					authorityAmountFormat = amount.substring( i-1, i)+authorityAmountFormat;
				}
			}else {
				// Fraction digits are placed after the integer digits with the point dropped. For
				// example, "12.34" gives "1234", and "1.234" keeps all three fraction digits,
				// giving "1234".
				afterStr = amount.substring(index+1,amount.length());
				frontStr = amount.substring(0,index);
				for (int i = afterStr.length(); i > 0; i--) {
					authorityAmountFormat = afterStr.substring( i-1, i)+authorityAmountFormat;
				}
				// A single fraction digit is widened to two, so "12.3" becomes "1230" and then
				// "000000001230".
				if (afterStr.length()==1) {
					authorityAmountFormat+="0";
				}
				for (int i = frontStr.length(); i > 0; i--) {
					authorityAmountFormat = frontStr.substring( i-1, i)+authorityAmountFormat;
				}
			}
			
			int totalLength = authorityAmountFormat.length();
			int padCount = 0;
			// Results shorter than 12 are left-padded with zeros. Longer ones have a negative pad
			// count, so they come back unpadded at their full length.
			if (totalLength != 12)
			{
				padCount = 12 - totalLength;
				for (int i = 0; i < padCount; i++) {
					authorityAmountFormat="0"+authorityAmountFormat;					
				}
				
				return authorityAmountFormat;
			}
			else
			{
				return authorityAmountFormat;
			}

		}else {
			// A null or empty amount becomes twelve zeros.
			authorityAmountFormat="000000000000";
			return authorityAmountFormat;
		}
	}

	public static boolean terminalPerformCDA(Map<String, TagLengthValue> singleTagLengthValueData)
	{
		// The Terminal Capabilities value is read from tag 9F33, even though the local name is
		// CTQ.
		String AIP = getTagValue("82", singleTagLengthValueData);
		String CTQ = getTagValue("9F33", singleTagLengthValueData);
		
		// True only when AIP byte 1 bit 1 and 9F33 byte 3 bit 4 are both set. A missing or
		// too-short tag gives -1 from getDesignateCharactor, so the result is false.
		if (getDesignateCharactor(CTQ, 3, 4) == 1 && 
				getDesignateCharactor(AIP, 1, 1) == 1) {
			return true;
		}
		
		return false;
	}

	/**
	 * @return 0 if any bit is set in both strings, otherwise -1
	 */
	public static int getCompareBetweenTVRAndIACOrTAC(String TVR, String IACOrTAC)
	{
		// Either string empty returns -1 before any bit test.
		if ( TVR.equals("") || IACOrTAC.equals("")) {
			return -1;
		}else {
			// Tests every bit of every TVR byte against the same bit in the other string, and
			// stops at the first bit set in both. For example, TVR "0080000000" and IAC
			// "0080000000" match at byte 2 bit 8 and return 0. Bytes beyond the shorter IAC or TAC
			// give -1 and never match.
			for (int i = 1; i <= TVR.length()/2;i++) {
				for (int j = 1; j <= 8; j++) {
					if (getDesignateCharactor(TVR, i, j) == 1) {
						if (getDesignateCharactor(IACOrTAC, i, j) == 1) {
							return 0;
						}
					}

				}
			}
		}
		return -1;
	}

	public static void parseOnLineResponseData(Map<String, TagLengthValue> singleTagLengthValueData, String responseValue)
	{
		// A null or empty response leaves the map unchanged.
		if((responseValue == null) || (responseValue.equals("")))
		{
			return;
		}
		
		// countNumberCircle is the read cursor. circleIndex stays 0, so every offset is just the
		// cursor plus a fixed step.
		int countNumberCircle = 0;
		for(int circleIndex = 0; countNumberCircle < responseValue.length();)
		{
			if (!isWithinBounds(responseValue, circleIndex + countNumberCircle, circleIndex + countNumberCircle + 4))
			{
				break;
			}
			String TagSingle = responseValue.substring(circleIndex + countNumberCircle, circleIndex + countNumberCircle + 2);
			String TagMany = null;
			// Each element is stored flat by tag, with an empty data type, overwriting any
			// existing entry. Constructed templates are not descended into; their whole value is
			// stored under the template tag.
			if(getBinaryStringFromHex(TagSingle).subSequence(3, 8).equals("11111"))
			{
				// two-byte tag
				if (!isWithinBounds(responseValue, circleIndex + countNumberCircle, circleIndex + countNumberCircle + 6))
				{
					break;
				}
				TagMany = responseValue.substring(circleIndex + countNumberCircle, circleIndex + countNumberCircle + 4);
				countNumberCircle = countNumberCircle + 4;
				
				String TagLength = responseValue.substring(circleIndex + countNumberCircle,  circleIndex + countNumberCircle + 2);
				String ReturnTagValue = null;
				
				// Long form: the count in the low seven bits gives how many bytes hold the real
				// length. A zero count, or a length or value past the end, ends parsing with the
				// earlier tags kept.
				if (getDesignateCharactor(TagLength, 1, 8) == 1)
				{
					int countTagLength = Integer.valueOf(getBinaryStringFromHex(TagLength).substring(1, 8), 2);
					if (countTagLength == 0 || !isWithinBounds(responseValue, circleIndex + countNumberCircle + 2, circleIndex + countNumberCircle + 2 + countTagLength * 2))
					{
						break;
					}
					String ReturnTagLength = responseValue.substring(circleIndex + countNumberCircle + 2, circleIndex + countNumberCircle + 2 + countTagLength * 2);
					countNumberCircle = countNumberCircle + 2 + countTagLength * 2;
					if (!isWithinBounds(responseValue, circleIndex + countNumberCircle, circleIndex + countNumberCircle + Integer.valueOf(ReturnTagLength, 16) * 2))
					{
						break;
					}
					ReturnTagValue = responseValue.substring(circleIndex + countNumberCircle, circleIndex + countNumberCircle + Integer.valueOf(ReturnTagLength, 16) * 2);
					countNumberCircle = countNumberCircle + Integer.valueOf(ReturnTagLength, 16) * 2;
					singleTagLengthValueData.put(TagMany, new TagLengthValue(ReturnTagLength, ReturnTagValue, ""));
					BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=[" + TagMany + "],value=[" + ReturnTagValue + "]");
				}
				else if (getDesignateCharactor(TagLength, 1, 8) == 0)
				{
					if (!isWithinBounds(responseValue, circleIndex + countNumberCircle + 2, circleIndex + countNumberCircle + 2 + Integer.valueOf(TagLength, 16) * 2))
					{
						break;
					}
					ReturnTagValue = responseValue.substring(circleIndex + countNumberCircle + 2, circleIndex + countNumberCircle + 2 + Integer.valueOf(TagLength, 16) * 2);
					countNumberCircle = countNumberCircle + 2 + Integer.valueOf(TagLength, 16) * 2;
					singleTagLengthValueData.put(TagMany, new TagLengthValue(TagLength, ReturnTagValue, ""));
					BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=[" + TagMany + "],value=[" + ReturnTagValue + "]");
				}
			}
			else
			{
				// One-byte tag: for example, "8A023030" stores tag 8A with length "02" and value
				// "3030", then moves the cursor 8 characters on.
				String TagLength = responseValue.substring(circleIndex + countNumberCircle + 2, circleIndex + countNumberCircle + 4);
				String ReturnTagValue = null;
				if (getDesignateCharactor(TagLength, 1, 8) == 1)
				{
					int countTagLength = Integer.valueOf(getBinaryStringFromHex(TagLength).substring(1, 8), 2);
					if (countTagLength == 0 || !isWithinBounds(responseValue, circleIndex + countNumberCircle + 4, circleIndex + countNumberCircle + 4 + countTagLength * 2))
					{
						break;
					}
					String ReturnTagLength = responseValue.substring(circleIndex + countNumberCircle + 4, circleIndex + countNumberCircle + 4 + countTagLength * 2);
					countNumberCircle = countNumberCircle + 2 + 2 + countTagLength * 2;
					if (!isWithinBounds(responseValue, circleIndex + countNumberCircle, circleIndex + countNumberCircle + Integer.valueOf(ReturnTagLength, 16) * 2))
					{
						break;
					}
					ReturnTagValue = responseValue.substring(circleIndex + countNumberCircle, circleIndex + countNumberCircle + Integer.valueOf(ReturnTagLength, 16) * 2);
					countNumberCircle = countNumberCircle + Integer.valueOf(ReturnTagLength, 16) * 2;
					singleTagLengthValueData.put(TagSingle, new TagLengthValue(ReturnTagLength, ReturnTagValue, ""));
					BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=[" + TagSingle + "],value=[" + ReturnTagValue + "]");
				}
				else if (getDesignateCharactor(TagLength, 1, 8) == 0)
				{
					if (!isWithinBounds(responseValue, circleIndex + countNumberCircle + 4, circleIndex + countNumberCircle + 4 + Integer.valueOf(TagLength, 16) * 2))
					{
						break;
					}
					ReturnTagValue = responseValue.substring(circleIndex + countNumberCircle + 4, circleIndex + countNumberCircle + 4 + Integer.valueOf(TagLength, 16) * 2);
					countNumberCircle = countNumberCircle + 2 + 2 + Integer.valueOf(TagLength, 16) * 2;
					singleTagLengthValueData.put(TagSingle, new TagLengthValue(TagLength, ReturnTagValue, ""));
					BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=[" + TagSingle + "],value=[" + ReturnTagValue + "]");
				}
			}
		}
		
		return;
	}

	public static String generateInternalAuthentication(PBOC pboc, Map<String, TagLengthValue> singleTagLengthValueData) throws Exception
	{
		// The DDOL is read from tag 9F49; if it is missing, the command data is empty and Lc is
		// "00".
		String cryptoTerminalKind = getTagValue("9F49", singleTagLengthValueData);
		cryptoTerminalKind = getDOLValue(singleTagLengthValueData, cryptoTerminalKind);
		String cmdDataDOL = String.format("%1$02x", cryptoTerminalKind.length() / 2);
		// APDU layout: CLA 00, INS 88, P1 00, P2 00, Lc, the DDOL data, then Le 00. The caller
		// receives only the parsed value, not the raw response.
		String APDU = "00880000" + cmdDataDOL + cryptoTerminalKind + "00";
		BTCLogManager.logI("内部认证，请求： " + APDU);
		String response = pboc.RunScript(APDU);
		response = parseInternalAuthentication(response);
		BTCLogManager.logI("InternalAuthentication    APDU=[" + APDU + "],    response=[" + response + "]");
		
		return response;
	}

	private static String parseInternalAuthentication(String response)
	{
		// Anything that is not a template-80 response ending in status 9000 yields "", including
		// template 77 replies.
		String parsedResponse = "";
		if((response == null) || (response.equals("")))
		{
			return parsedResponse;
		}
		if ((response.startsWith("80")) && 
				(response.endsWith("9000"))) {
			int indexStart = 0;
			int indexEnd = 0;
			String dataLengthString = response.substring(2, 4);
			// Long form: the low seven bits give the number of length bytes, and the data starts
			// after them. For example, "8181" followed by a length byte starts the data at
			// character 6.
			if (getDesignateCharactor(dataLengthString, 1, 8) == 1) {
				int cmdRealDataLength = 4 + Integer.valueOf(getBinaryStringFromHex(dataLengthString).substring(1, 8), 2) * 2;
				indexStart = 4 +Integer.valueOf(getBinaryStringFromHex(dataLengthString).substring(1, 8), 2) * 2;
				if (cmdRealDataLength == 4 || !isWithinBounds(response, 4, cmdRealDataLength)) {
					return parsedResponse;
				}
				indexEnd = Integer.valueOf(response.substring(4, cmdRealDataLength), 16) * 2;
			}
			else {
				// Short form: for example, "8004AABBCCDD9000" starts the data at 4, runs for 8
				// characters, and returns "AABBCCDD".
				indexStart = 4;
				indexEnd = Integer.valueOf(dataLengthString, 16) * 2;
			}
			
			// A declared length that runs past the response returns "" rather than a partial
			// value.
			if (isWithinBounds(response, indexStart, indexEnd + indexStart)) {
				parsedResponse = response.substring(indexStart, indexEnd + indexStart);
			}
		}
		
		return parsedResponse;
	}
	
	private String getHexStringLength(String str) {
		// Gives the byte count of a hex string as two lowercase hex digits.
		String hexLength = String.format("%1$02x", str.length() / 2);
		return hexLength;
	}

	public static String getTagValue(String tag, Map<String, TagLengthValue> singleTagLengthValueData)
	{
		// A null map or an absent tag both give "", which callers such as formatTagValue treat as
		// missing data.
		if(singleTagLengthValueData != null && singleTagLengthValueData.get(tag) != null)
		{
			return singleTagLengthValueData.get(tag).getValue();
		}
		
		return "";
	}

	public static String getTagLength(String tag, Map<String, TagLengthValue> singleTagLengthValueData)
	{
		if(singleTagLengthValueData!= null && singleTagLengthValueData.get(tag) != null)
		{
			return singleTagLengthValueData.get(tag).getLength();
		}
		
		return "";
	}
	
	/**
	 * @param dateString date as YYMMDD
	 * @return 0 if equal to today, 1 if before today, 2 if after today
	 */
	public static int compareDateWithCurrent(String dateString) {
		int flagCompareDate = -1;
		
		// YYMMDD compares correctly as an integer within a single century. Non-digit input throws
		// NumberFormatException.
		int currentDateStringInt = Integer.valueOf(getCurrentDate());
		int dateStringInt = Integer.valueOf(dateString);
		
		if (currentDateStringInt == dateStringInt) {
			flagCompareDate = 0;
		}
		else if (currentDateStringInt > dateStringInt) {
			flagCompareDate = 1;
		}
		else if (currentDateStringInt < dateStringInt) {
			flagCompareDate = 2;
		}
		return flagCompareDate;
	}

	/**
	 * Converts an amount whose last two digits are the fraction into a double.
	 */
	public static double formatAmountForDouble(String amount)
	{
		String returnAmount = ".";
		String formatAmount = "";
		if ((amount == null) 
				|| (amount.equals(""))) {
			return 0;
		}
		
		// The last two characters become the fraction. Input shorter than two characters throws
		// StringIndexOutOfBoundsException.
		formatAmount = amount.substring((amount.length() - 2), amount.length());
		String formatAmountFront = amount.substring(0, (amount.length() - 2));
		for (int i = 0; i < formatAmount.length(); i++) {
			returnAmount = returnAmount + formatAmount.substring(i, i+1) + "";
		}
		
		// Trims leading zeros up to the first non-zero digit, provided it lies before the last two
		// places of the integer part. For example, "0000000012" becomes "12", while "0000000000"
		// stays as it is. Double.valueOf would ignore leading zeros anyway, so the number itself
		// is unchanged.
		for (int i = 0; i < formatAmountFront.length();) {
			if ((i < formatAmountFront.length() - 2) 
					&& (formatAmountFront.substring(i, i+1).equals("0")) 
					&& (!formatAmountFront.substring(i+1, i+2).equals("0"))) {
				formatAmountFront = formatAmountFront.substring(i+1, formatAmountFront.length());
				break;
			}
			else if(formatAmountFront.substring(i, i+1).equals("0")) {
				formatAmountFront = amount.substring(0, (amount.length() - 2));
			}
			
			i = i + 1;
		}
		
		// Rebuilds the string as integer part, ".", then fraction. For example, "000000001230"
		// gives "12.30", which is 12.3, and "00" gives ".00", which is 0.0.
		for (int i = formatAmountFront.length(); i > 0; i--) 
		{
			returnAmount = formatAmountFront.substring(i - 1, i) + returnAmount + "";
		}
		return Double.valueOf(returnAmount);
	}

	public static String deletePADF(String account)
	{
		if ((account == null) || 
				(account.equals(""))) {
			return "";
		}
		
		// Cuts at the first uppercase "F" pad digit, so "1234F" gives "1234". A lowercase "f" is
		// not matched.
		int index = account.indexOf("F");
		if (index != -1) {
			return account.substring(0, index);
		}
		
		return account;
	}
	
	public static String getAccountFromTwoTrack(String track2) {
		if ((track2 == null) 
				|| (track2.equals(""))) {
			return "";
		}
		
		// The account number is everything before the first uppercase "D" separator, so
		// "1234D5678" gives "1234". A string without "D" is returned whole.
		int index = track2.indexOf("D");
		if (index != -1) {
			return track2.substring(0, index);
		}
		
		return track2;
	}
}
