/*
 * Character substitution cipher over a fixed 97-character alphabet made of lowercase, uppercase,
 * digits and symbols. Each known character moves forward by a random shift of 1 to 10 when
 * encrypted and back by the same shift when decrypted, wrapping around the alphabet. The shift is
 * static and is chosen once, when the first instance is built. Text therefore decrypts correctly
 * only while that same shift is in effect.
 */
package com.symetor.common.crypt;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;

class CryptTool implements ICrypt {
	
	CryptTool()
	{
		init();
	}
	
	private static final String SRC_CHARSET_DIG = "0123456789";
	private static final String SRC_CHARSET_LOW = "qwertyuiopasdfghjklzxcvbnm";
	private static final String SRC_CHARSET_CAP = "QWERTYUIOPASDFGHJKLZXCVBNM";
	private static final String SRC_CHARSET_SYM = "%-*+=_\"|~<>€£￥'^\\;()$&•[]{}#/?!:,.@";
	private static final String SRC_CHARSET = SRC_CHARSET_LOW
			+ SRC_CHARSET_CAP + SRC_CHARSET_DIG + SRC_CHARSET_SYM;
	private static final int SRC_CHARSET_LEN = SRC_CHARSET.length();
	private static final int INVALID_POSITION = -1;
	/**
	 * A value of -1 means no shift has been chosen yet. Once init runs, it holds a value from 1 to
	 * 10 for the rest of the process.
	 */
	private static int sRdm = -1;

	private static void init()
	{
		if(sRdm == -1)
		{
			double tmp = Math.random() * 10;
			// Math.random()*10 lies in [0,10), so the cast gives 0 to 9 and adding 1 gives a shift
			// of 1 to 10.
			sRdm = (int) tmp + 1;
		}
	}

	/**
	 * This is a linear scan, so each lookup costs up to 97 comparisons, and -1 means the character
	 * is not in the alphabet.
	 */
	private static int getCharPos(char ch) {
		for (int i = 0; i < SRC_CHARSET_LEN; i++) {
			if (ch == SRC_CHARSET.charAt(i))
				return i;
		}
		return INVALID_POSITION;
	}

	@Override
	public char encrypt(char ch) {
		int pos = getCharPos(ch);
		if (pos == INVALID_POSITION) {
			MbsLogManager.logE("找不到该字符:" + ch);
			// Characters outside the alphabet, such as a space or a Chinese character, pass
			// through unchanged in both directions.
			return ch;// 找不到该字符
		}

		// 计算加密后的字符所在位置
		int posEncrypt = pos + sRdm ;
		// Wraps past the end of the alphabet. With a shift of 3, '@' at position 96 gives 99,
		// which becomes 2, the character 'e'.
		if(posEncrypt>=SRC_CHARSET_LEN)
			posEncrypt = posEncrypt-SRC_CHARSET_LEN;
		return SRC_CHARSET.charAt(posEncrypt);

	}

	@Override
	public char decrypt(char ch) {
		int pos = getCharPos(ch);
		if (pos == INVALID_POSITION) {
			MbsLogManager.logE("找不到该字符:" + ch);
			return ch;// 找不到该字符
		}

		int posDecrypt = pos - sRdm ;
		// Reverses the wrap, so with a shift of 3, 'e' at position 2 gives -1, which becomes 96,
		// the character '@'.
		if(posDecrypt<0)
			posDecrypt = posDecrypt + SRC_CHARSET_LEN;
		return SRC_CHARSET.charAt(posDecrypt);

	}

	@Override
	public String encrypt(String src) {
		// Null and empty strings are returned as given.
		if (TextUtils.isEmpty(src))
			return src;
		StringBuilder sbResult = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			sbResult.append(encrypt(src.charAt(i)));
		}
		return sbResult.toString();
	}

	@Override
	public String decrypt(String dest) {
		if (TextUtils.isEmpty(dest))
			return dest;
		StringBuilder sbResult = new StringBuilder();
		for (int i = 0; i < dest.length(); i++) {
			sbResult.append(decrypt(dest.charAt(i)));
		}
		return sbResult.toString();
	}

}
