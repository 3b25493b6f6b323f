/*
 * Builds and sends the request messages this HCE card client exchanges with its back ends.
 * Instance methods such as verifyID, appApply, appLoad and notifyResult fill a header map from
 * TSMP_Header_Map and a body map from the instance's card-holder fields, then nest them as XML.
 * They pass the result through createTransContent, which Base64-encodes and P7-signs it into the
 * outer TX envelope, and return that XML string, or a fixed failure text when signing fails. The
 * doRequestCCB variants and the static query methods send on a new thread and report back by
 * posting a Message to the caller's Handler, with msg.what set to the caller's code or to one of
 * the error codes declared here. Key-update bodies come from updateKey or updateKeyNew and are
 * triple-DES encrypted by the shared desUtil before sending, while the static SEID and transNo are
 * shared by all instances.
 */
package com.symetor.hce.PBOCHCE.xml;

import CCB.NETBANK.SAFE.eSafeLib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean.AccountInfo;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.constants.HttpConstants;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.sign.createP7Sign;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import Utils.DateTimeUtil;
import com.symetor.hce.PBOCHCE.util.Des;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import com.symetor.hce.PBOCHCE.util.HttpsManager;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.PBOCHCE.util.Triple3DesUtils;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;
import com.symetor.hce.PBOCHCE.util.UtilTool;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.platform.InitData;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TSMRequest {

	/**
	 * Sent as person_payment_envtype in the TSM headers; each message builder passes it to
	 * TSMP_Header_Map as dataEncryptMode.
	 */
	private String person_payment_envtype = "106";

	/** 业务编号 101普通发卡 102微信发卡  **/
	public String applyType="101";
	
	private String cardType = "1"; // 卡类型 1 借记卡，2贷记卡
	/**
	 * Card number placed in the pan element of verifyID and appApply; it stays empty until setfPan
	 * is called.
	 */
	private String fPan = "";
	private String userName = ""; // 持卡人姓名
	private String id_no = ""; // 持卡人证件号码
	private String id_type = ""; // 证件类型 10 身份证
	private String phoneNo = ""; // 手机号码

	private String validDate = ""; // 有效期
	private String cvv2 = ""; // 卡背面后三位

	String teString = "TmnD8No979BIDKRQYWyRpOpafrknBlT13WcV3RYSHTjqjgG/sAadYiK5Hc4X/NUPUIShhNptdHdrfof/JsGl7/zaK25RRERdSgrdcZuvuKJszRrOmiVIlOrG2OBlWP5vCoDNHG5cm0F7TUnE4tRVokpqlcTEBeMBxWrOkuEEz0xm+PcOgsHUs4dqESRFeITFo9Nth4Oebq6MR5U3bKXt4pFkBrlbqTzMx/GLtbHYJWq9ihYbo06T3MdaAhe6Fnc07MPb1f0bh9hDd/EGamDCdEZNRUP+C/MyqjP5Sm9OCvTcdf7EZqg3XKid63AcZPMXtcae1X5oLioyb/VXuqRsCYeertpQJUpbeR+k03ChadGxq/RoqAR71nFVNZ9C7QiHXpa2OQ+S6fCFMVu6q7yE96RY5g5Sv/7dhvZakXpcMbbgN0WOByXiAHtwru48azf1sgnrSHLQ4829FXCf3mUujLhcAHgSJDoHe70JDMkEniqvJ7aR+gknk8oArumCbMfvs/M4lAQ4jTrcvLFm6kJo9MOfJTpySPnDjDZfPFYhTT35aAL9nbenRE07z3oH1iL+r8vr8Jt8vUuD3QVpyDnvj24n0p3KrALtngE6o1i7gM7yVKEnugZubHXgkn89cPSr/JayREYyMMDrdYNPOhrG4n8+YE4Bkt47IdqvVBIkuDzk7S9oewvPcgu+YflrikK4tYvD62kZBMfY11icfAtipTF2hh78fk147nLaYgoHozfJjmQ+sqQdg2pAX1rcqaTD3iBhFLsiUh3ciRkwitlziBfdvlHriJUYY6VZLgkWkzndA83NlmnISrZpIldDTocmh28x3YYUbbL84t4l4ISSHuEKhzat9E5AXuslRZ99CY5pdBzZAQHcFo4UscRcOlR7aMBCFYGaxQIL1XdJB72y382v7h4h/Bgfo8KFMU7sbHFYx4nQsSEs+pRd4YggVZxpRNEudhnD3Zf2AjQ+bSqhaMOSGxywePIFaP+FBAtTvvMKe6Ua0h8aDZnclhXztKeEDT1LnlvDZKvdCcOM/xnszmD1/1gLKpBM8574jcbf+/pfCEJdVhcof1tOYLpJeFUvfN/UacpKpmx32gMTjSWVQt+FE+pg4D98m4NMmUHVOUvvg43BF1xMkulfyA8hLgcv09lYpGdTDMHEEkR750+ikP/fdKzfznHibvZp/W/xOYDGMlNCjQm7Ow==";

	/**
	 * Set to true only by setTrustCode; when true, TSMP_Header_Map sends trustCode as
	 * safety_equipment and uses the alternate senderID.
	 */
	private boolean isFromDragonPay;
	private String trustCode;

	/**
	 * Writes the device tag into the static SEID, so every instance and the static
	 * createTransContent use the value from the most recent constructor call; desUtil must exist
	 * before either key-update sender runs.
	 */
	public TSMRequest() {
		SEID = YunpayHBApp.mInstance.getDeviceTag();
		desUtil = new Triple3DesUtils();
	}

	/**
	 * Returns the header entries of one TSM message; transTimeSource and transNoSource are
	 * produced fresh on each call, so a header is built once per message, and the caller later
	 * adds a request entry holding the body XML.
	 */
	public LinkedHashMap<String, String> TSMP_Header_Map(String dataEncryptMode, String interfaceCode, String optionTag) {
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		ret.put("person_payment_envtype", dataEncryptMode);
		String terminalID;
		// A non-empty phone number takes priority over SEID as the terminal ID; either is
		// right-padded with '0' by String20, so an 11-digit number gains nine zeros to reach 20
		// characters.
		if(phoneNo != null && !phoneNo.equals(""))
			terminalID = String20(phoneNo);
		else
			terminalID = String20(SEID);
		ret.put("terminalID", terminalID);
		// Both branches send the same payment_carrier; only safety_equipment and senderID depend
		// on isFromDragonPay.
		if (isFromDragonPay) {
			ret.put("safety_equipment", trustCode);
			ret.put("payment_carrier", "01110103FF0102030000003C000000000001");
			ret.put("senderID", "1666660000");
		} else {
			ret.put("safety_equipment", "");
			ret.put("payment_carrier", "01110103FF0102030000003C000000000001");
			ret.put("senderID", "1000000000");
		}
		ret.put("receiverID", "1FFFFF");
		ret.put("receiverWorktype", "1");
		ret.put("interfaceVersion", "01.01.01");
		ret.put("transTimeSource", DateTimeUtil.getDateAndTime());
		ret.put("transTimeDestination", "");
		ret.put("transNoSource", getTransNo());
		ret.put("transNoDestination", "");
       
		// The transaction code is '10' plus the last two characters of interfaceCode, e.g. ICMP01
		// gives 1001 and ICMP04 gives 1004; interfaceCode must be at least two characters long or
		// substring throws.
		ret.put("transCode", "10" + interfaceCode.substring(interfaceCode.length() - 2));
		ret.put("tradeType", "01");
		ret.put("channelType", "01");
		// accountType carries the instance's cardType, '1' or '2' per that field's comment.
		ret.put("accountType", cardType);
		// A null or empty optionTag is sent as '0', so notifyResult can pass an empty optionCode
		// safely.
		if (optionTag != null && !optionTag.equals("")) {
			ret.put("optionCode", optionTag);
		} else {
			ret.put("optionCode", "0");
		}
			
		return ret;
	}

    /**
     * Wraps a complete tsm XML string into the TX envelope: Base64-encodes flag (default-charset
     * bytes, no line wraps), signs that Base64 text with createP7Sign, and puts the encoded text
     * with currency 0156 and amount 0.00 into TX_INFO. Returns null when the signature is empty or
     * anything throws; each caller turns null into its fixed failure text.
     */
    private static LinkedHashMap<String, String> createTransContent(Context mcontext,String flag, String interfaceCode) {
    	LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
	    	try {
		   		String wSeid = SEID;
		   		if (SEID.length() > 32) {
		    			wSeid = SEID.substring(SEID.length() - 32);
		    		} 
		   		
		   		// REQUEST_SN is a twelve-digit local timestamp followed by four random digits; see
		   		// getRequest_sn.
		   		ret.put("REQUEST_SN", getRequest_sn());
		        
		        ret.put("POS_NO", "0201000000000A62");
		    	ret.put("TX_CODE", interfaceCode);
		    	ret.put("LANGUAGE","CN");
		    
		    	LinkedHashMap<String, String> pos_pkg_map = new LinkedHashMap<String, String>();
		    	pos_pkg_map.put("CURCODE", "0156");
		    	pos_pkg_map.put("AMOUNT", "0.00");
		    	
		    	// The signature below is computed over this Base64 text rather than the raw XML,
		    	// so the signed value and POS_PKG must come from the same string.
		    	String reString = Base64.encodeToString(flag.getBytes(), Base64.NO_WRAP);
		    	
		    	pos_pkg_map.put("POS_PKG", reString); 
		    	
		    	/*
		    	 * 做签名
		    	 */
		    	String req_sign = createP7Sign.P7Sign(mcontext,reString);
	
		    	//签名错误，则停止发送
		    	if(TextUtils.isEmpty(req_sign)){
		    		// Returning null here keeps an unsigned envelope from being built at all.
		    		MyLog.i("证书签名异常");
		    		return null;
		    	}
		    	pos_pkg_map.put("REM1", "");
		    	pos_pkg_map.put("REM2", "");
		    	// TX_INFO holds the POS package map serialised as XML; the signature travels
		    	// beside it in SIGN_INFO.
		    	ret.put("TX_INFO", XmlCreator.createXML2String("",pos_pkg_map)); 
		    	ret.put("SIGN_INFO", req_sign);
		    	ret.put("SIGNCERT", "");
		    	
	    	} catch (Exception e) {
	    		e.printStackTrace();
				ret = null;
	    	}
    	return ret;
    }
  
	//验证身份报文组合
	public String verifyID(Context mcontext) {

		// Identity check request (ICMP01) built from fPan, phoneNo, cvv2 and validDate, which must
		// be filled through the setters beforehand.
		String dataEncryptMode = person_payment_envtype;
		String interfaceCode = "ICMP01";
		String optionTag = "0";

		LinkedHashMap<String, String> TSMP_Header_Map = TSMP_Header_Map(dataEncryptMode, interfaceCode, optionTag);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("funcCode", "1"); // 功能码 1 用户行为确认 2 覆盖申请
		map.put("SEID", SEID); // SE芯片号 统一，不变
		map.put("pan", fPan); // 卡号

		// Only card type '1' sends msisdn and, further down, msisdnFlag; for type '2' both
		// elements are left out.
		if (cardType.equalsIgnoreCase("1")) {
			map.put("msisdn", phoneNo); // 手机号
		}

        map.put("PSWD", "");
        map.put("CVN2", cvv2);
        map.put("expDate", validDate);
        // cardinfo is a fixed prefix followed directly by phoneNo; an empty phoneNo leaves just
        // the prefix.
        map.put("cardinfo", "CUPAM0000000010000000011"+phoneNo);
		map.put("Storage_Media_Type", "4"); // 芯片存储介质 4 HCE存储
		map.put("encFlag", "01"); //01 不加密，02 公钥加密
		if (cardType.equalsIgnoreCase("1")) {
			map.put("msisdnFlag", "01");//手机号是否加密（01 否 ；02 是）
		}

		// 最后生成request
		TSMP_Header_Map.put("request", XmlCreator.createXML2String("", map));

		// The whole header, now holding the body under request, becomes a tsm XML string that
		// createTransContent signs and wraps.
		LinkedHashMap<String, String> ret = createTransContent(mcontext,XmlCreator.createXML2String("tsm", TSMP_Header_Map), interfaceCode);
		// A null envelope means signing failed; callers receive the fixed failure text instead of
		// XML and must compare against it before sending.
		if (ret == null) {
			return "获取证书签名失败";
		} else {
			String tts = XmlCreator.createXML2String("TX", ret);
			return  tts;
		}
	}

	/**
	 * Stores custMsisdn in phoneNo before building the header, so this request's terminalID and
	 * every later header from this instance are derived from that number.
	 */
	public String verifyDynamic(Context context, String mobileNB, String custMsisdn) {
		phoneNo = custMsisdn;
		String dataEncryptMode = person_payment_envtype;
		String interfaceCode = "ICMP06";
		String optionTag = "0";

		LinkedHashMap<String, String> TSMP_Header_Map = TSMP_Header_Map(dataEncryptMode, interfaceCode, optionTag);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("custMsisdn", custMsisdn);

		// 最后生成request
		TSMP_Header_Map.put("request", XmlCreator.createXML2String("", map));

		LinkedHashMap<String, String> ret = createTransContent(context, XmlCreator.createXML2String("tsm", TSMP_Header_Map), interfaceCode);
		if (ret == null) {
			return "获取证书签名失败";
		} else {
			return XmlCreator.createXML2String("TX", ret);
		}
	}

	/**
	 * Sends the number with the authCode entered by the user (ICMP07); unlike verifyDynamic it
	 * leaves phoneNo unchanged, so terminalID comes from whatever phoneNo already holds.
	 */
	public String verifyInfo(Context context, String custMsisdn, String authCode) {

		String dataEncryptMode = person_payment_envtype;
		String interfaceCode = "ICMP07";
		String optionTag = "0";

		LinkedHashMap<String, String> TSMP_Header_Map = TSMP_Header_Map(dataEncryptMode, interfaceCode, optionTag);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("custMsisdn", custMsisdn);
		map.put("authCode", authCode);

		// 最后生成request
		TSMP_Header_Map.put("request", XmlCreator.createXML2String("", map));

		LinkedHashMap<String, String> ret = createTransContent(context, XmlCreator.createXML2String("tsm", TSMP_Header_Map),
                interfaceCode);
		if (ret == null) {
			return "获取证书签名失败";
		} else {
			return XmlCreator.createXML2String("TX", ret);
		}
	}

	/**
	 * Application request (ICMP02) combining the instance's holder fields with device details:
	 * MAC, IMEI, IP address and the location strings stored in preferences.
	 */
	public String appApply(String cardTypeCode, String panInstCode, String appAid, String cardAtr, String dataSource, String PKCS10, Context context) {
		String macStr = UtilTool.getMac(context);
		String IMEI = UtilTool.getIMEI();
		String ipStr = UtilTool.getIp(context);
        String lgt = PreferenceUtils.getPrefStringL(context, "Latitude", "");
        String ltt = PreferenceUtils.getPrefStringL(context, "Longitude", "");
        String eqmtDscInf = PreferenceUtils.getPrefStringL(context, "city", "");
		// Null device values become empty strings so each element is still sent.
		if(IMEI == null)
			IMEI = "";
		if(macStr == null)
			macStr = "";
		if(ipStr == null || ipStr.equals("0.0.0.0")) {
			ipStr = "";
            lgt = "";
            ltt = "";
            eqmtDscInf = "";
        }

		String dataEncryptMode = person_payment_envtype;
		String interfaceCode = "ICMP02";
		String optionTag = "0";

		LinkedHashMap<String, String> TSMP_Header_Map = TSMP_Header_Map(dataEncryptMode, interfaceCode, optionTag);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("SEID", SEID);
		map.put("pan", fPan);
		// The literal text 'null' is treated like an empty code and replaced by the default
		// institution code; an actual null panInstCode throws here.
		if (panInstCode.equals("null") || panInstCode.equals("")) {
			map.put("panInstCode", "310210000");
		} else {
			map.put("panInstCode", panInstCode);
		}
		map.put("appAid", appAid);
		map.put("appVersion", YunpayHBApp.mInstance.getAppVersion());
		map.put("cardTypeCode", cardTypeCode);
		map.put("cardHolderName", userName);
		map.put("idType", id_type);
		map.put("idNo", id_no);
		map.put("msisdn", phoneNo);
		map.put("cardAtr", cardAtr); // 卡复位数据
        map.put("dpanChlType","00");
		map.put("dataSource", dataSource); // 数据源 1 卡面信息 2 ocr识别
		map.put("PKCS10", PKCS10);
		map.put("mpngSrcCd",IMEI);
		map.put("clntEndMacInf", macStr);
		map.put("clntEndIpAdr", ipStr);
		map.put("lgt", lgt);
		map.put("ltt", ltt);
		map.put("eqmtDscInf", eqmtDscInf);
        // 产品代码，按业务编号和卡类型选择
		if("101".equals(applyType)){
			if ("1".equals(cardType)) {
				map.put("productCode", "007100");
			}else if ("2".equals(cardType)) {
				map.put("productCode", "007200");
			}

		}else if("102".equals(applyType)) {
			if ("1".equals(cardType)) {
				map.put("productCode", "009100");
			}else if ("2".equals(cardType)) {
				map.put("productCode", "009200");
			}
		}else if("103".equals(applyType)) {
			if ("1".equals(cardType)){
				map.put("productCode", "010100");
			}else if ("2".equals(cardType)) {
				map.put("productCode", "010200");
			}
        }

		map.put("CCS_Media_Type", "4"); // 芯片存储介质 4 HCE存储
		map.put("Storage_Media_Type", "4"); // 芯片存储介质 4 HCE存储
		map.put("loadEqmtTpCd", "01"); //安装设备类型 01 手机 02 智能卡
		map.put("loadEqmtPrtnCd", "001"); //安装设备厂商

		// 最后生成request
		TSMP_Header_Map.put("request", XmlCreator.createXML2String("", map));

		LinkedHashMap<String, String> ret = createTransContent(context, XmlCreator.createXML2String("tsm", TSMP_Header_Map), interfaceCode);
		if (ret == null) {
			return "获取证书签名失败";
		} else {
			return XmlCreator.createXML2String("TX", ret);
		}
	}

	/**
	 * Install request (ICMP03) for one batch: the caller's batchSize is sent as batchSeq, while
	 * the batchSize element is fixed at 50; responseList carries the device's hex replies to the
	 * previous batch.
	 */
	public String appLoad(String dpan, String panInstCode, String processId, String cardAtr, int batchSize,
                          ArrayList<String> responseList, Context context) throws UnsupportedEncodingException,
			SAXException, ParserConfigurationException, IOException {
		String batchSize_str = "" + batchSize;
		String dataEncryptMode = person_payment_envtype;
		String interfaceCode = "ICMP03";
		String optionTag = "0";

		LinkedHashMap<String, String> TSMP_Header_Map = TSMP_Header_Map(dataEncryptMode, interfaceCode, optionTag);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("SEID", SEID);
		map.put("dpan", dpan);
		if (panInstCode.equals("null") || panInstCode.equals("")) {
			map.put("panInstCode", "310210000");
		} else {
			map.put("panInstCode", panInstCode);
		}
		map.put("processId", processId);
		map.put("batchSize", 50 + ""); // 缺省最大个数为50
		map.put("batchSeq", batchSize_str);
		// A null list sends count 0 and an empty responselist; an empty list gives the same two
		// values through the loop.
		if (responseList != null) {
			int liste_size = responseList.size();
			map.put("responselistcount", "" + liste_size);
			String list = "";
			// The loop counts from 1 but reads index i - 1, so replies keep their list order.
			for (int i = 1; i <= liste_size; i++) {
				String responseList_value = responseList.get(i - 1);

				// 每条响应前加一字节十六进制长度
				String size = Integer.toHexString(responseList_value.length() / 2);
				// Each hex reply is prefixed with its byte length (characters / 2) in hex, padded
				// to two digits: '9000' is two bytes and becomes '029000'; a reply of 256 bytes or
				// more gets a three-digit prefix.
				if (size.length() == 1) {
					size = "0" + size;
				}
				responseList_value = size + responseList_value;

				// Replies are joined as literal response tags inside one string value, which
				// becomes the text of the responselist entry.
				list = list + "<response>" + responseList_value + "</response>";
			}

			map.put("responselist", list);
		} else {
			map.put("responselistcount", "0");
			map.put("responselist", "");
		}

		map.put("cardAtr", cardAtr);

		// 最后生成request
		TSMP_Header_Map.put("request", XmlCreator.createXML2String("", map));

		LinkedHashMap<String, String> ret = createTransContent(context, XmlCreator.createXML2String("tsm", TSMP_Header_Map),
				interfaceCode);
		if (ret == null) {
			return "获取证书签名失败";
		} else {
			return XmlCreator.createXML2String("TX", ret);
		}
	}

	/**
	 * Sent as CCB_IBSVersion in the outer fields of the platform-routed requests.
	 */
	public static final String CCB_IBSVersion = "V5";

	/**
	 * Builds the older key-update body with the counter outlineCCCC advanced by one, then advances
	 * the locally stored counter for cardNo; the XML is returned only after that local update
	 * succeeds.
	 */
	public String updateKey(String txcode, String cardNo, String cardSNNo,
                            String field55, String outlineCCCC, String sn) throws Exception {

		// 更新outLineCCCC
		String resulter = Long.toHexString((Long.parseLong(outlineCCCC, 16) + 1));
		int len = resulter.length();
		if (len < 4) {
			for (int i = 0; i < (4 - len); i++) {
				resulter = "0" + resulter;
			}
		}

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("TXCODE", txcode); // 业务编码
		map.put("CARDNO", cardNo); // 卡号
		map.put("CARDSN", cardSNNo); // 卡片序列号
		map.put("FIELD55", field55); // 55域的内容
		map.put("CCCC", resulter); // 更新后的outLineCCCC
		map.put("HARDWARESN", sn); // 硬件号

		// The field map becomes body XML, which is then placed as the text of a single REQUEST
		// entry.
		String reqStr = XmlCreator.createXML2String("", map);

		map = new LinkedHashMap<String, String>();
		map.put("REQUEST", reqStr);

		String updateKeyXml = XmlCreator.createXML2String("", map);
		// The stored counter is advanced only after the XML is built, and a failed update discards
		// the result by throwing.
		if (!PBOCApp.updateSEQ_COUNTERAddOne(cardNo)) {
			throw new Exception("更新本地CCCC失败");
		}
		return updateKeyXml;
	}
	
	/** 密钥更新参数组合逻辑 :: 采用升级后的密钥算法*/
	public String updateKeyNew(final ShouldUpdateDapnBean shouldUpdateDapnBean,Context mcontext) throws Exception{
		// Refreshes each account in the three lists of shouldUpdateDapnBean from local card data,
		// then writes them all into one REQUEST document; the bean's list entries are modified in
		// place.
		UpdateKeyHelper helper = new  UpdateKeyHelper();
		 List<AccountInfo> hceList = shouldUpdateDapnBean.hceList;
		 List<AccountInfo> lightList = shouldUpdateDapnBean.lightList;
		 List<AccountInfo> qrList = shouldUpdateDapnBean.qrList;
		 
		 // For each HCE account the helper returns current card data for dapn; the entry's dapn,
		 // cardSn and data55 are overwritten with it, and cccc becomes the helper's counter plus
		 // one, padded to four hex digits as in updateKey. This loop does not advance the stored
		 // sequence counter.
		 if(hceList != null && hceList.size() > 0){
			 for (int i = 0; i < hceList.size(); i++) {
				 /*单 卡密钥更新*/
				 HCE001 hce001 = helper.getUpdateKeyData(hceList.get(i).dapn,mcontext);
				 hceList.get(i).dapn = hce001.getCardNO();
				 hceList.get(i).cardSn = hce001.getCardSN();
				 hceList.get(i).data55 = hce001.getField55();
				 // 更新outLineCCCC
				 String outlineCCCC = hce001.getCccc();
				 String resulter = Long.toHexString((Long.parseLong(outlineCCCC, 16) + 1));
				 int len = resulter.length();
				 if (len < 4) {
					for (int j = 0; j < (4 - len); j++) {
						resulter = "0" + resulter;
					}
				 }
				hceList.get(i).cccc = resulter; 
			 }
		 }
		 
		 //QR
		 if(qrList != null && qrList.size() > 0){
			 // The QR loop does the same refresh and also advances the stored sequence counter,
			 // keyed by the dapn read before the overwrite; its boolean result is not checked, so
			 // the request is built either way.
			 for (int i = 0; i < qrList.size(); i++) {
				 /*单 卡密钥更新*/
				 String dapn = qrList.get(i).dapn;
				 HCE001 hce001 = helper.getUpdateKeyData(dapn,mcontext);
				 qrList.get(i).dapn = hce001.getCardNO();
				 qrList.get(i).cardSn = hce001.getCardSN();
				 qrList.get(i).data55 = hce001.getField55();
				 // 更新outLineCCCC
				 String outlineCCCC = hce001.getCccc();
				 String resulter = Long.toHexString((Long.parseLong(outlineCCCC, 16) + 1));
				 int len = resulter.length();
				 if (len < 4) {
					for (int j = 0; j < (4 - len); j++) {
						resulter = "0" + resulter;
					}
				 }
				 qrList.get(i).cccc = resulter; 
				 //更新序列计数器
				 PBOCApp.updateSEQ_COUNTERAddOne(dapn);
				 
			 }
		 }
		 
		 //light
		 if(lightList != null && lightList.size() > 0){
			 // Light accounts follow the QR pattern exactly, including the counter advance keyed
			 // by the original dapn.
			 for (int i = 0; i < lightList.size(); i++) {
				 /*单 卡密钥更新*/
				 String dapn = lightList.get(i).dapn;
				 HCE001 hce001 = helper.getUpdateKeyData(dapn,mcontext);
				 lightList.get(i).dapn = hce001.getCardNO();
				 lightList.get(i).cardSn = hce001.getCardSN();
				 lightList.get(i).data55 = hce001.getField55();
				 // 更新outLineCCCC
				 String outlineCCCC = hce001.getCccc();
				 String resulter = Long.toHexString((Long.parseLong(outlineCCCC, 16) + 1));
				 int len = resulter.length();
				 if (len < 4) {
					for (int j = 0; j < (4 - len); j++) {
						resulter = "0" + resulter;
					}
				 }
				 lightList.get(i).cccc = resulter; 
				 //更新序列计数器
				 PBOCApp.updateSEQ_COUNTERAddOne(dapn);
			 }
		 }
		 
		 String field_str = "";
		 // The XML is streamed through a SAX TransformerHandler into a StringWriter as indented
		 // UTF-8 with a declaration; every startElement needs its matching endElement in nesting
		 // order.
		 SAXTransformerFactory tff = (SAXTransformerFactory) SAXTransformerFactory.newInstance();

		 TransformerHandler tfh;

		 tfh = tff.newTransformerHandler();
		 
		 Transformer tf = tfh.getTransformer();
		 tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		 tf.setOutputProperty(OutputKeys.INDENT, "yes");
		 tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

		 StringWriter writer = new StringWriter();

		 Result result = new StreamResult(writer);

		 tfh.setResult(result);
		 String mTag = "REQUEST";
		
		 tfh.startDocument();
		 tfh.startElement("", "", mTag, null);
		
		 AttributesImpl impl = new AttributesImpl();

		 // SYSTEM_TIME is the current local time to the hour, ten digits: year, month, day and
		 // hour.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		
		 Date curDate = new Date(System.currentTimeMillis());
		
		 String str = sdf.format(curDate);
		
		 String tag = "SYSTEM_TIME";
		 tfh.startElement("", "", tag, null);
		 char[] values = String.valueOf(str).toCharArray();
		 tfh.characters(values, 0, values.length);
		 tfh.endElement("", "", tag);
		
		 tag="CARD_NUM";
		 tfh.startElement("", "", tag, null);
		 String card_num = "";
		 // CARD_NUM lists the HCE, QR and light counts separated by commas, a null list counting
		 // as zero: two HCE cards, no QR list and one light card give '2,0,1'.
		 card_num = (hceList == null ? 0 : hceList.size())+","+(qrList == null ? 0 : qrList.size())+","+(lightList == null ? 0 : lightList.size());
		 values = String.valueOf(card_num).toCharArray();
		 tfh.characters(values, 0, values.length);
		 tfh.endElement("", "", tag);
		 
		 tag="HCE_LIST";
		 tfh.startElement("", "", tag, null);
		
		 //卡片信息的组装
		 if(hceList != null && hceList.size() > 0){
			 for (int i = 0; i < hceList.size(); i++) {
				AccountInfo info = hceList.get(i);
				impl.clear();
	
				tag = "HCE_CARD"+i;
				tfh.startElement("", "", tag, null);
	
				tag = "CARDNO";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info.dapn).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
				
				tag = "CARDSN";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info.cardSn).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
				//新增ENCFP节点
				HCECardModel hceCardModel = HCECardModel.getHCECardByCardNo(mcontext, info.dapn);
				tag = "ENCFP";
				tfh.startElement("", "", tag, null);
				values = String.valueOf((hceCardModel.MACARDNO)).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "FIELD55";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info.data55).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "HARDWARESN";
				tfh.startElement("", "", tag, null);
				// HARDWARESN is the device tag read again for each card, not the static SEID.
				values = String.valueOf(YunpayHBApp.mInstance.getDeviceTag()).toCharArray();//安全岛赋值
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "CCCC";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info.cccc).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "HCE_CARD"+i;
				tfh.endElement("", "", tag);
			}
		 }else {
			field_str = " ";
			values = String.valueOf(field_str).toCharArray();
			tfh.characters(values, 0, values.length);
		 }
		
		 tag = "HCE_LIST";
		 tfh.endElement("", "", tag);
		 
		 // QR accounts are written the same way as HCE accounts, under QR_LIST with QR_CARD index
		 // elements.
		 tag="QR_LIST";
		 tfh.startElement("", "", tag, null);
		 
		 //qr 卡片信息的组装
		 if(qrList != null && qrList.size() > 0){
			 for (int i = 0; i < qrList.size(); i++) {
				AccountInfo info_qr = qrList.get(i);
				impl.clear();
	
				tag = "QR_CARD"+i;
				tfh.startElement("", "", tag, null);
	
				tag = "CARDNO";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_qr.dapn).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
				
				tag = "CARDSN";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_qr.cardSn).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
				//新增ENCFP节点
				HCECardModel hceCardModel = HCECardModel.getHCECardByCardNo(mcontext, info_qr.dapn);
				tag = "ENCFP";
				tfh.startElement("", "", tag, null);
				values = String.valueOf((hceCardModel.MACARDNO)).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
					
				tag = "FIELD55";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_qr.data55).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "HARDWARESN";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(YunpayHBApp.mInstance.getDeviceTag()).toCharArray();//安全岛赋值
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "CCCC";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_qr.cccc).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "QR_CARD"+i;
				tfh.endElement("", "", tag);
			}
		 }else {
			 field_str = " ";
			 values = String.valueOf(field_str).toCharArray();
			 tfh.characters(values, 0, values.length);
		 }
		 tag = "QR_LIST";
		 tfh.endElement("", "", tag);
		 
		 //轻型卡
		 tag="PH_LIST";
		 // Light accounts go under PH_LIST with PH_CARD index elements, in the same field order as
		 // the other lists.
		 tfh.startElement("", "", tag, null);
		 //轻型 卡片信息的组装
		 if(lightList != null && lightList.size() > 0){
			
			 for (int i = 0; i < lightList.size(); i++) {
				AccountInfo info_light = lightList.get(i);
				impl.clear();
	
				tag = "PH_CARD"+i;
				tfh.startElement("", "", tag, null);
	
				tag = "CARDNO";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_light.dapn).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
				
				tag = "CARDSN";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_light.cardSn).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
				//新增ENCFP节点
				HCECardModel hceCardModel = HCECardModel.getHCECardByCardNo(mcontext, info_light.dapn);
				tag = "ENCFP";
				tfh.startElement("", "", tag, null);
				values = String.valueOf((hceCardModel.MACARDNO)).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
					
				tag = "FIELD55";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_light.data55).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "HARDWARESN";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(YunpayHBApp.mInstance.getDeviceTag()).toCharArray();//安全岛赋值
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "CCCC";
				tfh.startElement("", "", tag, null);
				values = String.valueOf(info_light.cccc).toCharArray();
				tfh.characters(values, 0, values.length);
				tfh.endElement("", "", tag);
	
				tag = "PH_CARD"+i;
				tfh.endElement("", "", tag);
			}
		 }else {
			 field_str = " ";
			 values = String.valueOf(field_str).toCharArray();
			 tfh.characters(values, 0, values.length);
		 }
		 tag = "PH_LIST";
		 tfh.endElement("", "", tag);
		 
		 // Closing the root and ending the document complete the stream; only then does writer
		 // hold the full XML.
		 tfh.endElement("", "", mTag);
		 tfh.endDocument();
		 return writer.toString();
	}
	
	
	/**
	 * Reports the outcome of an apply or install step (ICMP04); optionCode is passed through to
	 * the header's optionCode.
	 */
	public String notifyResult(String operateState, String appAid, String pAn, String dpan,
                               String processId, String appState, String optionCode, Context context) {
		String dataEncryptMode = person_payment_envtype;
		String interfaceCode = "ICMP04";
		String optionTag = optionCode;

		LinkedHashMap<String, String> TSMP_Header_Map = TSMP_Header_Map(dataEncryptMode, interfaceCode, optionTag);

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("SEID", SEID);
		map.put("extCardID", "");
		map.put("pan", pAn);
		map.put("dpan", dpan);
		map.put("fpanID", ""); // 借记卡 此处为空
		map.put("dpanID", ""); // 借记卡 此处为空
		String mapStatus;
		// mapStatus is '01' when the operation succeeded ('00') and '00' otherwise, so
		// operateState '05' gives '00'; card type '1' then replaces it with an empty value.
		if (operateState.equals("00")) {
			mapStatus = "01";
		} else {
			mapStatus = "00";
		}
		if (cardType.equals("1")) {
			mapStatus = ""; // 借记卡 此处为空
		}
		map.put("mapStatus", mapStatus); // 绑定激活状态
		map.put("oprResult", operateState); // 执行结果 成功 00 ， 失败 非00
		map.put("dpanSeqNum", "001"); // 序列号
		map.put("dpanPswd", ""); // 借记卡 此处为空
		map.put("appAid", appAid); // AID
		map.put("processId", processId);
		map.put("appState", appState); // 状态链
		map.put("CCS_Media_Type", "4"); // 4 为HCE
		// 最后生成request
		TSMP_Header_Map.put("request", XmlCreator.createXML2String("", map));

		LinkedHashMap<String, String> ret = createTransContent(context, XmlCreator.createXML2String("tsm", TSMP_Header_Map),
				interfaceCode);
		if (ret == null) {
			return "获取证书签名失败";
		} else {
			return XmlCreator.createXML2String("TX", ret);
		}
	}

	
	/**
	 * Last transaction number handed out by getTransNo; static, so all instances share it.
	 */
	private static int transNo;
	/**
	 * Device tag written by each constructor call; static so the static createTransContent can
	 * read it.
	 */
	private static String SEID;
	public static boolean checkStatus = true;//true 不用再验证用户  false 验证用户

	/**
	 * 向TSM发起申请指令
	 */
	public static final int APP_APPLY = 1001;

	/**
	 * 向TSM发起安装指令
	 */
	public static final int APP_LOAD = 1002;

	/**
	 * 通知结果
	 */
	public static final int NOTIFY_MSG = 1004;

	public static final int APP_VERIFY_TRUST = 2001;
	public static final int APP_LOAD_TRUST = 2002;

	/**
	 * TSM设置的结束标志
	 */
	public static final int TSM_END = 1006;

	/**
	 * 验证
	 */
	public static final int VERIFY_MSG = 1007;

	/**
	 * 反馈验证结果
	 */
	public static final int VERIFY_RESULT_MSG = 1010;

	/** 网络异常 */
	public static final int NETWORKERROR = 1005;

	/** TSM返回数据异常 */
	public static final int PROCESSERROR =  1011;
	/**
	 * Posted by the TXCODE variant of doRequestCCB instead of NETWORKERROR when a NOTIFY_MSG
	 * request fails, so a failed result notice can be told apart from other failures.
	 */
	public static final int NOTIFY_MSG_ERROR = 1012;
	/** 密钥更新 **/
	public static final int UPDATE_KEY = 1003;
	public static final String errorMsg = "非常抱歉，系统暂未能处理您的请求，请稍后再试";

	/**
	 * Right-pads with '0' to 20 characters; longer input is returned unchanged and null input
	 * throws.
	 */
	public static String String20(String input) {
		// 右补 0 至 20 位
		while (input.length() < 20) {
			input += "0";
		}
		return input;
	}

	/**
	 * Draws a random number from 0 to 9999; when it equals the previous transNo, that value is
	 * incremented instead, otherwise the draw replaces it. The result is left-padded to four
	 * digits, so 42 becomes '0042'.
	 */
	public static String getTransNo() {
		Random random=new Random();
		int count = Math.abs((random.nextInt())%10000);
		if (count == transNo) {
			transNo++;
		} else {
			transNo = count;
		}
		
		// The modulo keeps an incremented 10000 within four digits, turning it into '0000'.
		String result = (transNo%10000) + "";
		if (result.length() == 1) {
			result = "000" + result;
		} else if (result.length() == 2) {
			result = "00" + result;
		} else if (result.length() == 3) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * @return 生成唯一的request_sn
	 */
	private static String getRequest_sn() {
		// Sixteen characters: yyMMddHHmmss local time followed by four random digits padded as in
		// getTransNo.
		Random random=new Random();
		int reid = Math.abs(random.nextInt())%10000;
		String result = reid+"";
		if (result.length() == 1) {
			result = "000" + result;
		} else if (result.length() == 2) {
			result = "00" + result;
		} else if (result.length() == 3) {
			result = "0" + result;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String stime = sdf.format(new Date());
		String re = stime + result;
		return re;
	}
	/**
	 * Converts pairs into a HashMap; a repeated name keeps the last value, and iteration order no
	 * longer follows the list order.
	 */
	private static HashMap<String, String> arraylist2Hashmap(List<NameValuePair> headList) {
		HashMap<String, String> retList = new HashMap<String, String>();
		for (NameValuePair h : headList) {
			retList.put(h.getName(), h.getValue());
		}
		return retList;
	}

	/**
	 * Signs reqString with the application context through createP7Sign; callers treat an empty
	 * result as a signing failure.
	 */
	protected static String signBySoFile(String reqString) {
		MyLog.i("base之前===" + reqString);
		return createP7Sign.P7Sign(YunpayHBApp.mContext, reqString);
	}

	/**
	 * Sends an already built TSM XML through PlatformController under the CCB_TSMREQUEST interface
	 * on a new thread and posts the outcome to handler, which must not be null.
	 */
	public void doRequestCCB(final Context cxt,String TXCODE, final Handler handler, String xml, final int msgwhat) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("CCB_IBSVersion", CCB_IBSVersion));
		nameValuePair.add(new BasicNameValuePair("TXCODE", TXCODE));
		nameValuePair.add(new BasicNameValuePair("xmlstr", xml));
		MyLog.i("CCB_IBSVersion = V5");
		MyLog.i("TXCODE = "+TXCODE);
		final HashMap<String, String> hashpa = arraylist2Hashmap(nameValuePair);
		new Thread(){
			public void run() {
				super.run();
				// The worker thread prepares its own Looper and loops until the callback calls
				// quitSafely, which lets run return and the thread end.
				Looper.prepare();
				InitData initData=new InitData(cxt);
				initData.iniConfig(cxt);
				PlatformController.callInterface(cxt, hashpa, "CCB_TSMREQUEST", new PlatformController.Callback() {
				
					@Override
					public void onFinished(boolean flag, Object resultData) {
						// Success posts the response string under msgwhat; failure posts an empty
						// string, under NOTIFY_MSG_ERROR for NOTIFY_MSG and NETWORKERROR for any
						// other code.
						if(flag){
							String result = (String) resultData;
							Message msg = new Message();
							msg.what = msgwhat;
							msg.obj = result;
							MyLog.i("收到信息为：\n"+result);
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							if(msgwhat == NOTIFY_MSG){//通知不成功
								msg.what = NOTIFY_MSG_ERROR;
							}else{
								msg.what = NETWORKERROR;
							}
							msg.obj = "";
							handler.sendMessage(msg);
						
						}
						Looper.myLooper().quitSafely();
					}
				});	
				Looper.loop();
			};
		}.start(); 
	}
	
	//密钥更新
	private Triple3DesUtils desUtil;
	/**
	 * Key-update sender for updateKey output: sets YunpayHBApp.isKeyUpdateing while the request
	 * runs and clears it on each completion path, including exceptions in the HTTPS branch.
	 */
	public void doRequestCCB(final Context cxt, final Handler handler, String xml, final int msgwhat) {
		YunpayHBApp.isKeyUpdateing = true;
		// desUtil is initialised for one operation and cleared straight after, here and again
		// around decryption in the worker thread, so the encryption must complete before clear.
		desUtil.init(cxt);
		final String    cipherText  = desUtil.TripleDesEncrypt(xml, "UTF-8");
		desUtil.clear();
		// In production the ciphertext is posted as xmlstr over HTTPS; otherwise the same
		// ciphertext goes through PlatformController with TXCODE HCE001.
		if(HttpConstants.isISPRODUCTION()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpsManager httpsManager = new HttpsManager( cxt);
					Map<String, Object>    params = new HashMap<String, Object>();
					params.put("xmlstr", cipherText);
					String urlStr = "https://gateway.example/mobile/hceServlet";
					try {
						String result = httpsManager.postData(urlStr, params);
						YunpayHBApp.isKeyUpdateing = false;
						// An empty response is posted as NETWORKERROR with a message for the user;
						// a non-empty one is decrypted before being posted under msgwhat.
						if(TextUtils.isEmpty(result)){
							if(handler != null){
								Message msg = new Message();
								msg.what = NETWORKERROR;
								msg.obj = "后台系统暂未能处理您的请求，请稍后再试。";
								handler.sendMessage(msg);
							}
						} else  {
							desUtil.init(cxt);
							result = desUtil.TripleDesDecrypt(result,"UTF-8");
							desUtil.clear();
							if(handler != null){
								Message msg = new Message();
								msg.what = msgwhat;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						YunpayHBApp.isKeyUpdateing = false;
						if(handler != null){
							Message msg = new Message();
							msg.what = NETWORKERROR;
							msg.obj = e.getMessage();
							handler.sendMessage(msg);
						}
					}
				
				
				}
			}).start();
			
		}else{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("CCB_IBSVersion", CCB_IBSVersion));
			nameValuePair.add(new BasicNameValuePair("TXCODE", "HCE001"));
			nameValuePair.add(new BasicNameValuePair("xmlstr", cipherText));
			final HashMap<String, String> hashpa = arraylist2Hashmap(nameValuePair);
			new Thread(){
				public void run() {
					super.run();
					Looper.prepare();
					InitData initData=new InitData(cxt);
					initData.iniConfig(cxt);
					PlatformController.callInterface(cxt, hashpa, "CCB_UPDATEKEY_HCE", new PlatformController.Callback() {
					
						@Override
						public void onFinished(boolean flag, Object resultData) {
							// The flag is cleared before the result is checked, so it is reset on
							// success and failure alike.
							YunpayHBApp.isKeyUpdateing = false;
							if(flag){
								String result = (String) resultData;
								
								desUtil.init(cxt);
								result = desUtil.TripleDesDecrypt(result,"UTF-8");
								desUtil.clear();
								if(handler != null){
									Message msg = new Message();
									msg.what = msgwhat;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							}else{
								if(handler != null){
									Message msg = new Message();
									msg.what = NETWORKERROR;
									msg.obj = "";
									handler.sendMessage(msg);
								}
							}
							Looper.myLooper().quitSafely();
						}
					});	
					Looper.loop();
				};
			}.start(); 
		}
		
	}

	/**
	 * 密钥更新 新平台逻辑
	 * @param cxt
	 * @param handler
	 * @param xml
	 * @param msgwhat
	 */
	public void doRequestCCBNew(final Context cxt, final Handler handler, String xml, final int msgwhat) {
		// Sender for updateKeyNew output: the XML is Base64-encoded, embedded as COMMPKG in a
		// parameter string carrying TXCODE TC0001 and a branch id, and that whole string is
		// triple-DES encrypted.
		YunpayHBApp.isKeyUpdateing = true;
		String content  = Base64.encodeToString(xml.getBytes(), Base64.NO_WRAP);
		desUtil.init(cxt);
		String newCipherText = "&TXCODE=TC0001&BRANCHID=110000000&USERID=&COMMPKG="+content;
		final  String    cipherText  = desUtil.TripleDesEncrypt(newCipherText, "UTF-8");
		desUtil.clear();
		if(HttpConstants.isISPRODUCTION()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpsManager    httpsManager = new HttpsManager( cxt);
					Map<String, Object>    params = new HashMap<String, Object>();
					// The production route sends the ciphertext as ccbParam next to fixed
					// application, channel, version and system codes.
					params.put("APP_NAME", YunpayHBApp.mInstance.getPackName());
					params.put("MP_CODE", "01");
					params.put("SEC_VERSION", "1.4.2");
					params.put("SYS_CODE", "0130");
					params.put("ccbParam", cipherText);
					String urlStr = "https://gateway.example/mobile/commonProxy";
					try {
						String result = httpsManager.postData(urlStr, params);
						YunpayHBApp.isKeyUpdateing = false;
						if(TextUtils.isEmpty(result)){
							if(handler != null){
								Message msg = new Message();
								msg.what = NETWORKERROR;
								msg.obj = "";
								handler.sendMessage(msg);
							}
						} else  {
							desUtil.init(cxt);
							result = desUtil.TripleDesDecrypt(result,"UTF-8");
							desUtil.clear();
                            MyLog.i("密钥更新返回报文解密长度：" + (result == null ? 0 : result.length()));
							// A decrypted '-1' marks failure and is posted as it is; any other
							// non-null text is Base64-decoded back to the response XML before
							// posting.
							if(!"-1".equals(result) && result!=null){//失败时返回 -1
								result = new String((Base64.decode(result, Base64.NO_WRAP)));
							}
							if(handler != null){
								Message msg = new Message();
								msg.what = msgwhat;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						YunpayHBApp.isKeyUpdateing = false;
						if(handler != null){
							Message msg = new Message();
							msg.what = NETWORKERROR;
							msg.obj = e.getMessage();
							handler.sendMessage(msg);
						}
					}
				}
			}).start();
		}else {
			// Outside production the same ccbParam goes through PlatformController under
			// CCB_UPDATEKEY_HCE_NEW, with TXCODE QR0001 in the outer fields.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("CCB_IBSVersion", CCB_IBSVersion));
			nameValuePair.add(new BasicNameValuePair("TXCODE", "QR0001"));
			nameValuePair.add(new BasicNameValuePair("APP_NAME", YunpayHBApp.mInstance.getPackName()));
			nameValuePair.add(new BasicNameValuePair("MP_CODE", "01"));
			nameValuePair.add(new BasicNameValuePair("SEC_VERSION", "1.4.6"));
			nameValuePair.add(new BasicNameValuePair("SYS_CODE", "0130"));
			nameValuePair.add(new BasicNameValuePair("ccbParam", cipherText));
			final HashMap<String, String> hashpa = arraylist2Hashmap(nameValuePair);
			new Thread(){
				public void run() {
					super.run();
					Looper.prepare();
					InitData initData=new InitData(cxt);
					initData.iniConfig(cxt);
					PlatformController.callInterface(cxt, hashpa, "CCB_UPDATEKEY_HCE_NEW", new PlatformController.Callback() {
						
						@Override
						public void onFinished(boolean flag, Object resultData) {
							YunpayHBApp.isKeyUpdateing = false;
							if(flag){
								String result = (String) resultData;
								
								desUtil.init(cxt);
								result = desUtil.TripleDesDecrypt(result,"UTF-8");
								desUtil.clear();
                                MyLog.i("密钥更新返回报文解密长度：" + (result == null ? 0 : result.length()));
                                // The same '-1' check and Base64 decoding apply on this route.
                                if(!"-1".equals(result) && result!=null){//失败时返回 -1
                                    result = new String((Base64.decode(result, Base64.NO_WRAP)));
                                }
                                if(handler != null){
									Message msg = new Message();
									msg.what = msgwhat;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							}else{
								if(handler != null){
									Message msg = new Message();
									msg.what = NETWORKERROR;
									msg.obj = "";
									handler.sendMessage(msg);
								}
							}
							Looper.myLooper().quitSafely();
						}
					});	
					Looper.loop();
				};
			}.start(); 
		}
	}

	/**
	 * DPAN查询FPAN
	 *
	 * @param handler
	 * @param msgWhat
	 */
	public static void DPAN(final Context context,Handler handler,int msgWhat,String DCRD_NO,String bran ){
		// Looks up the account behind DCRD_NO (IC5315) following the pattern shared by the static
		// query methods below: sign, build the plaintext, encrypt it with eSafeLib, then post on a
		// thread.
		try {
			String txcode = "IC5315";
			String TM_LOG_NO = TSMRequest.getTMLOG();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
			params.add(new BasicNameValuePair("TM_LOG_NO", TM_LOG_NO));
			params.add(new BasicNameValuePair("DCRD_NO",DCRD_NO));
			params.add(new BasicNameValuePair("TXCODE", txcode));
			params.add(new BasicNameValuePair("open_bran",bran));
			params.add(new BasicNameValuePair("trad_bran",bran));

			// The signature covers TM_LOG_NO, the fixed terminal number and the card number, each
			// followed by '|'; the same TM_LOG_NO goes into the parameters so both sides match.
			String signDatas = TSMRequest.signBySoFile(TM_LOG_NO+"|"+"0201000000000A62"+"|"+DCRD_NO+"|");
			if(TextUtils.isEmpty(signDatas)){
				throw new Exception("数据签名异常");
			}
			params.add(new BasicNameValuePair("SIGNDATA", signDatas));
			HashMap<String, String> hashpa = arraylist2Hashmap(params);
			HashMap<String,String> hashParamsMap = new HashMap<String,String>();
			StringBuilder plainBuilder = new StringBuilder("");
			// Every parameter except TXCODE becomes key=value& in HashMap iteration order, not
			// list order; TXCODE travels unencrypted in the outer map instead.
			for (String key : hashpa.keySet()) {
				if (key.equals("TXCODE"))
					continue;

				String value = hashpa.get(key);
				MyLog.i("dpan查询fpan，MP5315上送报文 " + key + " " + value);
				plainBuilder.append(key).append("=").append(value).append("&");
			}
			// Dropping the trailing '&' needs at least one appended pair, which the fixed
			// parameters above always provide.
			plainBuilder.deleteCharAt(plainBuilder.length() - 1);//删除最后一个&

			// An empty encryption result aborts with the same exception text used for a failed
			// signature.
			String ccbParam = eSafeLib.getEncryptString(plainBuilder.toString().getBytes());
			if(TextUtils.isEmpty(ccbParam)){
				throw new Exception("数据签名异常");
			}
			hashParamsMap.put("ccbParam", ccbParam);
			hashParamsMap.put("TXCODE", txcode);
			hashParamsMap.put("SYS_CODE", "0760");
			hashParamsMap.put("MP_CODE", "01");
			hashParamsMap.put("APP_NAME", "com.chinamworld.main");
			hashParamsMap.put("SEC_VERSION", eSafeLib.getVersion());
			String url = HttpConstants.URL_CCB_KERNELPUBLIC_PRE + HttpConstants.URL_CCB_KERNELNAMESPACE_PRE;
			// The network call runs on its own thread; success posts the response and an exception
			// posts its message, both under msgWhat, so the caller tells them apart by content
			// only.
			new Thread(){
				public void run() {
					try {
						String result = eSafeLib.PostString(context, url, hashParamsMap);
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = result;
						MyLog.i(result);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				};
			}.start();
		} catch (Exception e) {
			// Failures before the thread starts (signing, encryption, missing data) post 'Network
			// Error!' under msgWhat.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 密码验证
	 * @param cardpwd
	 */
	public static void VerifyPwd(final String cardpwd, final MineCard mCard,final Context mContext,final Handler handler,final int msgWhat,boolean isDebit){
		try {
			// Password check (IC1041): card kind '01' uses the device card number and '02' the
			// physical one; any other kind sends an empty CRD_NO.
			String txcode = "IC1041";//用户及交易密码验证
			
			String dPan = "";
			final String cardStyle = mCard.getCardKind();
			if("01".equals(cardStyle)){
				dPan = mCard.getdPan();
			}else if("02".equals(cardStyle)){
				dPan = mCard.getfPan();
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String TM_LOG_NO = TSMRequest.getTMLOG();
			params.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
			params.add(new BasicNameValuePair("TM_LOG_NO", TM_LOG_NO));
			params.add(new BasicNameValuePair("PSWD", cardpwd));
			
			params.add(new BasicNameValuePair("CRD_NO", dPan));
			params.add(new BasicNameValuePair("EXPD_DT", getValidate(mCard.getValidDate())));
			params.add(new BasicNameValuePair("CRD_SEQ_NO", ""));
				
			// SERVER_POINT_CODE is 971 for debit and 972 otherwise.
			if (isDebit) {
				params.add(new BasicNameValuePair("SERVER_POINT_CODE", "971"));
			} else {
				params.add(new BasicNameValuePair("SERVER_POINT_CODE", "972"));
			}
			params.add(new BasicNameValuePair("IC_DATA", ""));
			
			params.add(new BasicNameValuePair("TXCODE", txcode));
			
			String mpbranch = mCard.getPanInstCode();
			params.add(new BasicNameValuePair("open_bran",mpbranch));
			params.add(new BasicNameValuePair("trad_bran",mpbranch));//开卡机构，交易机构

			String signDatas = TSMRequest.signBySoFile(TM_LOG_NO+"|"+"0201000000000A62"+"|"+dPan+"|");
			if(TextUtils.isEmpty(signDatas)){
				throw new Exception("数据签名异常");
			}
			params.add(new BasicNameValuePair("SIGNDATA", signDatas));
			
			HashMap<String, String> hashpa = arraylist2Hashmap(params);
			//报文加密
			HashMap<String,String> hashParamsMap = new HashMap<String,String>();
			StringBuilder plainBuilder = new StringBuilder("");
			for (String key : hashpa.keySet()) {
				if (key.equals("TXCODE"))
					continue;

				String value = hashpa.get(key);
				// The log masks PSWD; other values are logged as they are.
				MyLog.i("验密上送报文 " + key + " " + ("PSWD".equals(key) ? "******" : value));
				plainBuilder.append(key).append("=").append(value).append("&");
			}
			plainBuilder.deleteCharAt(plainBuilder.length() - 1);//删除最后一个&

			String ccbParam = eSafeLib.getEncryptString(plainBuilder.toString().getBytes());
			if(TextUtils.isEmpty(ccbParam)){
				throw new Exception("数据签名异常");
			}
			hashParamsMap.put("ccbParam", ccbParam);
			hashParamsMap.put("TXCODE", txcode);
			hashParamsMap.put("SYS_CODE", "0760");
			hashParamsMap.put("MP_CODE", "01");
			hashParamsMap.put("APP_NAME", "com.chinamworld.main");
			hashParamsMap.put("SEC_VERSION", eSafeLib.getVersion());
			String url = HttpConstants.URL_CCB_KERNELPUBLIC_PRE + HttpConstants.URL_CCB_KERNELNAMESPACE_PRE;
			new Thread() {
				public void run() {
					try {
						String result = eSafeLib.PostString(mContext, url, hashParamsMap);
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}

				;
			}.start();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 账单信息查询
	 */
	public static void QueryCreditInfo(final String cardpwd,final MineCard mCard,final Context mContext,final Handler handler,final int msgWhat,boolean isDebit){
		try {
			// Bill summary query (IC3801) with the same card number choice as VerifyPwd and a
			// fixed service point code of 012; isDebit is not read.
			String txcode = "IC3801";//账单信息查询
			String dPan = "";
			final String cardStyle = mCard.getCardKind();
			if("01".equals(cardStyle)){
				dPan = mCard.getdPan();
			}else if("02".equals(cardStyle)){
				dPan = mCard.getfPan();
			}
			MyLog.i("cardNum = " + mCard.getfPan() + ", cardKind = " + mCard.getCardKind());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String TM_LOG_NO = TSMRequest.getTMLOG();
			params.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
			params.add(new BasicNameValuePair("TM_LOG_NO", TM_LOG_NO));
			params.add(new BasicNameValuePair("PSWD", cardpwd));
			
			params.add(new BasicNameValuePair("CRD_NO", dPan));
			params.add(new BasicNameValuePair("EXPD_DT", getValidate(mCard.getValidDate())));
			// EXPD_DT is added twice and arraylist2Hashmap keeps the later pair, so the empty
			// value is the one sent.
			params.add(new BasicNameValuePair("EXPD_DT", ""));
			params.add(new BasicNameValuePair("CRD_SEQ_NO", ""));
			
			
			params.add(new BasicNameValuePair("SERVER_POINT_CODE", "012"));
			params.add(new BasicNameValuePair("IC_DATA", ""));
			
			params.add(new BasicNameValuePair("TXCODE", txcode));
			
			String mpbranch =mCard.getPanInstCode();
			params.add(new BasicNameValuePair("open_bran",mpbranch));
			params.add(new BasicNameValuePair("trad_bran",mpbranch));//开卡机构，交易机构

			String signDatas = TSMRequest.signBySoFile(TM_LOG_NO+"|"+"0201000000000A62"+"|"+dPan+"|");
			if(TextUtils.isEmpty(signDatas)){
				throw new Exception("数据签名异常");
			}
			params.add(new BasicNameValuePair("SIGNDATA", signDatas));
			HashMap<String, String> hashpa = arraylist2Hashmap(params);
			//新平台加密报文及请求
			HashMap<String,String> hashParamsMap = new HashMap<String,String>();
			StringBuilder plainBuilder = new StringBuilder("");
			for (String key : hashpa.keySet()) {
				if (key.equals("TXCODE"))
					continue;

				String value = hashpa.get(key);
				MyLog.i("IC3801params " + key + " " + ("PSWD".equals(key) ? "******" : value));
				plainBuilder.append(key).append("=").append(value).append("&");
			}
			plainBuilder.deleteCharAt(plainBuilder.length() - 1);

			String ccbParam = eSafeLib.getEncryptString(plainBuilder.toString().getBytes());
			if(TextUtils.isEmpty(ccbParam)){
				throw new Exception("数据签名异常");
			}
			hashParamsMap.put("ccbParam", ccbParam);
			hashParamsMap.put("TXCODE", txcode);
			hashParamsMap.put("SYS_CODE", "0760");
			hashParamsMap.put("MP_CODE", "01");
			hashParamsMap.put("APP_NAME", "com.chinamworld.main");
			hashParamsMap.put("SEC_VERSION", eSafeLib.getVersion());
			String url = HttpConstants.URL_CCB_KERNELPUBLIC_PRE + HttpConstants.URL_CCB_KERNELNAMESPACE_PRE;
			new Thread() {
				public void run() {
					try {
						String result = eSafeLib.PostString(mContext, url, hashParamsMap);
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}

				;
			}.start();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}
	}
	/**
	 * 账单明细查询
	 *
	 * @param cardpwd
	 * @param handler
	 * @param msgWhat
	 */
	public static void Zhangdanchaxun(final String cardpwd,final  MineCard mCard,final  Context mContext,
                                      final  Handler handler,final  int msgWhat){
		try {
			// Bill detail query (IC3802): CRD_NO is the physical card number, while the branch
			// codes come from the stored record found by the device card number, which must exist
			// or the catch posts an error.
			String txcode = "IC3802";//账单详细信息查询
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String TM_LOG_NO = TSMRequest.getTMLOG();
			String pan = mCard.getfPan();
			params.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
			params.add(new BasicNameValuePair("TM_LOG_NO", TM_LOG_NO));
			params.add(new BasicNameValuePair("PSWD", cardpwd));
			params.add(new BasicNameValuePair("CRD_NO", pan));
			params.add(new BasicNameValuePair("EXPD_DT", getValidate(mCard.getValidDate())));
			// As in QueryCreditInfo, this later empty EXPD_DT replaces the formatted one in the
			// map.
			params.add(new BasicNameValuePair("EXPD_DT", ""));
			params.add(new BasicNameValuePair("CRD_SEQ_NO", ""));
			
			
			params.add(new BasicNameValuePair("SERVER_POINT_CODE", "012"));
			params.add(new BasicNameValuePair("IC_DATA", ""));
			
			params.add(new BasicNameValuePair("TXCODE", txcode));
			
			String dPan = mCard.getdPan();
			HCECardModel model = HCECardModel.getHCECardByCardNo(mContext, dPan);
			
			String mpbranch =model.panInstCode;
			params.add(new BasicNameValuePair("open_bran",mpbranch));
			params.add(new BasicNameValuePair("trad_bran",mpbranch));//开卡机构，交易机构
			
			String signDatas = TSMRequest.signBySoFile(TM_LOG_NO+"|"+"0201000000000A62"+"|"+pan+"|");
			
			if(TextUtils.isEmpty(signDatas)){
				throw new Exception("数据签名异常");
			}
			params.add(new BasicNameValuePair("SIGNDATA", signDatas));
			
			HashMap<String, String> hashpa = arraylist2Hashmap(params);
			HashMap<String,String> hashParamsMap = new HashMap<String,String>();
			StringBuilder plainBuilder = new StringBuilder("");
			for (String key : hashpa.keySet()) {
				if (key.equals("TXCODE"))
					continue;

				String value = hashpa.get(key);
				MyLog.i("IC3802params " + key + " " + ("PSWD".equals(key) ? "******" : value));
				plainBuilder.append(key).append("=").append(value).append("&");
			}
			plainBuilder.deleteCharAt(plainBuilder.length() - 1);

			String ccbParam = eSafeLib.getEncryptString(plainBuilder.toString().getBytes());
			if(TextUtils.isEmpty(ccbParam)){
				throw new Exception("数据签名异常");
			}
			hashParamsMap.put("ccbParam", ccbParam);
			hashParamsMap.put("TXCODE", txcode);
			hashParamsMap.put("SYS_CODE", "0760");
			hashParamsMap.put("MP_CODE", "01");
			hashParamsMap.put("APP_NAME", "com.chinamworld.main");
			hashParamsMap.put("SEC_VERSION", eSafeLib.getVersion());
			String url = HttpConstants.URL_CCB_KERNELPUBLIC_PRE + HttpConstants.URL_CCB_KERNELNAMESPACE_PRE;
			new Thread() {
				public void run() {
					try {
						String result = eSafeLib.PostString(mContext, url, hashParamsMap);
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}

				;
			}.start();
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 
	 * @param mPayPassword	账户交易密码
	 * @param hceCardModel	转出卡的HCE001数据
	 * @param mTransferAccountBean	转入账户信息
	 * @param mContext
	 * @param handler
	 * @param msgWhat
	 * @param isDebit
	 */
	public static void TransferWithinBank(final String mPayPassword,final HCE001 hceCardModel, final  TransferBean mTransferAccountBean
			, final Context mContext, final Handler handler, final int msgWhat, final boolean isDebit) {

		try {
			// Transfer (IC1601) from the card in mTransferAccountBean to its collection account,
			// using the stored record and field 55 carried by hceCardModel.
			String txcode = "IC1601";//转账交易

			String TM_LOG_NO = TSMRequest.getTMLOG();

			HCECardModel model = hceCardModel.getHceCardModel();

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
			params.add(new BasicNameValuePair("TM_LOG_NO", TM_LOG_NO));
			params.add(new BasicNameValuePair("PSWD", mPayPassword));

			params.add(new BasicNameValuePair("CRD_NO", mTransferAccountBean.getdPan()));// card number
			// The formatted amount has every comma removed, so '1,234.50' becomes '1234.50'; that
			// same text goes into AMT and into the signature.
			String str = UtilTool.FormatMoney(mTransferAccountBean.getAmt());
			String strDou = str.replaceAll(",", "");
			params.add(new BasicNameValuePair("AMT", strDou));
			String validateTime = mTransferAccountBean.getValidateDate();
			params.add(new BasicNameValuePair("EXPD_DT", getValidate(validateTime)));

			// CRD_SEQ_NO is '0' followed by the hex form of the stored 5F34 bytes.
			String SN = "0" + HandleData.bytesToHexString1(model.PSN_5F34);

			params.add(new BasicNameValuePair("CRD_SEQ_NO", SN));//卡片序列号---在安全岛获取的5F34值
			
			params.add(new BasicNameValuePair("SERVER_POINT_CODE", "971"));
			params.add(new BasicNameValuePair("IC_DATA", hceCardModel.getField55()));
			params.add(new BasicNameValuePair("COLA_CRD_NO",  mTransferAccountBean.getCollectionPan()));// account number
			params.add(new BasicNameValuePair("TXCODE", txcode));

			String mpbranch = model.panInstCode;
			params.add(new BasicNameValuePair("open_bran", mpbranch));
			params.add(new BasicNameValuePair("trad_bran", mpbranch)); //开卡机构，交易机构

			// This signature also covers the collection account and amount in the order
			// card|collection|amount|, so both must match the values sent in the parameters.
			String signDatas = TSMRequest.signBySoFile(TM_LOG_NO + "|" + "0201000000000A62" + "|" + mTransferAccountBean.getdPan() + "|" +  mTransferAccountBean.getCollectionPan() + "|" + strDou + "|");

			if (TextUtils.isEmpty(signDatas)) {
				throw new Exception("数据签名异常");
			}
			params.add(new BasicNameValuePair("SIGNDATA", signDatas));

			HashMap<String, String> hashpa = arraylist2Hashmap(params);

			HashMap<String,String> hashParamsMap = new HashMap<String,String>();
			StringBuilder plainBuilder = new StringBuilder("");
			for (String key : hashpa.keySet()) {
				if (key.equals("TXCODE"))
					continue;

				String value = hashpa.get(key);
				MyLog.i("IC1601params " + key + " " + ("PSWD".equals(key) ? "******" : value));
				plainBuilder.append(key).append("=").append(value).append("&");
			}
			plainBuilder.deleteCharAt(plainBuilder.length() - 1);
			String plainStr = plainBuilder.toString();
			String ccbParam = eSafeLib.getEncryptString(plainStr.getBytes());
			if (TextUtils.isEmpty(ccbParam)) {
				throw new Exception("数据签名异常");
			}
			hashParamsMap.put("ccbParam", ccbParam);
			hashParamsMap.put("TXCODE", txcode);
			hashParamsMap.put("SYS_CODE", "0760");
			hashParamsMap.put("MP_CODE", "01");
			hashParamsMap.put("APP_NAME", "com.chinamworld.main");
			hashParamsMap.put("SEC_VERSION", eSafeLib.getVersion());
			String url = HttpConstants.URL_CCB_KERNELPUBLIC_PRE + HttpConstants.URL_CCB_KERNELNAMESPACE_PRE;
			new Thread() {
				public void run() {
					try {
						String result = eSafeLib.PostString(mContext, url, hashParamsMap);
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}
			}.start();
		} catch (Exception e) {
			MyLog.i("转账异常\n");
			e.printStackTrace();
			Message msg = new Message();
			// Errors before sending are posted as PROCESSERROR rather than msgWhat, unlike the
			// other query methods.
			msg.what = PROCESSERROR;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Returns the first four characters of the validity date, or an empty string for empty input;
	 * a null or shorter input throws, which each caller's catch turns into an error message.
	 */
	private static String getValidate(String validateTime) {
		String validate = "";
		if(!"".equals(validateTime)){
			validate = validateTime.substring(0, 4);
			StringBuilder validateStr = new StringBuilder(validate);
			validate = validateStr.toString();
		}
		return validate;
	}



/**
 * Card information query (IC0154) by device card number, with empty password and service point and
 * a fixed branch code.
 */
public static void QueryCardInfo( final MineCard mCard,final Context mContext,final Handler handler,final int msgWhat) {
		try {
			String txcode = "IC0154";
			
			String TM_LOG_NO = TSMRequest.getTMLOG();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("terminal_sn", "0201000000000A62"));
			params.add(new BasicNameValuePair("TM_LOG_NO", TM_LOG_NO));
			params.add(new BasicNameValuePair("PSWD", ""));

			params.add(new BasicNameValuePair("CRD_NO", mCard.getdPan()));// card number
			params.add(new BasicNameValuePair("EXPD_DT", getValidate(mCard.getValidDate())));

			params.add(new BasicNameValuePair("CRD_SEQ_NO",""));

			
			params.add(new BasicNameValuePair("SERVER_POINT_CODE", ""));
			params.add(new BasicNameValuePair("IC_DATA", ""));

			params.add(new BasicNameValuePair("TXCODE", txcode));

			// 开卡机构和交易机构
			String mpbranch = "540000000";
			params.add(new BasicNameValuePair("open_bran", mpbranch));
			params.add(new BasicNameValuePair("trad_bran", mpbranch));

			String signDatas = TSMRequest.signBySoFile(TM_LOG_NO + "|" + "0201000000000A62" + "|" + mCard.getdPan()+ "|");

			if (TextUtils.isEmpty(signDatas)) {
				throw new Exception("签名异常");
			}
			params.add(new BasicNameValuePair("SIGNDATA", signDatas));

			HashMap<String, String> hashpa = arraylist2Hashmap(params);

			HashMap<String,String> hashParamsMap = new HashMap<String,String>();
			StringBuilder plainBuilder = new StringBuilder("");
			for (String key : hashpa.keySet()) {
				if (key.equals("TXCODE"))
					continue;

				String value = hashpa.get(key);
				MyLog.i("IC0154查询信息，上送报文 " + key + " " + value);
				plainBuilder.append(key).append("=").append(value).append("&");
			}
			plainBuilder.deleteCharAt(plainBuilder.length() - 1);

			String ccbParam = eSafeLib.getEncryptString(plainBuilder.toString().getBytes());
			if (TextUtils.isEmpty(ccbParam)) {
				throw new Exception("签名异常");
			}
			hashParamsMap.put("ccbParam", ccbParam);
			hashParamsMap.put("TXCODE", txcode);
			hashParamsMap.put("SYS_CODE", "0760");
			hashParamsMap.put("MP_CODE", "01");
			hashParamsMap.put("APP_NAME", "com.chinamworld.main");
			hashParamsMap.put("SEC_VERSION", eSafeLib.getVersion());
			String url = HttpConstants.URL_CCB_KERNELPUBLIC_PRE + HttpConstants.URL_CCB_KERNELNAMESPACE_PRE;
			new Thread() {
				public void run() {
					try {
						String result = eSafeLib.PostString(mContext, url, hashParamsMap);
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = msgWhat;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * @return 6位TMLOG (HHmmss + 3位随机数，取末6位)
	 * 
	 */
	public static String getTMLOG() {
		// Joins HHmmss with a three-digit random number and keeps the last six characters: at
		// 14:30:52 with 7 drawn, '143052' plus '007' gives '052007', i.e. the last minute digit,
		// the seconds and the random part.
		Random random=new Random();
		int rand = Math.abs(random.nextInt())%1000;
		String result = rand+"";
		if (result.length() == 1) {
			result = "00" + result;
		} else if (result.length() == 2) {
			result = "0" + result;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		String stime = sdf.format(new Date());
		String tmlog = stime + result;
		tmlog = tmlog.substring(tmlog.length()-6);
		return tmlog;
	}

	/**
	 * 交易明细查询
	 *
	 * @param cardNo
	 * @param pageJumpForJourn
	 * @param info
	 * @param mContext
	 * @param handler
	 * @param msgWhat
	 * @param mbranch
	 */
	public static void QueryTradeLog(String cardNo, String pageJumpForJourn, final CardTradeLogBean info, final Context mContext, final Handler handler,
			final int msgWhat, String mbranch) {
		// Transaction log query (CR0509600) sent by another route: the parameters become XML that
		// is DES-encoded and Base64-encoded into POS_PKG, then posted with TXCODE IP1001 without
		// the eSafeLib parameter encryption used above.
		try {

			String txcode = "CR0509600";//（信用卡联机交易查询）
			String TM_LOG_NO = TSMRequest.getTMLOG();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("SYS_TX_CODE", txcode));
			params.add(new BasicNameValuePair("TM_LOG_NO", TM_LOG_NO));
			
			params.add(new BasicNameValuePair("CRD_NO", cardNo));// card number
			params.add(new BasicNameValuePair("INM_MSG_STATUS", info.getInm_msg_status()));
			params.add(new BasicNameValuePair("INM_PAGE_UP_DOWN", info.getInm_page_up_down()));
			// Page key bounds are sent only when a start key is present; the end key then goes
			// along even if empty.
			if(!TextUtils.isEmpty(info.getInm_page_sta_key())){
				params.add(new BasicNameValuePair("INM_PAGE_STA_KEY", info.getInm_page_sta_key()));
				params.add(new BasicNameValuePair("INM_PAGE_END_KEY", info.getInm_page_end_key()));
			}
			params.add(new BasicNameValuePair("PAGE_JUMP", pageJumpForJourn));
			params.add(new BasicNameValuePair("INM_ITI_ID", info.getInm_iti_id()));
			params.add(new BasicNameValuePair("BRH_NO", mbranch));
			
			
			params.add(new BasicNameValuePair("STRT_DT", info.getStartTime()));
			params.add(new BasicNameValuePair("END_DT", info.getEndTime()));
			params.add(new BasicNameValuePair("CNSPN_ACCT_NO", "0"));
			// The parameters pass through arraylist2Hashmap, so element order is the HashMap's;
			// the XML declaration is prepended by hand.
			String xmlstr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+XmlCreator.createXML2String("", arraylist2Hashmap(params));

             MyLog.i("查询交易明细报文："+xmlstr);

			//=========加密=================
			
		 String posPkgTXINFO = HandleData.bytesToHexString1(xmlstr.getBytes());
			// The XML bytes (default charset) are written as hex, encoded by Des, and the hex
			// result is turned back into bytes for Base64.
			posPkgTXINFO = Des.encode(posPkgTXINFO);
			MyLog.i("pos——pkg加密之后密文：" + posPkgTXINFO);

			String posPkg = Base64.encodeToString(HandleData.HexString2Bytes(posPkgTXINFO), Base64.NO_WRAP);

			//==========request_sn pos_pkg需要base64加密后的字符串
            LinkedHashMap<String, String> Request = new LinkedHashMap<String, String>();
            Request.put("REQUEST_SN",getRequest_sn());
            Request.put("POS_PKG", posPkg);
            Request.put("POS_NO","0201000000000A62");
            xmlstr = XmlCreator.createXML2String("", Request);

            // params is reused: after clearing it holds only the outer request fields.
            params.clear();
            params.add(new BasicNameValuePair("CCB_IBSVersion", "V5"));
            params.add(new BasicNameValuePair("TXCODE", "IP1001"));
            params.add(new BasicNameValuePair("xmlstr", xmlstr));
            params.add(new BasicNameValuePair("CHANNEL_ID", "11"));
            final HashMap<String, String> hashpa = arraylist2Hashmap(params);

            // Only the outer fields are logged; the plaintext XML was logged before encryption.
            printURL(hashpa);
            String url = HttpConstants.URL_CCB_KERNELPUBLIC_PRE + HttpConstants.URL_CCB_KERNELNAMESPACE_PRE;
            new Thread() {
                public void run() {
                    try {
                        String result = eSafeLib.PostString(mContext, url, hashpa);
                        Message msg = new Message();
                        msg.what = msgWhat;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = msgWhat;
                        msg.obj = e.getMessage();
                        handler.sendMessage(msg);
                    }
                }


            }.start();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = "Network Error!";
			handler.sendMessage(msg);
		}
	}

	public String getCardType() {
		return cardType;
	}

	/**
	 * Changes which elements verifyID sends, the productCode chosen in appApply, the header's
	 * accountType and whether notifyResult clears mapStatus.
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getfPan() {
		return fPan;
	}

	public void setfPan(String fPan) {
		this.fPan = fPan;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getId_no() {
		return id_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	/**
	 * Also changes terminalID in every later header and the cardinfo value in verifyID.
	 */
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getCvv2() {
		return cvv2;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}
	
	/**
	 * Logs and returns the pairs as key=value joined by '&' after a fixed heading; with an empty
	 * map the final substring removes the heading's trailing newline instead of an '&'.
	 */
	public static String printURL(HashMap<String, String> para){
		String result="请求URL为：\n";
		Iterator iterator = para.keySet().iterator();
		String key = null;
		String value = null;
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			value = para.get(key);
			result += key;
			result += "=";
			result += value;
			result += "&";
		}
		result = result.substring(0, result.length() - 1);
		MyLog.i(result);
		return result;
	}

	/**
	 * Also switches this instance to the isFromDragonPay header variant; no shown method sets the
	 * flag back, so only a new instance returns to the default header.
	 */
	public void setTrustCode(String trustCode) {
		this.trustCode = trustCode;
		this.isFromDragonPay = true;
	}
}
