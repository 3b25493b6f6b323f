/*
 * Builds the payment data for a key update request on a stored card token by running a card
 * transaction in-process through PBOCApp. getUpdateKeyData first logs the card and how many key
 * records it has, then moves the card's ATC to one that has a LUK record. It then sends a SELECT
 * by AID and a GPO whose data follows the PDOL returned by the SELECT. Tags read from the GPO
 * response go into the tag fields and are joined with the fixed terminal values into a field 55
 * string, which is returned inside an HCE001. The fields carry state between these steps and
 * across calls on the same instance.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import android.content.Context;
import android.database.Cursor;

import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.bouncycastle.util.encoders.Base64;

public class UpdateKeyHelper {

	/**
	 * Filled from the GPO response: tag_57 as a hex string, and 82, 9F26, 9F10, 9F36 and 5F34 as
	 * raw bytes. A tag missing from a response keeps the value from an earlier call, or null.
	 */
	private String tag_57 ;
	private byte[] tag_5F24;
	private byte[] tag_82;
	private byte[] tag_9F26;
	private byte[] tag_9F27 = new byte[] { (byte) 0x80 };
	private byte[] tag_9F10;

	private byte[] tag_9F36; 
	/**
	 * Set anew on each call. 9F37 is a 4-byte random value; 9A and 9F21 hold the current date and
	 * time.
	 */
	private byte[] tag_9F37; 
	private byte[] tag_9A; 
	/**
	 * These initialised values never change. They fill matching PDOL requests in arrangeData and
	 * go into field 55 as they are.
	 */
	private byte[] tag_95 = new byte[] { (byte) 0x80, 0, 0, 0, 0 };
	private byte[] tag_9C = new byte[] { 0x08 };
	/**
	 * Six zero bytes each, so both amounts are sent as zero.
	 */
	private byte[] tag_9F02 = new byte[6];
	private byte[] tag_9F03 = new byte[6];
	private byte[] tag_9F1A = new byte[] { 0x01, 0x56 };
	private byte[] tag_5F2A = new byte[] { 0x01, 0x56 };
	private byte[] tag_9F33 = new byte[] { 0x20, (byte) 0xa1, 0x00 };
	private byte[] tag_9F21; 
	private byte[] tag_5F34; 
	private byte[] tag_9F13 = new byte[] { 0x00, 0x44 };
	private byte[] tag_9F66 = new byte[] { 0x24,(byte) 0x80,0x00,0x00 };

	// 如果使用临时号,field55Type = "1001"
	// 使用luk,field55Type = "1002"
	public String field55Type = "1001";
	
	/**
	 * Recomputed from field55Type on each call: 1001 sets it true and 1002 sets it false. Any
	 * other value leaves it as it was. It is passed to every PBOCApp call.
	 */
	public boolean mIsTempLUK = true;
	
	/**
	 * Set to tokenValue once the ATC check is done, and returned as the HCE001 card number.
	 */
	private String dpan = "";
	
	/**
	 * Throws in these cases: the AID is null or shorter than 5 bytes, the SELECT response has no
	 * PDOL, the PDOL is empty, or the GPO response is 2 bytes or less. The logging and ATC steps
	 * before these swallow their own exceptions.
	 */
	public HCE001 getUpdateKeyData(String tokenValue , Context context) throws Exception {
		
		MyLog.i("----------getUpdateKeyData------------");
		
		MyLog.i("param tokenValue="+tokenValue);
		
		//打印当前卡信息
		try {
			// Diagnostic only: this lookup and the key count below only log. Any exception is
			// logged and ignored, so neither can stop the request.
			HCECardModel hceCard = HCECardModel.getHCECardByCardNo(context, tokenValue);
			if(hceCard != null){
				MyLog.i("updated hce card info: card found");
			}else{
				MyLog.i("cannot find hce card data by dpan:"+tokenValue);
			}
		} catch (Exception e) {
			MyLog.i("exception:"+e.toString());
		}
		
		try {
			JHDBManager.DBOpenCloseHelper dbOpenCloseHelper = new JHDBManager.DBOpenCloseHelper();
			SQLiteDatabase db = dbOpenCloseHelper.openDB(context);
			Cursor cursor = null;
			try {
				String sql = "select * from HCE_LUK_LIST where HCE_CARD_NUM=?";
				cursor = db.rawQuery(sql, new String[] { tokenValue });
				int keyCount = 0;
				MyLog.i("updated hce card key info:");
				// Counts the rows by walking the cursor. The count is only logged.
				while (cursor.moveToNext()) {
					keyCount++;
				}
				if(keyCount > 0){
					MyLog.i("key records:"+keyCount);
				}else{
					MyLog.i("cannot find hce key data by dpan:"+tokenValue);
				}
			} catch (Exception e) {
				MyLog.i("exception:"+e.toString());
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			// Runs unless openDB throws, since the inner catch absorbs query errors.
			dbOpenCloseHelper.closeDB();
		} catch (Exception e) {
			MyLog.i("exception:"+e.toString());
		}
		
		MyLog.i("----------getUpdateKeyData------------");
		
		
		
		try {
			HCECardModel hceCard = HCECardModel.getHCECardByCardNo(context, tokenValue);
			if(hceCard !=null){
				MyLog.i("success get hce card,ATC="+hceCard.ATC_9F36);
				
				// The card's ATC is stored as a hex string. A LUK record for exactly that ATC is
				// tried first.
				HCE_LUKModel lukTarget = HCE_LUKModel.getLUKByCardNoAndATC(context, tokenValue, hceCard.ATC_9F36, true, "HCE");
				if(lukTarget == null){
					MyLog.i("find luk by curr atc failed,try to find other luk data");
					
					// Searches outward for a nearby record, stopping at the first hit: ATC+1 to
					// ATC+11, then ATC-1 to ATC-11. For a stored ATC of "1a" (26), the probes are
					// 1b to 25, then 19 down to f. Integer.toHexString gives lowercase hex with no
					// leading zeros.
					int atcINT = Integer.parseInt(hceCard.ATC_9F36, 16);
					int i = 1;
					while (lukTarget == null && i <= 11) {
						String hexStr = Integer.toHexString(atcINT+i);
						MyLog.i("try to find luk by atc(hex):"+hexStr);
						lukTarget = HCE_LUKModel.getLUKByCardNoAndATC(context, tokenValue, hexStr, true, "HCE");
						if(lukTarget ==null){
							//do nothing
						}else{
							MyLog.i("find luk data success,lukTarget.atc="+lukTarget.ATC);
							break;
						}
						i++;
					}
					int j = -1;
					while (lukTarget == null && j >= -11) {
						String hexStr = Integer.toHexString(atcINT+j);
						MyLog.i("try to find luk by atc(hex):"+hexStr);
						lukTarget = HCE_LUKModel.getLUKByCardNoAndATC(context, tokenValue, hexStr, true, "HCE");
						if(lukTarget ==null){
							//do nothing
						}else{
							MyLog.i("find luk data success,lukTarget.atc="+lukTarget.ATC);
							break;
						}
						j--;
					}
					// The card's ATC moves to the found record's ATC, so the transaction below
					// uses a counter that has a key. The update result is only logged.
					if(lukTarget != null){
						MyLog.i("try set card atc to "+lukTarget.ATC);
						MyLog.i("set card atc result:"+HCECardModel.updateATC(context, tokenValue, lukTarget.ATC));
					}else{
						MyLog.i("do not find luk anyway,ai.");
					}
				}else{
					MyLog.i("find luk by curr atc success.");
				}
			}else{
				MyLog.i("cannot find hce card data by dpan:"+tokenValue);
			}
			
		} catch (Exception e) {
			MyLog.i("exception:"+e.toString());
		}
				
		dpan = tokenValue;

		// Its 4-byte length must match the PDOL's 9F37 entry, or arrangeData throws.
		tag_9F37 = getRandom();// 不可预知数
		tag_9A = new byte[3];// 交易日期
		tag_9F21 = new byte[3];// 交易时间

		// 获取当前时间，设置日期和时间
		byte[] date = getSystemTime();
		// getSystemTime returns seven BCD bytes from the digits YYYYMMDDhhmmss. Index 0 holds the
		// first two year digits and is skipped, so bytes 1 to 3 give YYMMDD for 9A and bytes 4 to
		// 6 give hhmmss for 9F21.
		System.arraycopy(date, 1, tag_9A, 0, tag_9A.length);
		System.arraycopy(date, 4, tag_9F21, 0, tag_9F21.length);

		PBOCApp pboc = new PBOCApp();
		
		String applyType = HCECardModel.getApplyTypeByCardNo(context, tokenValue);
		// PBOCApp.tradeType is static, so this choice is seen by every PBOCApp user until it is
		// set back to HCE when this method exits. A null or unknown apply type falls back to HCE.
		if("HCE".equals(applyType)){
			PBOCApp.tradeType = "HCE";
		}else if ("QR".equals(applyType)) {
			PBOCApp.tradeType = "QR";
		}else if ("LIGHT".equals(applyType)) {
			PBOCApp.tradeType = "LIGHT";
		}else {
			PBOCApp.tradeType = "HCE";
		}
		try {
    	if("1001".equals(field55Type)){
    		mIsTempLUK = true;
    	}else if("1002".equals(field55Type)){
    		mIsTempLUK = false;
    	}
    	
		// The same mIsTempLUK flag picks the key set for the AID lookup and for both APDUs.
		byte[] aid_apdu = pboc.getAIDbyToken(tokenValue,mIsTempLUK,context);
		if (aid_apdu == null || aid_apdu.length < 5) {
			throw new Exception("当前获取的AID异常");
		}
		byte[] response = null;
		response = pboc.processCommandApdu2(tokenValue,
				arrangeAIDAPDU(aid_apdu),mIsTempLUK,context);

		// The SELECT response must carry a PDOL. Its entries tell arrangeGPOAPDU which terminal
		// values to send and how long each must be.
		TLVObject pdolTLV = DecodeTagUtil.getPdol_9F38(response);
		if (!pdolTLV.getTag().equalsIgnoreCase("9f38")) {
			throw new Exception("没有获取到PDOL(9f38)的数据");
		}
		List<TLVObject> pdolTagList = DecodeTLVUtil.decodeTLData(pdolTLV
				.getData());
		if (pdolTagList == null || pdolTagList.size() == 0) {
			throw new Exception("解析出的PDOL的TagList为空或长度为0");
		}

		byte[] gpo_apdu = arrangeGPOAPDU(pdolTagList);
		MyLog.i("传送进来的GPO指令：" + HandleData.bytesToHexString1(gpo_apdu));
		byte[] gpo_response = pboc.processCommandApdu2(tokenValue, gpo_apdu,mIsTempLUK,context);
		MyLog.i("GPO指令的返回：" + HandleData.bytesToHexString1(gpo_response));
		// A response of 2 bytes or less can only be a status word, so the GPO is treated as
		// failed.
		if (gpo_response.length <= 2) {
			throw new Exception("GPO指令执行错误");
		}
		// The first TLV of the response is a template. Its value is decoded again to reach the
		// individual tags.
		List<TLVObject> gpoTLVList = DecodeTLVUtil.decodeTLVData(gpo_response);
		List<TLVObject> gpoTLV = DecodeTLVUtil.decodeTLVData(gpoTLVList.get(0)
				.getData());
		Iterator<TLVObject> it = gpoTLV.iterator();
		while (it.hasNext()) {
			TLVObject tlv = it.next();
			switch (tlv.getTag().toUpperCase()) {
			case "57":
				 tag_57 = HandleData.bytesToHexString1(tlv.getData());
				break;
			case "9F26":
				tag_9F26 = tlv.getData();
				break;
			case "82":
				tag_82 = tlv.getData();
				break;
			case "9F10":
				tag_9F10 = tlv.getData();
				break;
			case "9F36":
				tag_9F36 = tlv.getData();
				break;
			case "5F34":
				tag_5F34 = tlv.getData();
				break;
			default:
				break;
			}
		}

		// Built after the GPO fields are set, because field 55 includes 82, 9F26, 9F10 and 9F36
		// from the response.
		String str = createTLVData();
		HCE001 hce001 = new HCE001();
		hce001.setCardNO(dpan);
		hce001.setCardSN(HandleData.bytesToHexString1(tag_5F34));
		hce001.setField55(str);
		// Read from PBOCApp's static SEQ_COUNTER after the transaction has run.
		hce001.setCccc(PBOCApp.SEQ_COUNTER);
		hce001.setTag57(tag_57);
		return hce001;
		} finally {
			PBOCApp.tradeType = "HCE";
		}
	}

	// 生成不可预知数
	private byte[] getRandom() {
		SecureRandom random = new SecureRandom();
		byte bytes[] = new byte[4];
		random.nextBytes(bytes);
		return bytes;
	}

	private byte[] getSystemTime() {
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 年份
		int month = ca.get(Calendar.MONTH);// 月份
		int day = ca.get(Calendar.DATE);// 日
		int hour = ca.get(Calendar.HOUR_OF_DAY);// 小时
		int minute = ca.get(Calendar.MINUTE);// 分钟
		int second = ca.get(Calendar.SECOND);// 秒
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		// Calendar.MONTH is zero-based, hence the +1. timeAppend pads each part to two digits, so
		// the string always has 14 digits and converts to exactly 7 bytes.
		sb.append(timeAppend(month + 1));
		sb.append(timeAppend(day));
		sb.append(timeAppend(hour));
		sb.append(timeAppend(minute));
		sb.append(timeAppend(second));
		byte[] temp = HandleData.HexString2Bytes(sb.toString());
		return temp;
	}

	private static String timeAppend(int t) {
		if (t >= 10) {
			return String.valueOf(t);
		} else {
			return "0" + String.valueOf(t);
		}
	}

	/**
	 * 组装AID命令数据
	 * 
	 * @return
	 */
	private byte[] arrangeAIDAPDU(byte[] aid) {
		// Builds a SELECT by name: 00 A4 04 00, then Lc equal to the AID length, then the AID,
		// with no Le byte. The Lc slot works out to index 4. For an 8-byte AID, the APDU is 13
		// bytes.
		byte[] temp = new byte[4];
		temp[1] = (byte) 0xa4;
		temp[2] = 0x04;
		byte[] data_apdu = new byte[aid.length + temp.length + 1];
		System.arraycopy(temp, 0, data_apdu, 0, temp.length);
		data_apdu[data_apdu.length - aid.length - 1] = (byte) aid.length;
		System.arraycopy(aid, 0, data_apdu, data_apdu.length - aid.length,
				aid.length);
		return data_apdu;
	}

	/**
	 * 组装GPO APDU 指令
	 * 
	 * @param pdolTagList
	 * @return
	 * @throws Exception
	 */
	private byte[] arrangeGPOAPDU(List<TLVObject> pdolTagList) throws Exception {
		byte[] value = arrangeData(pdolTagList);
		// Layout: 80 A8 00 00, then Lc equal to data length + 2, then template tag 83 and its
		// length, then the data. For 10 bytes of PDOL data, Lc is 0x0C and the APDU is 17 bytes.
		byte[] gpo_apdu = new byte[value.length + 7];
		byte[] header = new byte[] { (byte) 0x80, (byte) 0xA8, 0x00, 0x00,
				(byte) (value.length + 0x02), (byte) 0x83,
				(byte) (value.length) };
		System.arraycopy(header, 0, gpo_apdu, 0, header.length);
		System.arraycopy(value, 0, gpo_apdu, header.length, value.length);
		return gpo_apdu;
	}

	/**
	 * 组装GPO中的data数据
	 * @param pdolTagList
	 * @return
	 * @throws Exception
	 */
	private byte[] arrangeData(List<TLVObject> pdolTagList) throws Exception {
		// Walks the PDOL in order and writes each requested value at the running position, so
		// output order and lengths follow the card's list. A known tag must have exactly the
		// requested length, or an exception names the mismatch. Any other tag is filled with zeros
		// of the requested length. The total must fit in 256 bytes.
		byte[] temp = new byte[256];
		int position = 0;
		for (int i = 0; i < pdolTagList.size(); i++) {
			TLVObject object = pdolTagList.get(i);
			String tag = object.getTag();
			int len = object.getLength();
			short two_bytes_tag = HandleData.byteToShort(HandleData
					.HexString2Bytes(tag));
			switch (two_bytes_tag) {
			case (short) 0x9f66:
				if (tag_9F66.length != len) {
					throw new Exception("终端性能数据长度不符合规范");
				}
				System.arraycopy(tag_9F66, 0, temp, position, len);
				break;
			case (short) 0x9f02:
				if (tag_9F02.length != len) {
					throw new Exception("授权金额数据长度不符合规范");
				}
				System.arraycopy(tag_9F02, 0, temp, position, len);
				break;
			case (short) 0x9f03:
				if (tag_9F03.length != len) {
					throw new Exception("其他金额数据长度不符合规范");
				}
				System.arraycopy(tag_9F03, 0, temp, position, len);
				break;
			case (short) 0x9f1a:
				if (tag_9F1A.length != len) {
					throw new Exception("终端国家代码数据长度不符合规范");
				}
				System.arraycopy(tag_9F1A, 0, temp, position, len);
				break;
			// 单字节tag按有符号byte扩展为short
			case (byte) 0x95:
				if (tag_95.length != len) {
					throw new Exception("终端验证结果数据长度不符合规范");
				}
				System.arraycopy(tag_95, 0, temp, position, len);
				break;
			case (short) 0x5f2a:
				if (tag_5F2A.length != len) {
					throw new Exception("交易货币代码数据长度不符合规范");
				}
				System.arraycopy(tag_5F2A, 0, temp, position, len);

				break;
			case (byte) 0x9a:
				if (tag_9A.length != len) {
					throw new Exception("交易日期数据长度不符合规范");
				}
				System.arraycopy(tag_9A, 0, temp, position, len);
				break;
			case (byte) 0x9c:
				if (tag_9C.length != len) {
					throw new Exception("交易类型数据长度不符合规范");
				}
				System.arraycopy(tag_9C, 0, temp, position, len);

				break;
			case (short) 0x9f37:
				if (tag_9F37.length != len) {
					throw new Exception("不可预知数数据长度不符合规范");
				}
				System.arraycopy(tag_9F37, 0, temp, position, len);
				break;
			case (short) 0x9f21:
				if (tag_9F21.length != len) {
					throw new Exception("交易时间数据长度不符合规范");
				}
				System.arraycopy(tag_9F21, 0, temp, position, len);
				break;
			default:
				byte[] tempTag = new byte[len];
				System.arraycopy(tempTag, 0, temp, position, len);
				break;
			}
			position += len;
		}
		// Trims the buffer to the bytes actually written.
		byte[] returnData = new byte[position];
		System.arraycopy(temp, 0, returnData, 0, position);
		return returnData;
	}

	/**
	 * 组装Tag为55的TLV格式的数据
	 * 
	 * @return
	 */
	private String createTLVData() {
		// Each entry becomes tag, then a one-byte hex length, then the value, in insertion order.
		// A 9F37 value of A1B2C3D4 becomes 9F3704A1B2C3D4.
		LinkedHashMap<String, String> map = arrangeData55();
		Iterator<String> it = map.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) {
			String tempTag = it.next();
			String tempValue = map.get(tempTag);
			String len = calcLength(tempValue);
			sb.append(tempTag);
			sb.append(len);
			sb.append(tempValue);
		}
		return sb.toString();
	}

	/**
	 * 组装55域中的数据，顺序是固定的
	 * 
	 * @return
	 */
	private LinkedHashMap<String, String> arrangeData55() {
		// LinkedHashMap keeps insertion order, and that order is the tag order in field 55.
		LinkedHashMap<String, String> map55 = new LinkedHashMap<String, String>();
		map55.put("82", HandleData.bytesToHexString1(tag_82));
		map55.put("9F26", HandleData.bytesToHexString1(tag_9F26));
		map55.put("9F10", HandleData.bytesToHexString1(tag_9F10));
		map55.put("9F36", HandleData.bytesToHexString1(tag_9F36));
		map55.put("9A", HandleData.bytesToHexString1(tag_9A));
		map55.put("95", HandleData.bytesToHexString1(tag_95));
		map55.put("9C", HandleData.bytesToHexString1(tag_9C));
		map55.put("9F02", HandleData.bytesToHexString1(tag_9F02));
		map55.put("9F03", HandleData.bytesToHexString1(tag_9F03));
		map55.put("9F1A", HandleData.bytesToHexString1(tag_9F1A));
		map55.put("5F2A", HandleData.bytesToHexString1(tag_5F2A));
		map55.put("9F33", HandleData.bytesToHexString1(tag_9F33));
		map55.put("9F27", HandleData.bytesToHexString1(tag_9F27));
		map55.put("9F13", HandleData.bytesToHexString1(tag_9F13));
		map55.put("9F37", HandleData.bytesToHexString1(tag_9F37));
		return map55;
	}

	private String calcLength(String data) {
		// Half the hex text length gives the byte count: 12 hex characters give 6, written as 06.
		// The padding covers only one digit, so values over 255 bytes give three digits.
		String common_len=Integer.toHexString(data.length()/2);
		String len=common_len.length()<2?"0"+common_len:common_len;
		return len;
	}

}
