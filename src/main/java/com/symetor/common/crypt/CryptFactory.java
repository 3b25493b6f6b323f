/*
 * Hands out one shared CryptTool, creating it on the first call.
 */
package com.symetor.common.crypt;

public class CryptFactory {
	private static ICrypt cryptTool = null;
	
	public static ICrypt getCryptTool(){
		if(null == cryptTool)
			cryptTool = new CryptTool();
		return cryptTool;
	}
}
