/*
 * Builds and parses the hex-string command data that a card transaction exchanges with a card
 * through the PBOC SDK's RunScript call. All of it shares one Map of tag to TagLengthValue.
 * generateAC and generateInternalAuthentication read a data object list from that map, fill it
 * through getDOLValue and formatTagValue, send the command and return the raw reply.
 * parseGenerateAC and parseOnLineResponseData write the parsed tags back into the same map. Hex
 * strings use two characters per byte, and lengths follow BER form, where bit 8 of the first
 * length byte marks a long form. The rest are helpers for bits, padding, dates and amount strings.
 */
package Utils;

import Log.BTCLogManager;

import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless static helpers; the only state is the caller's tag map, which several methods read and
 * overwrite in place.
 */
public class CommonHandle {
	/**
	 * byteNum is 1-based and digit counts from the least significant bit (1 = 0x01 … 8 = 0x80).
	 * For example, "3A81" with byte 2 and digit 8 reads "81", and 0x81 & 0x80 shifted right by 7
	 * gives 1. The result is 0 or 1, or -1 for null, empty or too-short input or a digit outside
	 * 1–8; a non-hex pair throws NumberFormatException.
	 */
	public static int getDesignateCharactor(String parameter,int byteNum,int digit){
		if((parameter!=null)&&(!parameter.equals(""))&&(parameter.length()>=byteNum*2)){
			String byteCharactor = parameter.substring((byteNum-1)*2,byteNum*2);
			int digitCharactor = -1;
			switch(digit){
			case 1: digitCharactor = Integer.valueOf(byteCharactor,16)&0x01;break;
			case 2: digitCharactor = (Integer.valueOf(byteCharactor,16)&0x02)>>1;break;
			case 3: digitCharactor = (Integer.valueOf(byteCharactor,16)&0x04)>>2;break;
			case 4: digitCharactor = (Integer.valueOf(byteCharactor,16)&0x08)>>3;break;
			case 5: digitCharactor = (Integer.valueOf(byteCharactor,16)&0x10)>>4;break;
			case 6: digitCharactor = (Integer.valueOf(byteCharactor,16)&0x20)>>5;break;
			case 7: digitCharactor = (Integer.valueOf(byteCharactor,16)&0x40)>>6;break;
			case 8: digitCharactor = (Integer.valueOf(byteCharactor,16)&0x80)>>7;break;
			default:break;
			}
			return digitCharactor;
		}
		return -1;
		
	}
	
	//十六进制字符串的字节长度，两位十六进制表示
	private String getHexStringLength(String cmd){
		// Lowercase, at least two digits: "A1B2C3" gives "03", and counts above 255 give three
		// digits.
		String length = String.format("%1$02x", cmd.length()/2 );
		return length;
	}
	
	/**
	 * The map must already hold "P1" and the CDOL under 8C (acType FIRST) or 8D (SECOND); any
	 * other acType leaves the CDOL empty, so the command carries no data and Lc "00".
	 */
	public static String generateAC(PBOC sdk,Map<String, TagLengthValue> tlvData,Integer acType) throws Exception{
		String p1value = getTagValue("P1", tlvData);
		String cdol = "";
		if(acType==GlobalConstants.FIRST){
			cdol = getTagValue("8C", tlvData);
		}
		else if(acType==GlobalConstants.SECOND){
			cdol = getTagValue("8D", tlvData);
		}
		BTCLogManager.logI("CDOL = "+cdol);
		BTCLogManager.logI("终端行为分析 ，   GENERATE AC请求参数P1=["+p1value+"]");
		// The AC sequence is stored as a decimal-typed entry under the non-tag key "ACSEQUENCE",
		// overwriting any earlier one.
		TagLengthValue acSequenceTLV = new TagLengthValue("",Integer.toString(acType),"d");
		tlvData.put("ACSEQUENCE", acSequenceTLV);
		String acCapp = CommonHandle.getDOLValue(tlvData, cdol);
		// Lc is the filled data's byte count in lowercase hex, e.g. 58 hex chars give "1d".
		String acCappLength = String.format("%1$02x",acCapp.length()/2);
		TagLengthValue tagLV = new TagLengthValue(acCappLength,acCapp,"b");
		// Keeps the exact data block sent, with its length, for later steps that read "CdolValue".
		tlvData.put("CdolValue", tagLV);
		// APDU is CLA 80, INS AE, P1, P2 00, Lc, data, Le 00; e.g. P1 "40" and data "1234" give
		// "80AE4000021234" followed by "00".
		String commandStr = "80AE"+p1value+"00"+acCappLength+acCapp+"00";
		BTCLogManager.logI("终端行为分析 ，   GENERATE AC请求="+"["+commandStr+"]");
		String response = sdk.RunScript(commandStr);
	    BTCLogManager.logI("终端行为分析  ，  GENERATE AC响应="+"["+response+"]");
	    return response;
	}
	
	/**
	 * Walks a DOL, which is a run of tag and length pairs with no values, and appends each tag's
	 * map value resized to its length, in DOL order. For example, "9F0206" yields one 12-hex-char
	 * field for 9F02. An empty DOL returns "", and a DOL cut short mid-entry throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getDOLValue(Map<String, TagLengthValue> tlvData,String cdol){
		String cappData = "";
    	String tag = "";
    	String length = "";
    	int i = 0;
    	while(i<cdol.length())
    	{
    		tag = "";
    		//低5位全为1表示两字节标签
    		if((Integer.valueOf(cdol.substring(i, i+2),16)&0x1F)>=0x1F)
    		{
    			tag = cdol.substring(i, i+4);
    			i =i+4;
    			String lengthByte = cdol.substring(i, i+2);
    			i = i+2;
    			if(CommonHandle.getDesignateCharactor(lengthByte, 1, 8)==0)
    			{
    				length = lengthByte;
    			}
    			else if (CommonHandle.getDesignateCharactor(lengthByte, 1, 8)==1)
    			{
    				// In long form, the low 7 bits give how many following bytes hold the length,
    				// and those raw bytes become the length string that formatTagValue parses as
    				// hex.
    				int lengthBytes = (Integer.valueOf(lengthByte,16)&0x7F)*2;
    				length = cdol.substring(i, i+lengthBytes);
        			i = i+lengthBytes;
    			}
    			cappData = cappData+CommonHandle.formatTagValue(tlvData,tag,length);
     			continue;
    		}
    		else
    		{
    			tag = cdol.substring(i, i+2);
    			i = i+2;
    			String lengthByte = cdol.substring(i, i+2);
    			i = i+2;
    			if(CommonHandle.getDesignateCharactor(lengthByte, 1, 8)==0)
    			{
    				length = lengthByte;
    			}
    			else if(CommonHandle.getDesignateCharactor(lengthByte, 1, 8)==1)
    			{
    				int lengthBytes = (Integer.valueOf(lengthByte,16)&0x7F)*2;
    				length = cdol.substring(i, i+lengthBytes);
    				i = i+lengthBytes;
    			}
    			cappData = cappData+CommonHandle.formatTagValue(tlvData,tag,length);
    			continue;
    		}
    	}
		return cappData;
	}
	
	/**
	 * A null or empty response leaves the map untouched. Otherwise "FormatACResData" is always
	 * written, and for an unrecognised first byte it is empty.
	 */
	public static void parseGenerateAC(Map<String, TagLengthValue> tlvData,String generateAC) {
		String data_4B = "";
		if((generateAC!=null)&&(!generateAC.equals(""))){
			
			String falg = generateAC.substring(0,2);
			// Template 80 has fixed positions: the template length at chars 2–4, 1 byte at 4–6, 2
			// bytes at 6–10, 8 bytes at 10–26, and anything before the trailing 4-char status
			// word.
			if(falg.equals("80")){
				TagLengthValue tlv_9F27_a = new TagLengthValue("01",generateAC.substring(4, 6),"b");
				tlvData.put("9F27", tlv_9F27_a);
				
				TagLengthValue tlv_9F36 = new TagLengthValue("02",generateAC.substring(6, 10),"b");
				tlvData.put("9F36", tlv_9F36);
				
				TagLengthValue tlv_9F26 = new TagLengthValue("08",generateAC.substring(10, 26),"b");
				tlvData.put("9F26", tlv_9F26);
				
				if(26 < generateAC.length()-4){
					// Its length field is the fixed string "13" whatever the remaining data's
					// size; it is stored only when at least one char lies between 26 and the
					// status word.
					TagLengthValue tlv_9F10 = new TagLengthValue("13",generateAC.substring(26,generateAC.length()-4),"var|b");
					tlvData.put("9F10", tlv_9F10);
				} 				
			}
			else if(falg.equals("77")){//TLV结构的响应格式
				String tag = "";
				String length = "";
				String value = "";
				int i = 2;
				
				// The outer 77 length is skipped without being checked. In long form ("81xx"), i
				// moves past the extra length bytes so that parsing starts at the first inner tag.
				String moreLength = generateAC.substring(2, 4);
				if(getDesignateCharactor(moreLength,1,8)==1){
					i = 4+Integer.valueOf(getBinaryStringFromHex(moreLength).substring(1,8),2)*2;
					length = "";
					value = "";
				}else if(getDesignateCharactor(moreLength,1,8)==0){
					i = 4;
					length = "";
					value = "";
				}
				
				// Stops before the last 4 chars, the status word. For example,
				// "77099F2701809F3602001290 00" stores 9F27="80" and 9F36="0012", ending with i at
				// the status word.
				while(i<generateAC.length()-4){
					tag = "";
					length = "";
					value = "";
					tag = generateAC.substring(i,i+2);
					// substring(3,8) of the 8-bit string is the low 5 bits of the first tag byte,
					// e.g. "9F" gives "10011111", whose low bits are "11111".
					String secondByte =getBinaryStringFromHex(tag).substring(3,8);//低5位全为1表示两字节标签
					if(secondByte.equals("11111")){
						tag = generateAC.substring(i, i+4);
						i =i+4;
						length = generateAC.substring(i, i+2);
						i = i+2;
						// Here i already sits past the length byte, so i jumps over the n extra
						// length bytes, and the length string is those bytes read back from just
						// behind i.
						if(CommonHandle.getDesignateCharactor(length, 1, 8)==1){
		        			i = i+ Integer.valueOf(getBinaryStringFromHex(length).substring(1,8),2)*2;
		        			length = generateAC.substring(i-Integer.valueOf(getBinaryStringFromHex(length).substring(1,8),2)*2, i);
		        			value = generateAC.substring(i, i+Integer.valueOf(length,16)*2);
			    			i = i+Integer.valueOf(length,16)*2;
		        			TagLengthValue tagLV = new TagLengthValue(length,value,"b");
		        			tlvData.put(tag, tagLV);
		        		}else if ((CommonHandle.getDesignateCharactor(length, 1, 8)==0)){
			    			value = generateAC.substring(i, i+ Integer.valueOf(length,16)*2);
			    			i = i+Integer.valueOf(length,16)*2;
			    			TagLengthValue tagLV = new TagLengthValue(length,value,"b");
		        			tlvData.put(tag, tagLV);
		        		}
						// Every parsed element except 9F4B is re-concatenated as tag, length and
						// value into the "FormatACResData" string.
						if(!tag.equals("9F4B")){
							data_4B = data_4B+tag+length+value;
						}
					}else{
						i= i+2;
						length = generateAC.substring(i, i+2);
						if(CommonHandle.getDesignateCharactor(length, 1, 8)==1){
		        			// For a one-byte tag, i still points at the length byte, so the extra
		        			// 2 skips it along with the n long-form bytes.
		        			i = i+2+Integer.valueOf(getBinaryStringFromHex(length).substring(1,8),2)*2;
		        			length = generateAC.substring(i-Integer.valueOf(getBinaryStringFromHex(length).substring(1,8),2)*2, i);
		        			value = generateAC.substring(i, i+Integer.valueOf(length,16)*2);
			    			i = i+Integer.valueOf(length,16)*2;
			    			TagLengthValue tagLV = new TagLengthValue(length,value,"b");
		        			tlvData.put(tag, tagLV);
		        		}else if ((CommonHandle.getDesignateCharactor(length, 1, 8)==0)){
		        			// Re-reads the same short-form length byte, and only then does i step
		        			// past it.
		        			length = generateAC.substring(i, i+2);
			    			i = i+2;
			    			value = generateAC.substring(i, i+ Integer.valueOf(length,16)*2);
			    			i = i+Integer.valueOf(length,16)*2;
			    			TagLengthValue tagLV = new TagLengthValue(length,value,"b");
		        			tlvData.put(tag, tagLV);
		        		}
						if(!tag.equals("9F4B")){
							data_4B = data_4B+tag+length+value;
						}
					}
					
				}
			}	
			TagLengthValue tlv_4B = new TagLengthValue("",data_4B,"b");
			tlvData.put("FormatACResData", tlv_4B);
		}
	}
	
	/**
	 * Expands each hex digit to 4 bits, left-padded with zeros (temp_2 is always one char, so
	 * padding always runs). For example, "8C" gives "10001100". Callers take substring(1,8) for
	 * the low 7 bits and substring(3,8) for the low 5.
	 */
	public static String getBinaryStringFromHex(String in_Str){
		String bin_Str = "";
		for(int i = 0;i < in_Str.length();i++){
			String temp_1 = Integer.toBinaryString(Integer.valueOf(in_Str.substring(i, i+1), 16));
			int len = temp_1.length();
			String temp_2 = in_Str.substring(i, i+1);
			if(temp_2.length() < 4){
				for(int j = 0;j < 4-len;j++){
					temp_1 = "0"+temp_1;
				}
			}
			bin_Str += temp_1;
		}
		return bin_Str;
	}
	
	/**
	 * type 0 puts the padding before srcData and type 1 after it; any other type returns only the
	 * padding. A length of zero or less adds nothing.
	 */
	private static String getPadString(String srcData,String padByte,int type,int length){
		String resData = "";
		for(int i=0;i<length;i++){
			resData = resData+padByte;
		}
		if(type==0){
			resData = resData+srcData;
		}else if(type==1){
			resData = srcData+resData;
		}
		return resData;
	}
	/**
	 * length is the DOL's hex byte count, so the result should hold length*2 hex chars. For
	 * example, length "06" and value "1000" of type "n12" give "000000001000".
	 */
	private static String formatTagValue(Map<String, TagLengthValue> tlvData,String tag,String length){
		String value = CommonHandle.getTagValue(tag,tlvData);
		int paddingLength = Integer.valueOf(length,16)*2;
		int srcLength = value.length();
		if(tag.equals("8A")){
			BTCLogManager.logI("8A = "+value);
		}
		// A missing tag, or a tag whose first byte has bit 6 (0x20) set, which BER-TLV uses to
		// mark a constructed tag, yields all zeros of the requested size.
		if((tlvData.get(tag)==null)||((CommonHandle.getDesignateCharactor(tag, 1, 6)==1))){
			value = getPadString("","0",0,paddingLength);
		}else{
			String staticData = getStaticDataReplace(tag);
			// A tag found in the static table takes that fixed value as-is, without being resized
			// to the DOL length.
			if(!staticData.equals("")){
				value = getStaticDataReplace(tag);
			}else{
				srcLength = getTagValue(tag, tlvData).length();
				String dataType = tlvData.get(tag).getDataType();
				String tagValue = getTagValue(tag, tlvData);
				// Values that are too long lose leading chars for numeric ("n") types and trailing
				// chars for every other type. Equal lengths pass through unchanged.
				if(paddingLength<srcLength){			
					if(dataType.startsWith("n")){
						value = getDeleteString(tagValue,0,srcLength-paddingLength);
					}else{
						value = getDeleteString(tagValue,1,srcLength-paddingLength);
					}
				}else if(paddingLength>srcLength){
					if(dataType.startsWith("n")){
						value = getPadString(tagValue,"0",0,paddingLength-srcLength);
					}else if(dataType.startsWith("cn")){
						value = getPadString(tagValue,"F",1,paddingLength-srcLength);
					}else if(dataType.startsWith("an")){
						// For "an" types the text is turned into hex of its bytes (platform
						// default charset) and then zero-padded on the right; this branch is
						// reached only when the raw string is shorter than the target.
						value = ByteStringConvertor.Bytes2HexString(tagValue.getBytes());
						value = getPadString(value,"0",1,paddingLength-value.length());
						BTCLogManager.logI("tag: "+tag+"value = "+value);
					}else{
						value = getPadString(tagValue,"0",1,paddingLength-srcLength);
					}
					
					BTCLogManager.logI("GENERATE AC 数据格式化   填充  tag=["+tag+"],填充长度=["+(paddingLength-srcLength)+"],填充结果=["+value+"]");
				}
			}
		}
		return value;
	}
	private static String getStaticDataReplace(String tag) {
		// The table is rebuilt on every call; tags absent from it return "".
		Map<String, TagLengthValue> staticDataTable = new HashMap<String, TagLengthValue>();
		staticDataTable.put("9F52",new TagLengthValue("02", "0000", "b"));
		staticDataTable.put("9F72",new TagLengthValue("01", "00", "b"));
		staticDataTable.put("9F53",new TagLengthValue("01", "00", "b"));
		staticDataTable.put("9F54",new TagLengthValue("06", "000000000000","n12"));
		staticDataTable.put("9F75",new TagLengthValue("06", "000000000000", "n12"));
		staticDataTable.put("9F5C",new TagLengthValue("06", "000000000000", "n12"));
		staticDataTable.put("9F73",new TagLengthValue("04", "00000000", "n8"));
		staticDataTable.put("9F56",new TagLengthValue("01", "00", "b"));
		staticDataTable.put("5F28",new TagLengthValue("02", "0000", "n3"));
		staticDataTable.put("9F14",new TagLengthValue("01", "00", "b"));
		staticDataTable.put("9F58",new TagLengthValue("01", "00", "b"));
		staticDataTable.put("9F76",new TagLengthValue("02", "0000", "n3"));
		
		String staticData = "";
		if(staticDataTable.containsKey(tag)){
			staticData = getTagValue(tag,staticDataTable);
		}
		return staticData;
	}
	/**
	 * type 0 drops chars from the front and type 1 from the end. length must not exceed the
	 * string's length, or substring throws. A null or empty input is returned as given.
	 */
	private static String getDeleteString(String srcData,int type,int length){
		if((srcData==null)||(srcData.equals(""))){
			return srcData;
		}else{
			if((type==0)&&(length>0)){
				srcData = srcData.substring(length, srcData.length());
			}else if((type==1)&&(length>0)){
				srcData = srcData.substring(0,srcData.length()-length);
			}
		}
		
		return srcData;
	}
	
	public static String getFormatDataType(String tag){
		// Maps tags to data-type strings such as "n3" or "var|cn|0-19"; unknown tags give "". The
		// table is rebuilt on each call.
		Map<String, TagLengthValue> dataFormat = new HashMap<String, TagLengthValue>();
		String dataType = "";
		dataFormat.put("57",new TagLengthValue("", "", "n3"));
		dataFormat.put("9F61",new TagLengthValue("", "","an40"));
		dataFormat.put("9F62",new TagLengthValue("", "", "cn1"));
		dataFormat.put("5F20",new TagLengthValue("", "", "var|ans|2-26"));
		dataFormat.put("5F24",new TagLengthValue("", "","n6"));
		dataFormat.put("5A",new TagLengthValue("", "", "var|cn|0-19"));
		dataFormat.put("9F07",new TagLengthValue("", "", "b"));
		dataFormat.put("8E",new TagLengthValue("", "", "var|b|0-252"));
		dataFormat.put("9F0D",new TagLengthValue("", "", "b"));
		dataFormat.put("9F0E",new TagLengthValue("", "", "b"));
		dataFormat.put("9F0F",new TagLengthValue("", "", "b"));
		dataFormat.put("5F28",new TagLengthValue("", "", "n3"));
		dataFormat.put("93",new TagLengthValue("", "", "b"));
		dataFormat.put("9F4A",new TagLengthValue("", "", "b"));
		dataFormat.put("9F74",new TagLengthValue("", "", "a"));
		dataFormat.put("9F46",new TagLengthValue("", "", "b"));
		dataFormat.put("9F47",new TagLengthValue("", "", "b"));
		dataFormat.put("9F48",new TagLengthValue("", "", "b"));
		dataFormat.put("5F34",new TagLengthValue("", "", "n2"));
		dataFormat.put("8C",new TagLengthValue("", "", "var|b|0-252"));
		dataFormat.put("8D",new TagLengthValue("", "", "b"));
		dataFormat.put("5F30",new TagLengthValue("", "", "n3"));
		dataFormat.put("9F08",new TagLengthValue("", "", "b"));
		dataFormat.put("9F49",new TagLengthValue("", "", "var|b|0-252"));
		dataFormat.put("9F63",new TagLengthValue("", "", "b"));
		dataFormat.put("90",new TagLengthValue("", "", "b"));
		dataFormat.put("9F32",new TagLengthValue("", "", "b"));
		dataFormat.put("92",new TagLengthValue("", "", "b"));
		dataFormat.put("5F25",new TagLengthValue("", "", "n6"));
		dataFormat.put("8F",new TagLengthValue("", "", "b"));
		
		if(dataFormat.containsKey(tag)){
			dataType = dataFormat.get(tag).getDataType();
		}
		
		return dataType;
	}
	
	
	
	
	
	
	public static String getCurrentDate(){
		// Produces YYMMDD in the default time zone. Calendar months are 0-based, hence the +1, and
		// the year keeps only its last two digits, e.g. month 3 day 5 ends in "0305".
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		month = month+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String nowYear = Integer.toString(year).substring(2, 4);
	
		if(month<10){
			if(day<10){
				return nowYear+"0"+month+"0"+day;
			}
			else{
				return nowYear+"0"+month+""+day;
			}
		}
		else
		{
			if(day<10){
				return nowYear+month+"0"+day;
			}
			else
			{
				return nowYear+month+""+day;
			}
		}
	}
	
	public static String getCurrentTime(){
		// Produces HHMMSS on a 24-hour clock, zero-padding each part below 10.
		Calendar c = Calendar.getInstance();
		
		String hour = "";
		String minute = "";
		String second = "";
		if(c.get(Calendar.HOUR_OF_DAY)<10){
			hour = "0"+c.get(Calendar.HOUR_OF_DAY);
		}else{
			hour = c.get(Calendar.HOUR_OF_DAY)+"";
		}
		if(c.get(Calendar.MINUTE)<10){
			minute = "0"+c.get(Calendar.MINUTE);
		}else{
			minute = c.get(Calendar.MINUTE)+"";
		}
		if(c.get(Calendar.SECOND)<10){
			second = "0"+c.get(Calendar.SECOND);
		}else{
			second = c.get(Calendar.SECOND)+"";
		}
		return hour+minute+second;
	}
	
	//金额转换格式化
	public static String formatAuthorityAmount(String amount){
		// Converts a decimal string into a 12-digit string with its point removed. For example,
		// "12.5" gives "50" for the fraction (one digit is padded), then "1250", then
		// "000000001250". Without a point, "100" gives "000000000100". Results longer than 12
		// chars are not cut, and null or empty input gives twelve zeros.
		String authorityAmount = "";
	if((amount!=null)&&(!amount.equals("")))
	{
		int point_Index=amount.indexOf(".");
		if(point_Index==-1){
			for(int i = amount.length();i>0;i=i-1){
				authorityAmount = amount.substring(i-1, i)+authorityAmount;

			}
		}
		else{
			String amount_dec = amount.substring(point_Index+1,amount.length());
			String amount_pos = amount.substring(0,point_Index);
			
			for(int i = amount_dec.length();i>0;i=i-1){
				authorityAmount = amount_dec.substring(i-1, i)+authorityAmount;
			}
			if(amount_dec.length()==1){
				authorityAmount+= "0";
			}
			for(int i = amount_pos.length();i>0;i=i-1){
				authorityAmount = amount_pos.substring(i-1, i)+authorityAmount;
			}
		}	
		int len = authorityAmount.length();
		if(authorityAmount.length()!=12){
			for(int i=0;i<12-len;i++){
				authorityAmount="0"+authorityAmount;
			}
		}
	}else{
		authorityAmount = "000000000000";
	}
		return authorityAmount;
	}
	
	
	//终端执行CDA标志
	public static boolean terminalPerformCDA(Map<String, TagLengthValue> tlv){
		// True only if bit 4 (0x08) of byte 3 of 9F33 and bit 1 (0x01) of byte 1 of 82 are both
		// set; a missing tag gives "", so the result is -1 and false.
		String terminalC = CommonHandle.getTagValue("9F33", tlv);//TERMINAL CAPABILITIES
		String c1_CDA = CommonHandle.getTagValue("82", tlv);//AIP
		boolean bPerformCDA = false;
		int c1_bytes3_DigitsNum5 = CommonHandle.getDesignateCharactor(terminalC, 3, 4);
		int c1_bytes1_DigitsNum1 = CommonHandle.getDesignateCharactor(c1_CDA, 1, 1);
		if((c1_bytes3_DigitsNum5==1)&&(c1_bytes1_DigitsNum1==1)
				){
			bPerformCDA = true;
		}
		return bPerformCDA;
	}
	
	//TVR和IAC位与比较
     public static int getCompareBetweenTVRAndIACOrTAC(String tvr,String iac){
    	 // Returns 0 as soon as any bit is set in both strings at the same byte and position, and
    	 // -1 otherwise, including for empty input. Bytes beyond iac's length read as -1 and never
    	 // match; null input throws NullPointerException.
    	 int compareFlag = -1;
    	 if((!tvr.equals(""))&&(!iac.equals(""))){
    		 int byteNums = tvr.length()/2;
    		 for(int i = 1;i<=byteNums;i++){
    			 for(int j=1;j<=8;j++){
    				 int first = CommonHandle.getDesignateCharactor(tvr, i, j);
    				 int second = CommonHandle.getDesignateCharactor(iac, i, j);
    				 if((first==1)&&(second==1)){
    					 compareFlag = 0;
    					 return compareFlag;
    				 }
    			 }
    		 }
    	 }
    	 return compareFlag;
     }
	
     /**
      * Parses a flat run of TLVs with no outer template, to the end of the string, storing each
      * entry with an empty data type and overwriting same-named entries. Null or empty input adds
      * nothing.
      */
     public static void parseOnLineResponseData(Map<String, TagLengthValue> tagTable,String responseStr){
 		String tag = "";
 		String value = "";
 		int i=0;
 		if((responseStr!=null)&&(!responseStr.equals(""))){
 			while(i<responseStr.length()){
 				tag = "";
 	    		value = "";
 				tag = responseStr.substring(i, i+2);
 				String secondByte =getBinaryStringFromHex(tag).substring(3,8);//低5位全为1表示两字节标签
 				String lengthStr = "";
 				
 				if(secondByte.equals("11111")){//两字节标签
 					tag = responseStr.substring(i+0, i+4);
 					i =i+4;
 					
 					lengthStr = responseStr.substring(i, i+2);
 					if(getDesignateCharactor(lengthStr,1,8)==1){
 	        			// i moves past the length byte and its n extra bytes, then the length is
 	        			// read back as the n bytes just behind i; e.g. "81" followed by "20" gives
 	        			// n=1 and length "20", which is 32 bytes of value.
 	        			i = i+2+ Integer.valueOf(getBinaryStringFromHex(lengthStr).substring(1,8),2)*2;
 	        			lengthStr = responseStr.substring(i-Integer.valueOf(getBinaryStringFromHex(lengthStr).substring(1, 8),2)*2, i);
 	        			value = responseStr.substring(i, i+Integer.valueOf(lengthStr,16)*2);
 	        			
 	        			i = i+ Integer.valueOf(lengthStr,16)*2;
 	        			TagLengthValue tagLV = new TagLengthValue(lengthStr,value,"");
 	        			tagTable.put(tag, tagLV);
 	        			BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=["+tag+"],value=["+value+"]");
 	        		}
 	        		else if (getDesignateCharactor(lengthStr, 1, 8)==0){
 	        			// In short form, i still points at the length byte, so the value starts 2
 	        			// chars further on.
 	        			value = responseStr.substring(i+2, i+2+ Integer.valueOf(lengthStr,16)*2);
 	        			i = i+2+Integer.valueOf(lengthStr,16)*2;
 	        			TagLengthValue tagLV = new TagLengthValue(lengthStr,value,"");
 	        			tagTable.put(tag, tagLV);
 	        			BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=["+tag+"],value=["+value+"]");
 	        		}
 				}else{//单字节标签
 					i=i+2;
 					
 					lengthStr = responseStr.substring(i, i+2);
 					if(getDesignateCharactor(lengthStr,1,8)==1){
 	        			i = i+2+ Integer.valueOf(getBinaryStringFromHex(lengthStr).substring(1,8),2)*2;
 	        			lengthStr = responseStr.substring(i-Integer.valueOf(getBinaryStringFromHex(lengthStr).substring(1, 8),2)*2, i);
 	        			value = responseStr.substring(i, i+ Integer.valueOf(lengthStr,16)*2);
 	        			i = i+Integer.valueOf(lengthStr,16)*2;
 	        			TagLengthValue tagLV = new TagLengthValue(lengthStr,value,"");
 	        			tagTable.put(tag, tagLV);
 	        			BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=["+tag+"],value=["+value+"]");
 	        		}
 	        		else if (getDesignateCharactor(lengthStr, 1, 8)==0){
 	        			lengthStr = responseStr.substring(i, i+2);
 	        			value = responseStr.substring(i+2, i+2+ Integer.valueOf(lengthStr,16)*2);
 	        			i = i+2+Integer.valueOf(lengthStr,16)*2;
 	        			TagLengthValue tagLV = new TagLengthValue(lengthStr,value,"");
 	        			tagTable.put(tag, tagLV);
 	        			BTCLogManager.logI("commonHandle,parseOnLineResponseData,tag=["+tag+"],value=["+value+"]");
 	        		}
 				}
 				
 			}
 		}
 		
 	}
    /**
     * The map must hold the DDOL under 9F49. The APDU is 00 88 00 00, then Lc, the filled DDOL
     * data and Le 00. The result is the value parsed from a template 80 reply, or "".
     */
    public static String generateInternalAuthentication(PBOC sdk,Map<String, TagLengthValue> tlvData) throws Exception{
		String ddolData = getTagValue("9F49", tlvData);
		String ddolValue = getDOLValue(tlvData, ddolData);
		String str = "00880000"+String.format("%1$02x",ddolValue.length()/2)+ddolValue+"00";
		BTCLogManager.logI("内部认证，请求： "+str);
		String response = parseInternalAuthentication(sdk.RunScript(str));
		BTCLogManager.logI("InternalAuthentication    APDU=["+str+"],    response=["+response+"]");
		
		return response;
	}
    
    /**
     * Only replies that start with "80" and end with "9000" are read; for example,
     * "8003AABBCC9000" has short length "03", covers chars 4–10 and returns "AABBCC".
     */
    private static String parseInternalAuthentication(String response){
		String signedDDA = "";
		if((response!=null)&&(!response.equals(""))){
			if((response.startsWith("80"))&&(response.endsWith("9000"))){
				String lengthStr = response.substring(2, 4);
				int start = 4;
				int end = 4;
				int length = 0;
				if(CommonHandle.getDesignateCharactor(lengthStr, 1, 8)==1){
					// In long form, the n bytes after the length byte hold the real length, so the
					// value starts at 4+n*2 and ends length*2 chars later.
					end = 4 + Integer.valueOf(CommonHandle.getBinaryStringFromHex(lengthStr).substring(1, 8),2)*2;
					length = Integer.valueOf(response.substring(start, end), 16)*2;
					end += length;
					start += Integer.valueOf(CommonHandle.getBinaryStringFromHex(lengthStr).substring(1, 8),2)*2;
				}
				else {
					length = Integer.valueOf(lengthStr, 16)*2;
					end += length;
				}
				signedDDA = response.substring(start, end);
			}
		}
		return signedDDA;
	}

    /**
     * Returns "" rather than null when the map is null or the tag is absent, and callers test
     * against "".
     */
    public static String getTagValue(String tag,Map<String, TagLengthValue> tlvdatas) 
	{
		if((null!=tlvdatas)&&(null!=tlvdatas.get(tag)))
		{
			return tlvdatas.get(tag).getValue();
		}
		else
		{
			return "";
		}
	}
    public static String getTagLength(String tag,Map<String, TagLengthValue> tlvdatas) 
	{
		// Same "" fallback as getTagValue, but for the stored length string.
		if((null!=tlvdatas)&&(null!=tlvdatas.get(tag)))
		{
				return tlvdatas.get(tag).getLength();
		}
		else
		{
			return "";
		}
	}
    /**
     * date must be a YYMMDD digit string so that numeric order matches calendar order. The result
     * is 0 when date is today, 1 when today is later, and 2 when today is earlier; non-digits
     * throw NumberFormatException.
     */
    public static int compareDateWithCurrent(String date){
    	int reFlag = -1;
    	int currentDate = Integer.valueOf(getCurrentDate());
    	int compareDate = Integer.valueOf(date);
    	if(currentDate==compareDate){
    		reFlag = 0;
    	}else if(currentDate>compareDate){//表示date不在有效期内
    		reFlag = 1;
    	}else if(currentDate<compareDate){
    		reFlag = 2;
    	}
    	
    	return reFlag;
    }
    
    /**
     * The last two chars become the fraction. For example, "000000001250" splits into "0000000012"
     * and "50". The loop cuts the leading zeros at the last zero before a non-zero, leaving "12",
     * so "12.50" gives 12.5. Input under 2 chars throws, and null or empty returns 0.
     */
    public static double formatAmountForDouble(String data){
		String srcData = "";
		String dstData = "";
		if((data!=null)&&(!data.equals(""))){
			String decData = data.substring(data.length()-2, data.length());
			srcData = data.substring(0,data.length()-2);
			dstData = ".";
			for(int i = 0;i < decData.length();i++){
				dstData = dstData+decData.substring(i,i+1);
			}
			for(int i = 0;i < srcData.length();i++){
				if((i<srcData.length()-2)&&((srcData.substring(i,i+1).equals("0")))&&(!(srcData.substring(i+1,i+2).equals("0")))){
					srcData = srcData.substring(i+1,srcData.length());
					break;
				}else{
					if(srcData.substring(i,i+1).equals("0")){
						srcData = data.substring(0,data.length()-2);
					}
				}
			}
			for(int i = srcData.length();i>0;i--){
				dstData = srcData.substring(i-1,i)+dstData;
			}
		}else{
			return 0;
		}
		
		return Double.valueOf(dstData);
	}
    
    public static String deletePADF(String data){
		// Cuts at the first uppercase "F", e.g. "1234F" gives "1234"; input with no F comes back
		// unchanged, and null or empty gives "".
		String dstData = data;
		int index = 0;
		if((data!=null)&&(!data.equals(""))){
			index = data.indexOf("F");
			if(index!=-1){
				dstData = data.substring(0,index);
			}
		}
		else {
				return "";
		}
		return dstData;
	}
    
    //从二磁道数据中取分隔符D之前的账号
    public static String getAccountFromTwoTrack(String trackdata){
		// Same cut at the first uppercase "D": "1234D99" gives "1234"; with no D the whole string
		// is returned.
		String dstData = trackdata;
		int index = 0;
		if((trackdata!=null)&&(!trackdata.equals(""))){
			index = trackdata.indexOf("D");
			if(index!=-1){
				dstData = trackdata.substring(0,index);
			}
		}
		else {
				return "";
		}
		return dstData;
	}
}
