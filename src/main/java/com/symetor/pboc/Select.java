/*
 * Selects payment applications on a card by sending SELECT and READ RECORD commands through
 * pboc.RunScript. It builds candidateAppList, in which each entry maps hex tags to TagLengthValue.
 * selectByAID selects by name and can step through further matches, and performSelect wraps it.
 * selectByDF reads a directory and passes each record's entries to parseDFList, which can recurse
 * into sub-directories. Card responses are hex strings whose last four characters are the status
 * word. SelectCommand, parseReadRecord and parseDF walk the TLV data before it using the same tag
 * and length rules. SelectCommand writes into the shared Tag_Set map, which selectByAID and
 * parseDFList clear and reuse.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalConstants;
import Utils.StringConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Select {

	/**
	 * Candidate applications gathered by selectByAID and parseDFList. Entries are only ever added
	 * within this class, so results from earlier calls on the same instance stay in the list.
	 */
	private ArrayList<Map<String, TagLengthValue>> candidateAppList = new ArrayList<Map<String, TagLengthValue>>();
	/**
	 * Scratch map that SelectCommand fills. It is the very map passed to the constructor, so the
	 * clear() calls in this class also empty the caller's map.
	 */
	protected Map<String, TagLengthValue> Tag_Set = null;

	protected PBOC pboc = null;

	/**
	 * Both arguments are kept by reference; pboc carries every APDU to the card.
	 */
	public Select(PBOC pboc, Map<String, TagLengthValue> pbocTag_Set) {
		this .pboc = pboc;
		this.Tag_Set = pbocTag_Set;
	}

	/**
	 * 解析Select命令响应报文
	 */
	public void SelectCommand(String ResData) {

		int k = 0;
		int nbyte = 0;
		String a = null;
		// The last four hex characters hold the status word, so they are never parsed as TLV. For
		// "6F07840501020304059000", resLength is 18. 6F is stored but descended into, so k stops
		// at 4. Tag 84 then takes 5 bytes, and k reaches 18 and ends the loop.
		int resLength = ResData.length() - 4;

		while (k < resLength) {
			nbyte = 2;
			a = ResData.substring(k, k + nbyte);

			// When the low five bits of the first byte are all set, the tag is two bytes long. For
			// example, BF & 1F = 1F, so "BF0C" is read as one tag, while 6F & 1F = 0F gives a
			// one-byte tag.
			byte b = (byte) (Integer.valueOf(a, 16).intValue() & 0xFF); // 如果Tag为第一个字节的bit1至bit5全部为1，说明为多字节Tag
			int c = b & 0x1F;
			if (c == 0x1F) {
				nbyte = 4;
				String tagStr = ResData.substring(k, k + nbyte);
				k = k + nbyte;

				nbyte = 2;
				String lenStr = ResData.substring(k, k + nbyte);
				k = k + nbyte;
				// With bit 8 clear, the length byte itself gives the value size in bytes. Each
				// byte takes two hex characters, hence the doubling.
				if ((Integer.valueOf(lenStr, 16).intValue() >> 7 & 1) == 0) {
					nbyte = Integer.valueOf(lenStr, 16).intValue() * 2;
					String contentStr = ResData.substring(k, k + nbyte);
					// For BF0C, k is not advanced past the content. The next pass therefore parses
					// the nested tags, and those are stored in Tag_Set as well.
					if (!tagStr.equals("BF0C")) {
						Tag_Set.put(tagStr, new TagLengthValue(lenStr,
								contentStr, ""));
						k = k + nbyte;
						BTCLogManager.logI("AnasysSelectResult:tag=[" + tagStr
								+ "],length=[" + lenStr + "],value=["
								+ contentStr + "]");
					} else {
						// BF0C为模板，继续解析其内部数据
						Tag_Set.put(tagStr, new TagLengthValue(lenStr,
								contentStr, ""));
					}
				} else { // 表明长度第1个字节的bit8为1，低7位表示后续长度字节数
					// In long form, the low seven bits count the length bytes that follow. For
					// example, "81" means one length byte; if that byte is "90", the value is 144
					// bytes, or 288 hex characters. Here a keeps those length bytes as the stored
					// length.
					nbyte = (Integer.valueOf(lenStr, 16).intValue() & 0x7F) * 2;
					int nbyte_t = Integer.valueOf(ResData.substring(k, k
							+ nbyte), 16)
							.intValue()
							* 2;
					a = ResData.substring(k, k + nbyte);
					k = k + nbyte;
					String contentStr = ResData.substring(k, k + nbyte_t);
					if (!tagStr.equals("BF0C")) {
						Tag_Set.put(tagStr, new TagLengthValue(a, contentStr, ""));
						k = k + nbyte_t;
						BTCLogManager.logI("AnasysSelectResult:tag=[" + tagStr
								+ "],length=[" + a + "],value=[" + contentStr
								+ "]");
					} else {
						Tag_Set.put(tagStr, new TagLengthValue(a, contentStr, ""));
					}
				}
			} else { // 如果Tag为第一个字节的bit1至bit5不全为1，说明为单字节Tag
				nbyte = 2;
				String tagStr = ResData.substring(k, k + nbyte);
				k = k + nbyte;

				nbyte = 2;
				String lenStr = ResData.substring(k, k + nbyte);
				k = k + nbyte;
				if ((Integer.valueOf(lenStr, 16).intValue() >> 7 & 1) == 0) // 表明长度第1个字节的bit8为0,长度的字节数为1byte
				{
					nbyte = Integer.valueOf(lenStr, 16).intValue() * 2;
					String contentStr = ResData.substring(k, k + nbyte);
					// 6F、A5、61为模板，继续解析其内部数据
					if (tagStr.equals("6F")) {
						// 6F, A5 and 61 are stored whole, but k stays at the start of their
						// content so the inner tags are also read. A tag seen twice keeps only its
						// last value.
						Tag_Set.put(tagStr, new TagLengthValue(lenStr,
								contentStr, ""));
					} else if (tagStr.equals("A5")) {
						Tag_Set.put(tagStr, new TagLengthValue(lenStr,
								contentStr, ""));
					} else if (tagStr.equals("61")) {
						Tag_Set.put(tagStr, new TagLengthValue(lenStr,
								contentStr, ""));
					} else {

						Tag_Set.put(tagStr, new TagLengthValue(lenStr,
								contentStr, ""));
						k = k + nbyte;
						BTCLogManager.logI("AnasysSelectResult:tag=[" + tagStr
								+ "],length=[" + lenStr + "],value=["
								+ contentStr + "]");
					}
				} else // 表明长度第1个字节的bit8为1，低7位表示后续长度字节数
				{
					nbyte = (Integer.valueOf(lenStr, 16).intValue() & 0x7F) * 2;
					int nbyte_t = Integer.valueOf(ResData.substring(k, k
							+ nbyte), 16)
							.intValue()
							* 2;
					// In long form, only 6F and A5 are descended into. Every other tag, 61
					// included, is skipped over as a whole.
					a = ResData.substring(k, k + nbyte);
					k = k + nbyte;
					String contentStr = ResData.substring(k, k + nbyte_t);
					// 6F、A5为模板，继续解析其内部数据
					if (tagStr.equals("6F")) {
						Tag_Set.put(tagStr, new TagLengthValue(a, contentStr, ""));
					} else if (tagStr.equals("A5")) {
						Tag_Set.put(tagStr, new TagLengthValue(a, contentStr, ""));
					} else {

						Tag_Set.put(tagStr, new TagLengthValue(a, contentStr, ""));
						k = k + nbyte_t;
						BTCLogManager.logI("AnasysSelectResult:tag=[" + tagStr
								+ "],length=[" + a + "],value=[" + contentStr
								+ "]");
					}
				}
			}
		}
	}

	/**
	 * 提供一个方法供外部调用，返回候选应用列表
	 * 
	 * @return ArrayList<Map<String,TagLengthValue>>
	 * @throws Exception
	 */
	public ArrayList<Map<String, TagLengthValue>> performSelect(String aidTerm)
			throws Exception {

		// Any code other than "0000" yields null. On success the caller gets the live list, not a
		// copy.
		String result = selectByAID(aidTerm);
		if (!result.equals("0000"))
			return null;

		BTCLogManager.logI("select， selectByAID  ret=[" + result +"]");
		return candidateAppList;
	}

	/**
	 * 目录选择
	 * 
	 * @return 返回"0000"为成功，其它为失败
	 * @throws Exception
	 */
	public String selectByDF(String DFName) throws Exception {

		// The DF name is converted with the platform default charset and then passed through
		// StringConvertor before being sent with P2 = 00.
		byte[] bDFName = DFName.getBytes();
		String resp_select = selectRequest(StringConvertor.ByteArraytoString(
				bDFName, bDFName.length), "00");
		BTCLogManager.logI("select， resp=[" + resp_select + "]");

		// A null response or any status other than 9000 or 6A81 returns "0001". 6A81 returns
		// "0002". Past this point, only 9000 responses continue.
		if (resp_select == null) {
			return "0001";
		} else {

			if (!resp_select.endsWith("9000") && !resp_select.endsWith("6A81")) {
				BTCLogManager
						.logI("select， 响应码为不是9000或者6A81，终端改用AID列表选择方式");
				return "0001";
			} else if (resp_select.endsWith("6A81")) {
				BTCLogManager
						.logI("select，响应码为6A81 终端终止交易");
				return "0002";
			}
			if (resp_select.endsWith("6A82")) {
				BTCLogManager
						.logI("select,响应码为6A82，进入卡片加载");
				return "0004";
			}

			// 卡片支持目录选择方式
			SelectCommand(resp_select);

			// 只有一个应用，直接使用该应用
			if (Tag_Set.containsKey("61")) {
				// A 61 entry in the response ends the method with "0000" at once. Tag_Set is not
				// cleared before parsing, so a 61 left over from earlier parsing also triggers
				// this.
				return "0000";
			} else {
				// 首先取选中的目录文件SFI
				String SFI;
				// Tag 88 gives the SFI of the directory file. Without it, the method falls through
				// to "0003".
				if ((SFI = CommonHandle.getTagValue("88", Tag_Set)) != null
						&& !SFI.equals("")) {

					// rec记录读取的SFI
					// recordnum 记录中读取的记录编号 读完所有记录为止
					Integer rec = Integer.valueOf(SFI, 16).intValue() << 3 | 0x04;
					int recordnum = 1;

					while (true) {
						// P2 puts the SFI in the upper five bits and sets 100 in the lower three,
						// meaning read by record number. For example, SFI "01" gives P2 0C, so
						// record 1 is sent as "00B2010C00".
						String readRecordApdu = "00B2"
								+ String.format("%1$02x", recordnum)
								+ String.format("%1$02x", rec) + "00";
						BTCLogManager.logI("select， readrecord Apdu=["
								+ readRecordApdu + "]");

						String respRec = readrecord(readRecordApdu);
						// A null response or 6F00 leaves the loop, which then logs and returns
						// "0003".
						if (respRec == null || respRec.endsWith("6F00")) // 读记录失败或不能再读记录
							break;
						// 6A83 marks the end of the records. The result depends on whether any
						// candidate has been collected so far, including any collected before this
						// call.
						if (respRec.endsWith("6A83")) {
							BTCLogManager
									.logI("select， readrecord 读数据没有其它返回记录，并且已经是支付系统目录");
							if (candidateAppList.isEmpty()) {
								BTCLogManager
										.logI("select， 目录选择方法结束，候选应用列表为空，改用AID列表方法选择应用");
								return "0001";
							}

							return "0000";
						}

						ArrayList<String> listDFAID = new ArrayList<String>();
						// Each 61 entry in the record is parsed as an application or as a
						// sub-directory by parseDFList, which adds matches to candidateAppList.
						listDFAID = parseReadRecord(respRec);

						// 目录中获取的应用列表转换为应用描述模板 DF
						parseDFList(listDFAID);

						recordnum++;
					}
					BTCLogManager
							.logI("select， readrecord fail 读数据命令返回响应为空");
				}
				return "0003";
			}
		}

	}

	/**
	 * 根据AID直接选择应用，卡片AID较长时继续选择下一个匹配的应用
	 * 
	 * @return 返回"0000"为成功，其它为失败
	 * @throws Exception
	 */
	public String selectByAID(String AIDTerm) throws Exception {

		BTCLogManager.logI("select，  AID Term ["+ AIDTerm + "]");

		// The first select uses P2 = 00, which asks for the first application whose name starts
		// with AIDTerm.
		String command_Select = selectRequest(AIDTerm, "00");

		BTCLogManager.logI("select， resp=[" + command_Select + "]");

		// The default "0002" also covers 6A82, 6283 and any other status that does not end in
		// 9000.
		String retString = "0002";
		if (command_Select == null || command_Select.endsWith("6A81")) {
			BTCLogManager.logI("select， fail 卡片被锁定或者Select命令不支持");
			retString = "0002";
		} else if (command_Select.endsWith("6A82")
				|| command_Select.endsWith("6283")) {
			BTCLogManager.logI("select，  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
		} else {
			if (command_Select.endsWith("9000")) {
				// 保存选中应用的信息（选择响应数据）
				Tag_Set.clear();
				// Tag_Set is reused on every select, so its contents are copied into a new map.
				// Each candidate therefore keeps its own FCI.
				Map<String, TagLengthValue> aidFCI = new HashMap<String, TagLengthValue>();
				SelectCommand(command_Select);
				aidFCI.putAll(Tag_Set);
				candidateAppList.add(aidFCI);

				BTCLogManager.logI("select，  aidFCI =  ["+ aidFCI.keySet() + "]");

				// 此时已经找到该 aid 对应的应用
				String aidCard;
				// If the card's name in tag 84 is longer than AIDTerm, the term only matched a
				// prefix. More applications may then share it.
				aidCard = CommonHandle.getTagValue("84", aidFCI);
				BTCLogManager.logI("select，  AID Card ["+ aidCard + "]");
				// 查找当前卡内的所有所需应用
				if (aidCard.length() > AIDTerm.length()) {

					while (true) {
						// P2 = 02 asks for the next application with the same prefix. Each one
						// answering 9000 is added, until a failure or null response ends the loop.
						String command_select_next = selectRequest(AIDTerm,"02");
						BTCLogManager.logI("select， resp=[" + command_select_next + "]");

					
						if (command_select_next == null || !command_select_next.endsWith("9000")) {
							BTCLogManager.logI("select，  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
							break;
						} else {
							// 保存选中应用的信息（选择响应数据）
							Tag_Set.clear();
							Map<String, TagLengthValue> aidFCI_next = new HashMap<String, TagLengthValue>();
							SelectCommand(command_select_next);
							aidFCI_next.putAll(Tag_Set);
							candidateAppList.add(aidFCI_next);
						}
					}
				}
				// "0000" is returned once the first select succeeded, whether or not any further
				// matches were found.
				retString = "0000";
			}
		}

		return retString;
	}

	/**
	 * 从读取的记录的返回信息中获得应用列表
	 * 
	 * @param rec
	 *            记录响应信息字符串
	 * @return 应用列表
	 */
	public ArrayList<String> parseReadRecord(String rec) {
		int k = 0;
		int nbyte;
		String a;
		// As in SelectCommand, the final four hex characters are skipped. Only the contents of 61
		// entries are returned.
		int resLength = rec.length() - 4;
		String aid;
		ArrayList<String> listDFAID = new ArrayList<String>();
		while (k < resLength) {
			nbyte = 2;
			a = rec.substring(k, k + nbyte);

			byte b = (byte) (Integer.valueOf(a, 16).intValue() & 0xFF); // 如果Tag为第一个字节的bit1至bit5全部为1，说明为多字节Tag
			int c = b & 0x1F;
			if (c == 0x1F) {
				nbyte = 4;
				String tagStr = rec.substring(k, k + nbyte);
				k = k + nbyte;

				nbyte = 2;
				String lenStr = rec.substring(k, k + nbyte);
				k = k + nbyte;
				if ((Integer.valueOf(lenStr, 16).intValue() >> 7 & 1) == 0) {
					// Two-byte tags in a record are only logged and stepped over.
					nbyte = Integer.valueOf(rec.substring(k - nbyte, k), 16)
							.intValue() * 2;
					BTCLogManager.logI("parse readcord tag=[" + tagStr
							+ "]     length=[" + lenStr + "]       value=["
							+ rec.substring(k, k + nbyte) + "]");
					k = k + nbyte;
				} else { // 表明长度第1个字节的bit8为1，低7位表示后续长度字节数
					String tagAID;
					nbyte = (Integer.valueOf(lenStr, 16).intValue() & 0x7F) * 2;
					tagAID = rec.substring(k, k + nbyte);
					int nbyte_t = Integer.valueOf(tagAID, 16).intValue() * 2;
					BTCLogManager.logI("parse readcord tag=[" + tagStr
							+ "]     length=[" + tagAID + "]       value=["
							+ rec.substring(k + nbyte, k + nbyte + nbyte_t)
							+ "]");
					k = k + nbyte + nbyte_t;
				}
			} else { // 如果Tag为第一个字节的bit1至bit5不全为1，说明为单字节Tag
				nbyte = 2;
				String tagStr = rec.substring(k, k + nbyte);
				k = k + nbyte;

				nbyte = 2;
				String lenStr = rec.substring(k, k + nbyte);
				k = k + nbyte;
				if ((Integer.valueOf(lenStr, 16).intValue() >> 7 & 1) == 0) // 表明长度第1个字节的bit8为0,长度的字节数为1byte
				{
					// 61 adds its whole content but does not advance k, so its inner tags are read
					// too. 70 and 73 are descended into the same way. For
					// "700961074F0501020304059000", the result is ["4F050102030405"].
					nbyte = Integer.valueOf(rec.substring(k - nbyte, k), 16)
							.intValue() * 2;
					aid = rec.substring(k, k + nbyte);

					// 70、61、73为模板，继续解析其内部数据
					if (tagStr.equals("61")) {
						listDFAID.add(aid);
					} else if (!tagStr.equals("70") && !tagStr.equals("73")) {
						BTCLogManager.logI("parse readcord tag=[" + tagStr
								+ "]     length=[" + lenStr + "]       value=["
								+ aid + "]");
						k = k + nbyte;
					}
				} else // 表明长度第1个字节的bit8为1，低7位表示后续长度字节数
				{
					// In long form, 61, 70 and 73 advance only past the length bytes, so their
					// content is still descended into.
					nbyte = (Integer.valueOf(lenStr, 16).intValue() & 0x7F) * 2;
					String tagAID = rec.substring(k, k + nbyte);
					int nbyte_t = Integer.valueOf(tagAID, 16).intValue() * 2;
					aid = rec.substring(k + nbyte, k + nbyte + nbyte_t);

					// 70、61、73为模板，继续解析其内部数据
					if (tagStr.equals("61")) {
						listDFAID.add(aid);
						k = k + nbyte;
					} else if (tagStr.equals("70") || tagStr.equals("73")) {
						k = k + nbyte;
					} else {
						BTCLogManager.logI("parse readcord tag=[" + tagStr
								+ "]     length=[" + tagAID + "]       value=["
								+ aid + "]");
						k = k + nbyte + nbyte_t;
					}
				}
			}
		}
		return listDFAID;
	}

	/**
	 * 将目录中获取的应用列表转换为应用描述模板 DF
	 * 
	 * @param ApplicationList
	 *            目录应用列表
	 */
	public void parseDFList(ArrayList<String> ApplicationList)
			throws Exception {
		// Each entry is either an application holding tag 4F or a directory reached through tag
		// 9D.
		for (int iApp = 0; iApp < ApplicationList.size(); iApp++) {
			Map<String, TagLengthValue> dfFCI = parseDF(ApplicationList
					.get(iApp));

			// An application counts as a candidate only when its 4F value contains
			// GlobalConstants.AID anywhere as a substring. Applications that do not match are
			// dropped.
			if (dfFCI != null && dfFCI.containsKey("4F")) {
				if (CommonHandle.getTagValue("4F", dfFCI).contains(
						GlobalConstants.AID)) {
					candidateAppList.add(dfFCI);
				}
				continue;
			} else {
				// Without 4F, the value of tag 9D is selected as a directory name using P2 = 00.
				String command_select = selectRequest(CommonHandle.getTagValue(
						"9D", dfFCI), "00");

				BTCLogManager.logI("select， resp=[" + command_select + "]");
				if (command_select == null) {
					continue;
				}

				// 首先取选中的目录文件SFI
				Tag_Set.clear();

				// Tag_Set is cleared first, so tag 88 comes only from this directory's response.
				// Data parsed at outer levels is lost.
				SelectCommand(command_select);
				String SFI = CommonHandle.getTagValue("88", Tag_Set);

				// rec记录读取的SFI
				// recordnum 记录中读取的记录编号 读完所有记录为止
				Integer rec = Integer.valueOf(SFI, 16).intValue() << 3 | 0x04;
				// The record P2 uses the same SFI-to-P2 rule as selectByDF.
				int recordnum = 1;
				while (true) {
					String readRecordApdu = "00B2"
							+ String.format("%1$02x", recordnum)
							+ String.format("%1$02x", rec) + "00";
					BTCLogManager.logI("select， readrecord Apdu=["
							+ readRecordApdu + "]");
					String respRec = readrecord(readRecordApdu);
					BTCLogManager.logI("select， readrecord Resp=[" + respRec
							+ "]");
					// This loop stops on null or 6A83. Unlike selectByDF, 6F00 is not a stop
					// condition here.
					if (respRec == null || respRec.endsWith("6A83")) // 读记录失败或不能再读记录
						break;

					// Records of the sub-directory are processed depth-first by recursion before
					// the next entry of this list is handled.
					parseDFList(parseReadRecord(respRec));

					recordnum++;
				}
			}
		}
	}

	/**
	 * 从DF列表中获得应用FCI信息
	 * 
	 * @return DF信息对象
	 */
	public Map<String, TagLengthValue> parseDF(String dfList) {
		// Each call fills its own map, so the returned map is not shared with Tag_Set.
		Map<String, TagLengthValue> dfFCI = new HashMap<String, TagLengthValue>();

		int k = 0;
		int nbyte = 0;
		String a;
		// The loop runs only while k is below the length minus 4, so the final two bytes of dfList
		// are never read as a tag.
		int resLength = dfList.length() - 4;

		while (k < resLength) {
			nbyte = 2;
			a = dfList.substring(k, k + nbyte);

			byte b = (byte) (Integer.valueOf(a, 16).intValue() & 0xFF); // 如果Tag为第一个字节的bit1至bit5全部为1，说明为多字节Tag
			int c = b & 0x1F;
			if (c == 0x1F) {
				nbyte = 4;
				String tagStr = dfList.substring(k, k + nbyte);
				k = k + nbyte;

				nbyte = 2;
				String lenStr = dfList.substring(k, k + nbyte);
				k = k + nbyte;
				if ((Integer.valueOf(lenStr, 16).intValue() >> 7 & 1) == 0) {
					// Two-byte tags are stored with their one-byte length and then skipped.
					nbyte = Integer.valueOf(dfList.substring(k - nbyte, k), 16)
							.intValue() * 2;
					dfFCI.put(tagStr, new TagLengthValue(lenStr, dfList
							.substring(k, k + nbyte), ""));
					k = k + nbyte;
					BTCLogManager.logI("parse DF tag=[" + tagStr + "]     length=["+ lenStr + "]       value=["+ dfFCI.get(tagStr).getValue() + "]");
				} else { // 表明长度第1个字节的bit8为1，低7位表示后续长度字节数
					String tagAID;
					nbyte = (Integer.valueOf(lenStr, 16).intValue() & 0x7F) * 2;
					tagAID = dfList.substring(k, k + nbyte);
					int nbyte_t = Integer.valueOf(tagAID, 16).intValue() * 2;
					dfFCI.put(tagStr, new TagLengthValue(tagAID, dfList
							.substring(k + nbyte, k + nbyte + nbyte_t), ""));
					k = k + nbyte + nbyte_t;
					BTCLogManager.logI("parse DF tag=[" + tagStr + "]     length=["+ dfFCI.get(tagStr).getLength() + "]       value=["+ dfFCI.get(tagStr).getValue() + "]");
				}
			} else { // 如果Tag为第一个字节的bit1至bit5不全为1，说明为单字节Tag
				nbyte = 2;
				String tagStr = dfList.substring(k, k + nbyte);
				k = k + nbyte;

				nbyte = 2;
				String lenStr = dfList.substring(k, k + nbyte);
				k = k + nbyte;
				if ((Integer.valueOf(lenStr, 16).intValue() >> 7 & 1) == 0) // 表明长度第1个字节的bit8为0,长度的字节数为1byte
				{
					nbyte = Integer.valueOf(dfList.substring(k - nbyte, k), 16)
							.intValue() * 2;

					// For a short-form 73, nothing is stored and k is left unchanged, so the next
					// pass reads its first inner tag.
					if (tagStr.equals("73")) {
						// 73为模板，继续解析其内部数据
					} else {
						dfFCI.put(tagStr, new TagLengthValue(lenStr, dfList
								.substring(k, k + nbyte), ""));
						k = k + nbyte;
						BTCLogManager.logI("parse DF tag=[" + tagStr
								+ "]     length=[" + lenStr + "]       value=["
								+ dfFCI.get(tagStr).getValue() + "]");
					}
				} else // 表明长度第1个字节的bit8为1，低7位表示后续长度字节数
				{
					nbyte = (Integer.valueOf(lenStr, 16).intValue() & 0x7F) * 2;
					String tagAID = dfList.substring(k, k + nbyte);
					int nbyte_t = Integer.valueOf(tagAID, 16).intValue() * 2;
					// A long-form 73 advances only past its length bytes, again landing on the
					// inner tags.
					if (tagStr.equals("73")) {
						k = k + nbyte;
					} else {
						dfFCI.put(tagStr, new TagLengthValue(tagAID, dfList
								.substring(k + nbyte, k + nbyte + nbyte_t), ""));
						k = k + nbyte + nbyte_t;
						BTCLogManager.logI("parse DF tag=[" + tagStr
								+ "]     length=["
								+ dfFCI.get(tagStr).getLength() + "]       value=["
								+ dfFCI.get(tagStr).getValue() + "]");
					}

				}

			}
		}
		// Keys are hex tag strings; a repeated tag keeps its last value.
		return dfFCI;

	}

	/**
	 * 发送选择命令
	 * 
	 * @param strAID
	 *            AID参数数据
	 * @param last
	 *            P2参数，00为选择第一个，02为选择下一个
	 * @return 返回响应数据
	 * @throws Exception
	 */
	private String selectRequest(String strAID, String last) throws Exception {
		// Lc is half the character count, so strAID must be an even-length hex string. For
		// example, "0102030405" gives "00A4040005010203040500".
		String selectApdu = "00A404" + last
				+ String.format("%1$02x", strAID.length() / 2) + strAID + "00";
		BTCLogManager.logI("select，" + " req=[" + selectApdu + "]");
		// Exceptions from RunScript propagate to the caller.
		return pboc.RunScript(selectApdu);
	}

	/**
	 * 发送读记录命令
	 * 
	 * @param readRecordApdu
	 *            读取记录命令数据
	 * @return 返回响应数据，失败时返回null
	 */
	public String readrecord(String readRecordApdu) {
		String str;
		try {
			// Any exception or null from the card becomes null. Callers treat null as the end of
			// reading.
			if ((str = pboc.RunScript(readRecordApdu)) != null) {
				BTCLogManager.logI("readrecord,apdu=" + readRecordApdu + ",ret="
						+ str);
				return str;
			}
		} catch (Exception e) {
			// 读记录失败时返回null
		}
		return null;
	}

	/**
	 * 获取候选应用列表
	 * 
	 * @return 候选应用列表
	 */
	public ArrayList<Map<String, TagLengthValue>> getCandidateAppList() {
		// The live list is returned, so changes made by the caller affect this object.
		return candidateAppList;
	}

	/**
	 * 获取Tag_Set对象
	 * 
	 * @return Tag_Set对象
	 */
	public Map<String, TagLengthValue> getTag_Set() {
		// This is the same map given to the constructor, and it holds whatever SelectCommand
		// parsed last.
		return Tag_Set;
	}

	/**
	 * 获取AID列表信息
	 * 
	 * @return AID列表
	 */
	public List<String> getAidList() {
		// Collects the 4F value of each candidate in list order.
		List<String> list = new ArrayList<String>();

		for (Iterator<?> iterator = candidateAppList.iterator(); iterator
				.hasNext();) {
			Map<String, TagLengthValue> map = (Map<String, TagLengthValue>) iterator.next();
			// Candidates whose 4F lookup gives null, such as FCI maps that lack 4F, are left out.
			if (CommonHandle.getTagValue("4F", map) != null) {
				list.add(CommonHandle.getTagValue("4F", map));
				BTCLogManager.logI("AID 列表为： "+CommonHandle.getTagValue("4F", map));
			}
		}

		return list;

	}

}
