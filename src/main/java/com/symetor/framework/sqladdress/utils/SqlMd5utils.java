/*
 * A single enum instance that computes the MD5 digest of a stream as uppercase hex text. It also
 * offers a first-run check for the database that always reports true.
 */
package com.symetor.framework.sqladdress.utils;

import android.content.Context;

import com.symetor.common.log.MbsLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public enum SqlMd5utils {
    INSTANCE;

    private static final String SQL_SP_KEY = "sql_key";
    private static final String MD5_KEY = "db_md5";
    /**
     * Lookup string for hex digits: the character at index n is the digit for the value n.
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * 根据数据流获取Md5
     */
    public String getMd5ByIO(InputStream is) {
        try {
            // The stream is read in 8 KB chunks, so large files need not fit in memory; any
            // failure, including a missing MD5 algorithm, returns null.
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) > 0) {
                md5Digest.update(buffer, 0, len);
            }
            byte[] bArray = md5Digest.digest();
            return BytetoHex(bArray);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in every case, so the caller must not reuse it afterwards.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用byte数组进行转换
     *
     * @param bytes
     *
     * @return
     */
    private String BytetoHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        // Each byte becomes two characters, so a 16-byte MD5 digest gives a 32-character string.
        StringBuffer string = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift is needed because bytes are signed. For 0xA5 (-91), -91 >>
            // 4 is -6, and -6 & 0x0f is 10, giving 'A'; the low nibble 5 gives '5', so the pair is
            // "A5".
            string.append(HEX.charAt((bytes[i] >> 4) & 0x0f));
            string.append(HEX.charAt((bytes[i]) & 0x0f));
        }
        return string.toString();
    }

    /**
     * 判断是否是第一次运行，当前始终返回true
     */
    public boolean initIsFirstRunForDb(Context context) {
        MbsLogManager.logD("===================is first run return true ====================");
        return true;
    }

    public void saveDbMbsSharedPreferences(Context context) {
    }
}
