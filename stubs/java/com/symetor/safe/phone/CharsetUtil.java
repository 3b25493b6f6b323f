/*
 * Stand-in for the security SDK's com.symetor.safe.phone.CharsetUtil (not served): re-reads a
 * response decoded as ISO-8859-1 as GBK.
 */
package com.symetor.safe.phone;

import java.io.UnsupportedEncodingException;

public class CharsetUtil {

	public static String ISO2GBK(String s) {
		try {
			return new String(s.getBytes("ISO-8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
