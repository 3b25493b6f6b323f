/*
 * Offers triple-DES encryption and decryption that take hex and return hex, bound to the key in
 * pos3DesKey. The public two-argument methods pass that key to private overloads. These call
 * DesAlgorthm with hex strings and turn the resulting bytes back into hex with
 * ByteStringConvertor.
 */
package com.symetor.pboc;

import Utils.ByteStringConvertor;

public class DesPOSPH {

	/**
	 * Hex-encoded triple-DES key, read each time a public method is called; because it is public
	 * and non-final, reassigning it changes the key used.
	 */
	public static String pos3DesKey = "REPLACE_WITH_3DES_KEY_HEX";
	
	
	private static String encryptDESede(
		String	    hData,
		String      strKey,
	    String      sAlgorithm)
	{
	
		byte[] pre = DesAlgorthm.encryptDESede(hData, strKey, sAlgorithm);
		return ByteStringConvertor.Bytes2HexString(pre);
	}
	
	public static String encryptDESede(
			String hData,
		    String      sAlgorithm)
	{
		return encryptDESede(hData, pos3DesKey, sAlgorithm);
	}
	
	private static String decryptDESede(
			String	    hData,
			String      strKey,
		    String      sAlgorithm)
	{
		
			byte[] pre = DesAlgorthm.decryptDESede(hData, strKey, sAlgorithm);
			return ByteStringConvertor.Bytes2HexString(pre);
	}
	
	public static String decryptDESede(
			String hData,
		    String      sAlgorithm)
	{
		return decryptDESede(hData, pos3DesKey, sAlgorithm);
	}
	
	/**
	 * Hex-encodes strings of 33 to 40 characters and discards every result.
	 */
	public static void test()
	{
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv123".getBytes());
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv1".getBytes());
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv12".getBytes());
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv123t".getBytes());
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv123as".getBytes());
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv123vfg".getBytes());
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv123wwwt".getBytes());
		ByteStringConvertor.Bytes2HexString("1234567890abcdefghijklmnopqrstuv123sssgh".getBytes());
	}
	
	/**
	 * Named Main rather than main, so the JVM does not treat it as a launch entry point.
	 */
	public static void Main(String[] args)
	{
		test();
	}
}
