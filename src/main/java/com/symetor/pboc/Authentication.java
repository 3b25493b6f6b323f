/*
 * Performs offline card-data authentication by RSA public-key recovery over hex strings held in a
 * shared tag map. performAuthentication picks, by checkType, a signed block and the key that opens
 * it, and recovers the block with Recover. It then runs format, SHA-1 hash, account-number, expiry
 * and algorithm checks in that order, stopping at the first failure after updateAuthentication
 * marks it. On success it writes the recovered key back into the map. Type 0 stores
 * IssuedBankPubKeyMod, which types 1 and 3 read, and type 1 stores ICcardPubKeyMod, which types 2
 * and 4 read, so the map must already hold those keys.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.DataAuthentication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 脱机数据认证
 *
 */
public class Authentication {
	/**
	 * Supplies the certificate-authority key record found by the index in tag 8F; only type 0 uses
	 * it.
	 */
	private DataAuthentication dataAuth = new DataAuthentication();
	private Map<String, String> Cda_TagLen = new HashMap<String, String>();
	private Map<String, String> Cda_TagValue = new HashMap<String, String>();
	/**
	 * The caller's tag map, keyed by tag name with hex values. It is read for card data and
	 * written with derived keys, so its state carries across calls.
	 */
	protected Map<String, TagLengthValue> Tag_Set = null;
	/**
	 * PBOC 对象
	 */
	protected PBOC pboc = null;
	/**
	 * 公钥余项
	 */
	protected String pubKeyItem = "";
	/**
	 * 公钥指数
	 */
	protected String pubKeyIndex = "";
	/**
	 * 优先级高公钥模
	 */
	protected String priorityPubKeyMod = "";
	/**
	 * 优先级高公钥指数
	 */
	protected String priorityPubKeyIndex = "";
	/**
	 * 恢复数据
	 */
	protected String recoveryData = "";
	/**
	 * hash数据
	 */
	protected String toBeHashData = "";
	/**
	 * hash计算结果
	 */
	protected String HashedData = "";
	/**
	 * 签名域
	 */
	protected String coveryData = "";
	
	protected String extraDataForHash = "";

	/**
	 * 
	 * @param _pboc PBOC
	 * @param tagSet tag set 
	 */
	public Authentication(PBOC _pboc, Map<String, TagLengthValue> tagSet) {
		pboc = _pboc;
		// Keeps a reference to the caller's map, so the keys put here (IssuedBankPubKeyMod,
		// ICcardPubKeyMod, 9F4C, 9F26) are seen by the caller and by later calls.
		Tag_Set = tagSet;
	}
	
	/**
	 * 获得CDA认证的长度
	 * @return
	 */
	public Map<String, String> getLengthOfTag(){
		return Cda_TagLen;
	}
	
	/**
	 * CDA认证的值
	 * @return
	 */
	public Map<String, String> getValueOfTag(){
		return Cda_TagValue;
	}
	
	/**
	 * 批响应数据认证
	 * @param checkType 检查类型
	 * @param failType 验证失败更新哪个
	 * @return true.认证成功 false.失败
	 * @throws Exception
	 */
	public boolean performAuthentication(Integer checkType, Integer failType) throws Exception {
		// Each case sets the ciphertext (coveryData) and the modulus and exponent that open it.
		// Types 0 and 1 also set the remainder and exponent that complete the recovered key. A
		// checkType outside 0–4 leaves the fields as the previous call set them.
		switch (checkType) {
		case 0:{
			// 获取8F令牌
			if (!Tag_Set.containsKey("8F")) {
				return false;
			}
			// Tag 8F holds a hex key index, e.g. "0B" gives 11; a non-hex value throws
			// NumberFormatException out of this method.
			int ifd = Integer.valueOf(CommonHandle.getTagValue("8F", Tag_Set), 16);
			BTCLogManager.logI("公钥索引=[" + ifd + "]");
			//32.3签名数据
			Map<String, String> tagValuePair = dataAuth.getKeyTagValue(ifd);//标签名 标签长度 标签内容
			priorityPubKeyIndex = dataAuth.getValueOfTag("DF04", tagValuePair);//指数
			//32.2公钥信息
			priorityPubKeyMod = dataAuth.getValueOfTag("DF02", tagValuePair);//模
			BTCLogManager.logI("脱机数据认证     认证中心公钥模=[" + priorityPubKeyMod.length() + "]");
			coveryData = CommonHandle.getTagValue("90", Tag_Set);//7.5发卡行公钥证书
			BTCLogManager.logI("脱机数据认证   发卡行公钥信息=[" + coveryData.length() + "]");
			pubKeyIndex = CommonHandle.getTagValue("9F32", Tag_Set);
			pubKeyItem = CommonHandle.getTagValue("92", Tag_Set);
			break;
		}
			
		case 1:
			// IC卡公钥信息
			coveryData = CommonHandle.getTagValue("9F46", Tag_Set);
			//IC卡公钥余项
			pubKeyItem = CommonHandle.getTagValue("9F48", Tag_Set);
			//IC卡公钥指数
			pubKeyIndex = CommonHandle.getTagValue("9F47", Tag_Set);
			// 优先级高公钥模\指数\
			priorityPubKeyMod = CommonHandle.getTagValue("IssuedBankPubKeyMod", Tag_Set);
			priorityPubKeyIndex =  CommonHandle.getTagValue("9F32", Tag_Set);
			BTCLogManager.logI("IC卡公钥余项 ===== " + pubKeyItem);
			BTCLogManager.logI("IC卡公钥指数 ===== " + priorityPubKeyIndex);
			break;
		case 2:
			// 1.生成内部认证签名数据
			coveryData = CommonHandle.generateInternalAuthentication(pboc, Tag_Set);
			// 2.内部认证使用优先级高的公钥
			priorityPubKeyMod = CommonHandle.getTagValue("ICcardPubKeyMod", Tag_Set);
			priorityPubKeyIndex = CommonHandle.getTagValue("9F47", Tag_Set);
			BTCLogManager.logI("IC卡公钥指数 ===== " + priorityPubKeyIndex);
			BTCLogManager.logI("IC卡公钥模=====" + priorityPubKeyMod);
			break;
		case 3:
			// 发卡行公钥信息
			coveryData = CommonHandle.getTagValue("93", Tag_Set);
			// 优先级高公钥模
			priorityPubKeyMod = CommonHandle.getTagValue("IssuedBankPubKeyMod", Tag_Set);
			// 优先级高公钥指数
			priorityPubKeyIndex = CommonHandle.getTagValue("9F32", Tag_Set);
			break;
		case 4:
			coveryData = CommonHandle.getTagValue("9F4B", Tag_Set);
			priorityPubKeyMod = CommonHandle.getTagValue("ICcardPubKeyMod", Tag_Set);
			priorityPubKeyIndex = CommonHandle.getTagValue("9F47", Tag_Set);
			break;
		}// end switch

		// Ciphertext and modulus must have the same hex length. For example, a 176-character
		// certificate needs a 176-character (88-byte) modulus; a mismatch fails before any
		// recovery.
		boolean isEqualLen = compareCertLen(coveryData, priorityPubKeyMod);

		if (!isEqualLen) {
			updateAuthentication(failType);
			BTCLogManager.logI("脱机数据认证失败     reason=[签名数据与IC卡公钥模长度不一致]");
			return false;
		}
		// If recovery throws, Recover returns the text "Recover error.", which the format check
		// then rejects because it does not start with 6A.
		String futureRecoverData = Recover(coveryData, priorityPubKeyIndex, priorityPubKeyMod);

		BTCLogManager.logI("脱机数据认证     恢复认证数据recoveryData=[" + futureRecoverData + "]");

		if (!checkRecoveryCertFormat(futureRecoverData, checkType)) {
			updateAuthentication(failType);
			BTCLogManager.logI("脱机数据认证失败     reason=[签名数据格式检查失败]");
			return false;
		}
		if (!checkRecoveryCertHashResult(futureRecoverData, pubKeyItem, pubKeyIndex, checkType)) {
			updateAuthentication(failType);
			BTCLogManager.logI("脱机数据认证失败     reason=[签名数据hash结果检查失败]");
			return false;
		}
		if (!checkPAN(futureRecoverData, checkType)) {
			// 主账号检查失败
			updateAuthentication(failType);
			BTCLogManager.logI("脱机数据认证失败     reason=[证书主账户检查失败]");
			return false;
		}
		if (!checkCertExpiredDate(futureRecoverData, checkType)) {
			// 证书有效期
			updateAuthentication(failType);
			BTCLogManager.logI("脱机数据认证失败     reason=[IC卡证书失效]");
			return false;
		}
		if (!checkPubKeyAlgorithm(futureRecoverData, checkType)) {
			// 证书公钥算法检查失败
			updateAuthentication(failType);
			BTCLogManager.logI("脱机数据认证失败     reason=[IC卡证书公钥算法标识检查失败]");
			return false;
		}
		// 拼成真公钥
		String realPubKeyMod = "";
		switch (checkType) {
		case 0:
			// Type 0 data has 15 header bytes (30 hex characters) before the key part and 21 bytes
			// (hash plus trailer BC) after it. For example, a 176-character recovery yields 104
			// key characters, followed by the remainder from tag 92.
			realPubKeyMod = futureRecoverData.substring(30, futureRecoverData.length() - 42) + pubKeyItem;
			Tag_Set.put("IssuedBankPubKeyMod", new TagLengthValue("", realPubKeyMod, ""));
			break;
		case 2:
			// Characters 6–8 give the key data length in bytes; doubling converts it to hex
			// characters, e.g. "1F" takes 62 characters from index 8.
			String tmpLen = futureRecoverData.substring(6, 8);
			int len = Integer.valueOf(tmpLen, 16);
			len = len * 2;
			String tmpCardPubkey = futureRecoverData.substring(8, 8 + len);
			Tag_Set.put("9F4C", new TagLengthValue("", tmpCardPubkey, ""));
			break;
		case 1:
			// Type 1 data carries a 10-byte account field, so its key part starts after 21 header
			// bytes (42 characters).
			realPubKeyMod = futureRecoverData.substring(42, futureRecoverData.length() - 42) + pubKeyItem;
			Tag_Set.put("ICcardPubKeyMod", new TagLengthValue("", realPubKeyMod, ""));
			break;
		case 3:
			break;
		case 4:
			// Reads 9F4C as it stands in the map, then overwrites 9F26 and 9F4C with slices of
			// that value, so the stored 9F4C is shorter after this call.
			String cardPubKeyData = CommonHandle.getTagValue("9F4C", Tag_Set);
			Tag_Set.put("9F26", new TagLengthValue("",
					cardPubKeyData.substring(cardPubKeyData.length() - 56, cardPubKeyData.length() - 40), "b"));
			Tag_Set.put("9F4C", new TagLengthValue("", cardPubKeyData.substring(2, cardPubKeyData.length() - 58), "b"));
			// 同时更新发卡行公钥模
			realPubKeyMod = futureRecoverData.substring(30, futureRecoverData.length() - 42) + pubKeyItem;
			Tag_Set.put("IssuedBankPubKeyMod", new TagLengthValue("", realPubKeyMod, ""));
			break;
		}

		return true;
	}

	/**
	 * 更新批响应数据认证
	 * @param failType
	 */
	private void updateAuthentication(Integer failType) {
		// Only failType 0, 1 and 2 change the TVR; any other value records nothing.
		switch (failType) {
		case 1:
			UpdateOperateResult.updateTVR(Tag_Set, 1, 3); // 1,3
			break;
		case 2:
			UpdateOperateResult.updateTVR(Tag_Set, 1, 4); // 1,4
			break;
		case 0:
			UpdateOperateResult.updateTVR(Tag_Set, 1, 7); // 1,7
			break;
		}
	}

	/**
	 * 检查恢复的数据与使用的公钥模长度是否一致
	 * 
	 * @return
	 */
	private boolean compareCertLen(String one,String other) {
		// Compares hex-character counts rather than numeric size, so both strings must keep the
		// same leading zeros.
		BTCLogManager.logD("onelenth=" + one.length() + "other=" + other.length());
		return one.length() == other.length();
	}

	/**
	 * 对恢复数据的格式进行检查
	 * @param RecoveryCert 恢复数据
	 * @param checkType 检查类型
	 * @return true.成功 false.失败
	 */
	private boolean checkRecoveryCertFormat(String RecoveryCert, Integer checkType) {
		boolean flag = false;
		// A block must start with header 6A, end with trailer BC and carry the type's format byte
		// at characters 2–4: 02 for type 0, 04 for type 1, 05 for types 2 and 4, and 03 for type
		// 3.
		switch (checkType) {

		case 0:
			flag = (RecoveryCert.endsWith("BC")
					&& RecoveryCert.startsWith("6A")
					&& RecoveryCert.substring(2, 4).equals("02"));
			break;

		case 1:
			flag = (RecoveryCert.endsWith("BC")
					&& RecoveryCert.startsWith("6A")
					&& RecoveryCert.substring(2, 4).equals("04"));
			break;

		case 2:
			flag = (RecoveryCert.endsWith("BC")
					&& RecoveryCert.startsWith("6A")
					&& RecoveryCert.substring(2, 4).equals("05"));
			break;

		case 3:
			flag = (RecoveryCert.endsWith("BC")
					&& RecoveryCert.startsWith("6A")
					&& RecoveryCert.substring(2, 4).equals("03"));
			break;

		case 4:
			// Type 4 also requires the 16 characters from 56 to 40 before the end to equal tag
			// 9F27's value.
			flag = (RecoveryCert.endsWith("BC")
					&& RecoveryCert.startsWith("6A")
					&& RecoveryCert.substring(2, 4).equals("05")
					&& RecoveryCert.substring(RecoveryCert.length() - 56, RecoveryCert.length() - 40).equals(
					CommonHandle.getTagValue("9F27", Tag_Set)));
			break;

		default:
			// 其他类型不做格式检查
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * hash 数据进行检查
	 * @param recoveryCert
	 * 			恢复数据
	 * @param pubKeyItem
	 * 			公钥余项
	 * @param pubKeyIndex
	 * 			公钥指数
	 * @param checkType
	 * 			效验类型
	 * @return true.成功 false.失败
	 */
	private boolean checkRecoveryCertHashResult(String recoveryCert, String pubKeyItem, String pubKeyIndex,
			Integer checkType) {
		String toBeHashData = "";
		String HashedData = "";
		String cardDOL = CommonHandle.getTagValue("9F49", Tag_Set);
		switch (checkType) {
		case 1:
			// The hash input is everything between the 6A header and the 20-byte hash (characters
			// 2 to length-42), followed by the key remainder, the exponent and the SDA tag value.
			toBeHashData = recoveryCert.substring(2, recoveryCert.length() - 42)
					+ pubKeyItem + pubKeyIndex

					+ CommonHandle.getTagValue("SDA", Tag_Set);//获得SDA
			BTCLogManager.logI("SDA======" + CommonHandle.getTagValue("SDA", Tag_Set));

			// When tag 9F4A is present, its value must be exactly "82", and tag 82's value is then
			// appended to the hash input; any other value fails at once.
			if (Tag_Set.get("9F4A") != null) {
				if (!CommonHandle.getTagValue("9F4A", Tag_Set).equals("82")){
					
					return false;
				}					
				else{
					toBeHashData += CommonHandle.getTagValue("82", Tag_Set);//获得82令牌
					}
			}
			break;

		case 0:
			toBeHashData = recoveryCert.substring(2, recoveryCert.length() - 42) + pubKeyItem + pubKeyIndex;
			break;

		case 2:

			// Type 2 appends the values named by the data object list in tag 9F49.
			toBeHashData = recoveryCert.substring(2, recoveryCert.length() - 42)
					+ CommonHandle.getDOLValue(Tag_Set, cardDOL);
			break;

		case 3:
			toBeHashData = recoveryCert.substring(2, recoveryCert.length() - 42)

					+ CommonHandle.getTagValue("SDA", Tag_Set);

			if (Tag_Set.get("9F4A") != null) {
				if (!CommonHandle.getTagValue("9F4A", Tag_Set).equals("82"))
					return false;
				else
					toBeHashData += CommonHandle.getTagValue("82", Tag_Set);
			}

			break;

		case 4: {
			// Type 4 checks two hashes and returns before the shared comparison below. The first
			// covers the certificate data plus tag 9F37; the second covers "0156" plus CdolValue
			// and formatACRes and must equal tag 9F4C.
			String hashRestult = recoveryCert.substring(recoveryCert.length() - 42, recoveryCert.length() - 2);

			toBeHashData = recoveryCert.substring(2, recoveryCert.length() - 42)
					+ CommonHandle.getTagValue("9F37", Tag_Set);

			HashedData = sha1(toBeHashData);

			if (!HashedData.equals(hashRestult)) {
				return false;
			}
			String AC = "0156" + CommonHandle.getTagValue("CdolValue", Tag_Set) + CommonHandle.getTagValue("formatACRes", Tag_Set);

			if (!sha1(AC).equals(CommonHandle.getTagValue("9F4C", Tag_Set))) {
				return false;
			}
			return true;
		}

		}

		BTCLogManager.logI("ToHasdedData======" + toBeHashData);

		HashedData = sha1(toBeHashData);// generate the Hash result

		// The expected hash is the 40 hex characters just before the final BC. Recover and crypt
		// both uppercase their output, so plain equals works.
		String compareHash = recoveryCert.substring(recoveryCert.length() - 42, recoveryCert.length() - 2);

		BTCLogManager.logI("HasdedData======" + HashedData);
		BTCLogManager.logI("RecoveryHasdedData======" + compareHash);

		return HashedData.equals(compareHash) ? true : false;
	}

	/**
	 * 对主账号与PAN进行检查
	 * 
	 * @param recoveryCert
	 *            恢复数据
	 * @param checkType
	 *            效验类型
	 * @return true.成功 false.失败
	 */
	private boolean checkPAN(String recoveryCert, Integer checkType) {
		boolean flag = false;
		try {
			// Any exception here, such as a PAN shorter than 8 characters, makes the check fail
			// instead of propagating.
			String cardPAN = CommonHandle.getTagValue("5A", Tag_Set);
			switch (checkType) {
			case 0:

				String cardPANPrefix = cardPAN.substring(0, 8);
				String comparePAN = recoveryCert.substring(4, 12);

				// The issuer field is padded with F. For example, "622848FF" becomes "622848",
				// which matches a PAN starting "62284800".
				if (!cardPANPrefix.startsWith(deletePadF(comparePAN))) {
					return false;
				}
				break;
			case 1:

				comparePAN = recoveryCert.substring(4, 24);
				// Type 1 compares the whole 10-byte account field with tag 5A after both pass
				// through CommonHandle.deletePADF.
				if (!CommonHandle.deletePADF(cardPAN).equals(CommonHandle.deletePADF(comparePAN))) {
					return false;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			BTCLogManager.logI("主账户检查异常");
			e.printStackTrace();
			return false;
		}

		return !flag;
	}

	/**
	 * 对证书有效期进行检查
	 * 
	 * @param recoveryCert
	 *            恢复数据
	 * @param checkType
	 *            检查类型
	 * @return true.成功 false.失败
	 */
	private boolean checkCertExpiredDate(String recoveryCert, Integer checkType) {
		String validDate = "";
		// The expiry is read as MMYY, at characters 12–16 for type 0 and 24–28 for type 1; other
		// types pass without a date check.
		switch (checkType) {
		case 0:
			validDate = recoveryCert.substring(12, 16);
			break;

		case 1:
			validDate = recoveryCert.substring(24, 28);
			break;

		default:
			return true;
		}

		Calendar calendar = Calendar.getInstance();
		// 月份从0开始，证书在到期月份内仍有效
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		// For "1225", November and December 2025 give MONTH 10 and 11 and pass, while January 2026
		// fails on the year. The "20" prefix confines years to 2000–2099.
		return !(year > Integer.valueOf("20" + validDate.substring(2, 4))
				|| (year == Integer.valueOf("20" + validDate.substring(2, 4)) && month >= Integer.valueOf(validDate
						.substring(0, 2))));

	}

	/**
	 * 对公钥算法标识进行检查
	 * 
	 * @param recoveryCert
	 *            恢复数据
	 * @param checkType
	 *            检查类型
	 * @return true.成功 false.失败
	 */
	private boolean checkPubKeyAlgorithm(String recoveryCert, Integer checkType) {
		String value = "";
		// The algorithm byte, at characters 24–26 for type 0 and 36–38 for type 1, must be "01";
		// other types pass.
		switch (checkType) {
		case 0:
			value = recoveryCert.substring(24, 26);
			break;

		case 1:
			value = recoveryCert.substring(36, 38);
			break;

		default:
			return true;
		}
		return value.equals("01");
	}

	private void updateTVRByCheckType(Integer failType)

	{
		switch (failType) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		}
	}

	/**
	 * 删除数据中第一个F及其后面的字符串
	 * 
	 * @param input
	 *            输入数据
	 * @return F之前的字符串，没有F时返回原串
	 */
	private String deletePadF(String input) {
		// Cuts only at an uppercase F; a lowercase f is kept.
		int index = input.indexOf("F");
		if (index == -1)
			return input;
		return input.substring(0, index);
	}

	/**
	 * 恢复函数
	 * 
	 * @param cript
	 *            密文
	 * @param exp
	 *            公钥指数
	 * @param pubkey
	 *            公钥模
	 * @return 明文
	 */
	public String Recover(String cript, String exp, String pubkey) {
		String mingwen;
		try {
			Locale locale = Locale.ENGLISH;
			// All inputs are hex strings. Non-hex text throws NumberFormatException and a zero or
			// negative modulus throws ArithmeticException; both are caught below.
			BigInteger key = new BigInteger(exp, 16); // 模指数指数部分，确定是16base
			BigInteger n = new BigInteger(pubkey, 16); // 确定公钥模是16base

			// toString(16) drops leading zero digits, but a valid block begins with 6A, so it
			// keeps its full length.
			BigInteger cripherInt = new BigInteger(cript, 16);// 确定密文是16base

			// 得到明文字符串
			mingwen = cripherInt.modPow(key, n).toString(16).toUpperCase(locale);
		} catch (Exception e) {
			return "Recover error.";
		}

		return mingwen;
	}

	/**
	 * hash计算函数，里面硬编码了SHA-1
	 * 
	 * @param CertData
	 * @return CertData的Hash值
	 */
	public String sha1(String CertData) {
		return crypt("SHA-1", CertData);
	}

	/**
	 * @category 加密
	 * @param algorithm
	 *            将被crypt 算法
	 * @param text
	 * @return hash值
	 */
	private String crypt(String algorithm, String text) {
		Locale locale = Locale.CHINA;
		// Each digest byte becomes two lowercase hex digits and the whole string is then
		// uppercased, so 20 SHA-1 bytes give 40 characters. If the algorithm is missing, the error
		// is logged and the result has no digits, so it matches no hash.
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// The text is hex-decoded first, so the digest covers the bytes, not the characters.
			md.update(getByteArray(text));
			byte[] b = md.digest();
			for (int i = 0; i < b.length; i++) {
				sb.append(String.format("%02x", b[i]));
			}
		} catch (NoSuchAlgorithmException e) {
			BTCLogManager.logE(e.toString());
		}
		return sb.toString().toUpperCase(locale);
	}

	/**
	 * 将String转换为byte[]
	 * @param str 欲转换的字符串
	 * @return 等值的byte[]
	 */
	public static byte[] getByteArray(String str)
	{

		byte[] Ascii_val = str.getBytes();
		// Each pair of hex characters becomes one byte; an odd trailing character is dropped by
		// the integer division.
		byte[] dataContent = new byte[Ascii_val.length / 2];
		for (int i = 0; i < dataContent.length; i++) {
			// Letters above '9' lose 7 so that their low nibble equals their value: 'F' (0x46)
			// becomes 0x3F and 'f' (0x66) becomes 0x5F. For example, "3F" decodes to 0x3F.
			if (Ascii_val[2 * i] > 0x39) {
				Ascii_val[2 * i] -= 0x07;
			}
			if (Ascii_val[2 * i + 1] > 0x39) {
				Ascii_val[2 * i + 1] -= 0x07;
			}
			dataContent[i] = (byte) ((Ascii_val[2 * i]) << 4 & 0xf0 | (Ascii_val[2 * i + 1]) & 0x0f);
		}

		return dataContent;
	}

}
