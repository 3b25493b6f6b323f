/*
 * Parses a two-layer XML reply with a SAX reader: the outer response is read into a map, and when
 * its return code passes, its POS_PKG field is Base64-decoded and parsed as the inner message.
 * responseStauts checks the outer layer and TSMTradeStauts checks the inner status code.
 */
package Utils;

import Log.BTCLogManager;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequest;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public class ICMPProcessor {
	
	/**
	 * An empty string yields null. When the outer status check fails the method also returns null,
	 * because rslt is only set after that check passes. On success the inner map is returned.
	 */
	public static HashMap<String,String> ParseICMP(String icmpRslt){
		HashMap<String,String> rslt = null;
		HashMap<String,String> rsltICMP = null;
		XmlReadRequest xmlReader = null;
		String tsmPayload = "";
		try{
			if(icmpRslt.equals("")){
				return null;
			}else {
				xmlReader=new XmlReadRequest();
				rsltICMP = xmlReader.readXmlBySAX(new ByteArrayInputStream(icmpRslt.getBytes()));
				if (responseStauts(rsltICMP)){
					// 解析内层报文失败时返回外层报文
					rslt = rsltICMP;
					tsmPayload = rsltICMP.get("POS_PKG");
					// Decoding uses NO_WRAP; the decoded bytes become text through the platform
					// default charset, and so does getBytes in the next parse.
					byte[] decode = Base64.decode(tsmPayload, Base64.NO_WRAP);
				    String temp =  new String(decode);
				    BTCLogManager.logI(temp);
				    
					rslt = xmlReader.readXmlBySAX(new ByteArrayInputStream(temp.getBytes()));
					if (!TSMTradeStauts(rslt)) {
						if (rslt.get("statusInfo").equals("ECC01")) {
						}
					}
					return rslt;
				}else {
					return rslt;
				}	
			}			
		}
		catch(Exception e){
			e.printStackTrace();
			return rslt;
		}		
	}	
	// 判断定长连接返回消息是否正常
	public static boolean responseStauts(HashMap<String,String> respString) {
		// Accepts a RETURN_CODE of "0" or "0000" and also requires POS_PKG to be present, since
		// ParseICMP decodes that field next.
		if (respString.containsKey("RETURN_CODE") && (respString.get("RETURN_CODE").equals("0") 
				|| respString.get("RETURN_CODE").equals("0000")) && respString.containsKey("POS_PKG")) {
			return  true;
		}
		else {
			return false;
		}
	}
	
	// 与TSM交易成功的标志
	public static boolean TSMTradeStauts(HashMap<String,String> ret){
		// Only a statusCode of "0000" counts as success; a missing key returns false.
		if (ret.containsKey("statusCode") && ret.get("statusCode").equals("0000")) {
			return true;
		}
		else {
			return false;
		}
	}
}
