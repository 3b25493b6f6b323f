/*
 * Helpers for cleaning and classifying server response text. subStr uses checkLastFlag to drop a
 * dangling final comma, then strips a trailing semicolon or comma. The other methods classify
 * portal maps, charset settings and HTML error pages, and retHTMLErrMsg turns an error page into a
 * brace-delimited string.
 */
package com.symetor.mobile.platform.utils;

import com.symetor.common.log.MbsLogManager;

import android.text.TextUtils;

import java.util.HashMap;

public class PlatformUtils {

	/**
	 * 检查json字符串里最后一个逗号之后是否没有冒号
	 * 
	 * @param json
	 */
	public static boolean checkLastFlag(String json) {
		boolean ret = false;
		int commaIndex = json.lastIndexOf(",");
		// A comma at index 0 is ignored. For example, {"a":1,} gives true because no colon follows
		// the last comma, while {"a":1,"b":2} gives false.
		if (commaIndex > 0) {
			String tempSubParam = json.substring(commaIndex,
					json.length());
			int indexOfColon = tempSubParam.indexOf(":");
			ret = indexOfColon < 0 ? true : false;
		}
		return ret;
	}

	/**
	 * 把json处理成可以解析的json
	 *
	 * @param string
	 */
	public static String subStr(String string) {
		StringBuilder strbuilder = new StringBuilder();
		String temp = "";
		if (string == null) {
			temp = "";
		} else {
			temp = string.trim();
		}
		if (temp != null && temp.length() > 0) {
			// Only the last comma is removed, so [{"a":1},] becomes [{"a":1}]. Null input ends up
			// as "".
			if (checkLastFlag(temp)) {
				int commaIndex = temp.lastIndexOf(",");
				temp = strbuilder.append(temp.substring(0, commaIndex))
						.append(temp.substring(commaIndex + 1, temp.length()))
						.toString();
			}
		}
		// The semicolon is checked first, so input ending in ",;" loses both characters.
		if (temp != null && temp.endsWith(";")) {
			temp = temp.substring(0, temp.length() - 1);
		}
		if (temp != null && temp.endsWith(",")) {
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;
	}

	/**
	 * 判断非硬编码的交易
	 *
	 * @param mapPortal
	 */
	public static int checkNoTxcodeType(HashMap<String, String> mapPortal) {
		int type;
		// PIC_URL takes precedence over APP_VERSION, and 3 means neither is non-empty. A null map
		// throws.
		if (mapPortal.get("PIC_URL") != null
				&& mapPortal.get("PIC_URL").length() > 0) {
			type = 1;
		} else if (mapPortal.get("APP_VERSION") != null
				&& mapPortal.get("APP_VERSION").length() > 0) {
			type = 2;
		} else {
			type = 3;
		}
		return type;
	}

	/**
	 * 校验服务器返回的编码形式，是否为iso或者gbk，是的话，返回true
	 *
	 * @param curTxattr 当前交易
	 * @param curCharset 当前编码
	 * @return 对应当前交易编码返回true，否则false
	 */
	public static boolean checkResonseEncoder(HashMap<String, String> curTxattr,String curCharset) {
		if (!(curTxattr == null || TextUtils.isEmpty(curCharset))) {
			String strResponseEncode = curTxattr.get("ENCODE_ISO_GBK");
			// This is a substring test, so "GBK" matches a setting such as "ISO-8859-1,GBK".
			if ((null != strResponseEncode)
					&& strResponseEncode.contains(curCharset)) {
				MbsLogManager.logD("checkResonseEncoder::::" + strResponseEncode + ":"
						+ curCharset);
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为服务端返回的html报错页面
	 *
	 * @param responseStr
	 */
	public static boolean checkHtmlErrorPage(String responseStr) {
		if (responseStr != null && responseStr.contains("<html>")
				&& responseStr.contains("</html>")
				&& responseStr.contains("<ErrCode>")) {
			return true;
		}
		return false;
	}

	/**
	 * 处理服务端返回的html报错代码
	 *
	 * @param responseStr
	 */
	public static String retHTMLErrMsg(String responseStr) {
		if (responseStr == null || "".equals(responseStr.trim())) {
			return "";
		}
		int startIndex0 = responseStr.indexOf("<ErrCode>");
		int endIndex0 = responseStr.indexOf("</ErrCode>");
		int startIndex1 = responseStr.indexOf("<ErrMsg>");
		int endIndex1 = responseStr.indexOf("</ErrMsg>");
		String errCode = "";
		String errMsg = "";
		// The offsets 9 and 8 are the lengths of the opening tags. For example,
		// <ErrCode>E1</ErrCode>...<ErrMsg>bad</ErrMsg> gives
		// {SUCCESS:false,ErrCode:E1,ErrMsg:bad}. If either opening tag is missing, both values
		// stay empty.
		if (!(startIndex0 == -1 || startIndex1 == -1)) {
			errCode = responseStr.substring(startIndex0 + 9, endIndex0);
			errMsg = responseStr.substring(startIndex1 + 8, endIndex1);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("{SUCCESS:false,ErrCode:").append(errCode).append(",ErrMsg:")
				.append(errMsg).append("}");
		return sb.toString();
	}

}
