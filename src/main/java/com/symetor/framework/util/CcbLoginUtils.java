/*
 * Rewrites the host part of a page URL after login, when the setvar values P1URL and P1TXCODES are
 * both set and the transaction code is listed. replaceUrl drives the checks: isTransformUrl gates
 * the feature, NP0013 is left alone unless its flag matches, and replaceUrlForNewTimesTxcode
 * supplies the replacement base.
 */
package com.symetor.framework.util;

/**
 * 该类提供对登录后显示的页面地址进行替换的方法
 */
@Deprecated
public class CcbLoginUtils {
	/**
	 * 我的账户№代码
	 */
	private static final String NP0013 = "NP0013";
	
	/**
	 * 我的账户№代码判断标识
	 */
	private static final String MY_ACCOUNT_NP0013_FLAG = "isRepalceNewUrl";
	
	/**
	 * 判断是否执行地址转换；
	 */
	public static boolean isTransformUrl() {
		String urls = CcbSetvarUtils.getSetValue("P1URL", true);
		if (urls != null && !"".equals(urls)) {
			String txcodes = CcbSetvarUtils.getSetValue("P1TXCODES", true);
			if (txcodes != null && !"".equals(txcodes)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * 根据新替换地址的txcode获取新的地址；
	 * 
	 * 只要能获取到此值，说明都是一个新备份地址；
	 */
	public static String replaceUrlForNewTimesTxcode(String txcode) {
		String url = "";
		if (txcode == null || "".equals(txcode))
			return url;
		
		url = CcbSetvarUtils.getSetValue("P1URL", true);
		// The match below is a plain substring test on the whole P1TXCODES string, so a code that
		// is part of a longer listed code also matches.
		String txcodes = CcbSetvarUtils.getSetValue("P1TXCODES", true);
		
		//判断对应的地址是否需要替换；
		if (txcodes.contains(txcode)) {
			return url;
		}
		return "";
	}
	
	
	/**
	 * 根据txcode对下一页面地址进行替换；
	 * @param txcode  txcode
	 * 
	 * @param url  调用接口的url
	 * 
	 * @param flags  页面标识
	 */
	public static String replaceUrl(String txcode,String url,String flags) {
		//只有满足应用更换地址才可以进行替换
		if (!isTransformUrl())
			return url;
		if (url == null || "".equals(url))
			return url;
		
		if (NP0013.equals(txcode)) {
			//我的账户NP0013锁定
			if (!MY_ACCOUNT_NP0013_FLAG.equals(flags)) {
				return url;
			}
		}
		
		//进行地址替换的判断；
		String replaceUrl = replaceUrlForNewTimesTxcode(txcode);
		
		if (replaceUrl == null || "".equals(replaceUrl)) {
			return url;
		}
		
		//1:找到要替换地址的HOST起始位置
		int hostFirstIndex = url.indexOf("//");
		if (hostFirstIndex == -1)
			return url;
		
		hostFirstIndex=hostFirstIndex+2;
		//2:找到要替换地址的HOST结束位置
		int hostLastIndex = url.indexOf("/",hostFirstIndex);
		if (hostLastIndex == -1) {
			return url;
		}
		
		//3:用新地址拼接原URL的路径部分
		String transformUrl = replaceUrl + url.substring(hostLastIndex);
		return transformUrl;
	}

}
