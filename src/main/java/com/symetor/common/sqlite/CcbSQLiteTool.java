/*
 * Encrypts SQLite arguments before they are written or matched: every value of a ContentValues, or
 * every element of a String array, goes through EbsSafeManager.encryptString into a new container
 * of the same shape, and the input is left unchanged.
 */
package com.symetor.common.sqlite;

import android.content.ContentValues;

import com.symetor.common.safe.EbsSafeManager;

import java.util.Set;

public class CcbSQLiteTool {
    
    /**
     * 对所有values进行加密
     * 
     * @param values
     * @return
     */
    public static ContentValues convertEsafeEncryptContentValues(final ContentValues values) {
        // Null or empty input is returned as the same object, not a copy.
        if (null == values || values.size() == 0)
            return values;
        ContentValues resultValues = new ContentValues();
        Set<String> set = values.keySet();
        for (String key : set) {
            // String.valueOf turns each value into text first, so numbers are encrypted as their
            // decimal form and a null value as "null".
            resultValues.put(key, EbsSafeManager.encryptString(String.valueOf(values.get(key))));
        }
        return resultValues;
    }
    
    /**
     * 对所有strings进行加密
     * 
     * @param strings
     * @return
     */
    public static String[] convertEsafeEncryptStrings(final String[] strings) {
        if (null == strings || strings.length == 0)
            return strings;
        String[] encryptStrings = new String[strings.length];
        for (int i = 0, len = strings.length; i < len; ++i) {
            String sData = strings[i];
            encryptStrings[i] = EbsSafeManager.encryptString(sData);
        }
        return encryptStrings;
    }
    
}
