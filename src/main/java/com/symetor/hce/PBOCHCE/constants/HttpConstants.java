/*
 * Holds the key-update and kernel gateway addresses, plus a mutable static flag that
 * getUpdateKeyAdr reads to choose between the production and test key-update address.
 */
package com.symetor.hce.PBOCHCE.constants;

public class HttpConstants {
	
	/**
	 * 是否连接生产环境
	 */
	private static boolean ISPRODUCTION = true;
	
	public static boolean isISPRODUCTION() {
		return ISPRODUCTION;
	}
	public static void setISPRODUCTION(boolean iSPRODUCTION) {
		ISPRODUCTION = iSPRODUCTION;
	}
	public static final String UPDATE_KEY_TEST = "http://203.0.113.10:5100/hce/keyServlet";
	
	public static final String UPDATE_KEY = "https://pay.bank.example/hce/keyServlet";
	
	public static final String UPDATE_KEY_NEW = "https://pay.bank.example/hce/commonProxy";
	
	/** 卡管理网关（设置：指向本机回环上的服务） */
	public static String URL_CCB_KERNELPUBLIC_PRE = "http://127.0.0.1:18081";

	public static String URL_CCB_KERNELNAMESPACE_PRE = "/kernel";

	/**
	 * The flag is read at call time, so a later setISPRODUCTION call changes later results.
	 * UPDATE_KEY_NEW is never returned here.
	 */
	public static String getUpdateKeyAdr(){
		String url = "";
		if(ISPRODUCTION) url = UPDATE_KEY;
		else{ url = UPDATE_KEY_TEST;}
			
		return url;
	}
	
	
}
