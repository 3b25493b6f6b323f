/*
 * Hashes a string with the given MessageDigest algorithm name, or SHA-256 when the name is null or
 * empty, and returns the digest as lowercase hex. Returns null when the platform lacks that
 * algorithm.
 */
package com.pelrofen.idcardscan.sdk.key;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

///<summary>
///利用hash加密生成加密字符串
///</summary>
public class StringEncrypt
{
  public static void main(String[] args)
  {
    String ss = "657485sdffdsaf11111111111111111";
    Encrypt(ss, "");
  }

  public static String Encrypt(String strSrc, String encName)
  {
    MessageDigest md = null;
    String strDes = null;

    // The bytes come from the platform default charset, so the hash of non-ASCII text can differ
    // between platforms.
    byte[] bt = strSrc.getBytes();
    try
    {
      if ((encName == null) || (encName.equals("")))
        encName = "SHA-256";
      md = MessageDigest.getInstance(encName);
      md.update(bt);
      strDes = bytes2Hex(md.digest()); //to HexString
    }
    catch (NoSuchAlgorithmException e)
    {
      return null;
    }
    return strDes;
  }

  public static String bytes2Hex(byte[] bts)
  {
    String des = "";
    String tmp = null;
    for (int i = 0; i < bts.length; i++)
    {
      // For example, byte 10 gives "a", which the check below pads to "0a", and byte -1 masks to
      // "ff".
      tmp = (Integer.toHexString(bts[i] & 0xFF));
      if (tmp.length() == 1)
      {
        des += "0";
      }
      des += tmp;
    }
    return des;
  }
}
