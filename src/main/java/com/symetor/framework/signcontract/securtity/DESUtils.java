/*
 * Encrypts text with Triple DES in CBC mode and returns it as uppercase hex, and decrypts such hex
 * back to a UTF-8 string. Both directions use a 24-byte key built from sKey by hex() and an IV
 * taken from the bytes of ivParameter. encrypt passes the cipher output through getHexString, and
 * decrypt parses its input with hexStringToBytes, so the hex that one produces is the form the
 * other expects. byteToHex and trimStr are standalone helpers.
 */
package com.symetor.framework.signcontract.securtity;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {
    // 密钥
    private static String sKey = "YOUR_DESEDE_KEY_HERE";

    // 向量
    private static String ivParameter = "OR2ps8E3";

    /**
     * DESede CBC加密
     *
     * @param data 明文
     * @return 十六进制编码的密文
     * @throws Exception
     */
    public static String encrypt(String data) throws Exception {

        //返回一个指定转换的Cipher对象
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        //用指定的密钥和模式初始化Cipher对象
        // 参数:(ENCRYPT_MODE, DECRYPT_MODE, WRAP_MODE,UNWRAP_MODE)
        byte[] hexKeys = hex(sKey);
        //获取key
        SecretKeySpec secretKey = new SecretKeySpec(hexKeys, "DESede");
        //算法,加密模式,填充方式
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(ivParameter.getBytes()));
        // data.getBytes() encodes the text with the platform default charset.
        byte[] cipherText = cipher.doFinal(data.getBytes());
        return getHexString(cipherText);
    }

    /**
     * Builds a 24-byte DESede key: shorter UTF-8 input is copied in and the remaining bytes stay
     * zero, while longer input is cut to its first 24 bytes, so a 30-byte string keeps bytes 0 to
     * 23.
     */
    public static byte[] hex(String keys) throws UnsupportedEncodingException {
        byte[] key_byte = new byte[24];
        byte[] temp;
        temp = keys.getBytes("UTF-8");
        if (key_byte.length > temp.length) {
            //如果temp不够24位则复制temp数组的长度，其余补0
            System.arraycopy(temp, 0, key_byte, 0, temp.length);
        } else {
            System.arraycopy(temp, 0, key_byte, 0, key_byte.length);
        }
        return key_byte;
    }

    public static String getHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);

            hex = hex.toUpperCase();

            // toHexString drops leading zeros, so single-digit values get a 0 prefix. For example,
            // byte 10 gives A and is written 0A, while -1 masked to 255 gives FF.
            if (hex.length() == 2) {
                sb.append(hex);
            } else {
                sb.append("0");
                sb.append(hex);
            }
        }
        return sb.toString();
    }
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing first lets lowercase input match the uppercase table in charToByte.
        hexString = hexString.toUpperCase();
        // Each pair of characters makes one byte and an odd trailing character is ignored, so ABC
        // yields the single byte 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    public static byte charToByte(char c) {
        // Returns the digit's position in the table, 0 to 15, or -1 cast to byte for any other
        // character.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String byteToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(0xFF & bytes[i]);
            if (temp.length() < 2)
                sb.append(0);
            sb.append(temp.toUpperCase());
        }
        return sb.toString();
    }
    public static String decrypt(String message) throws Exception {
        try {
            byte[] bytesrc = hex(sKey);
            SecretKeySpec secretKey = new SecretKeySpec(bytesrc, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivParameter.getBytes()));//初始化
            byte[] retByte = cipher.doFinal(hexStringToBytes(message));
            return new String(retByte, "utf-8");
        } catch (Exception e) {
            // Rethrows the same exception unchanged, so callers see any key, cipher or hex failure
            // exactly as it was thrown.
            throw e;
        }

    }

    /**
     * Splits on newline, trims each piece and joins the pieces with nothing between them, so a
     * line AB followed by a line CD becomes ABCD.
     */
    public static String trimStr(String str){
        StringBuffer sbf = new StringBuffer();
        String [] temp =  str.split("\n");
        for(String s : temp){
            sbf.append(s.trim());
        }
        return sbf.toString();

    }

}
