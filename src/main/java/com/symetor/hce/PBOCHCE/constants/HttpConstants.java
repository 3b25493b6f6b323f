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
	
	public static String getUpdateKeyAdr(){
		String url = "";
		if(ISPRODUCTION) url = UPDATE_KEY;
		else{ url = UPDATE_KEY_TEST;}
			
		return url;
	}
	
	
}
