/*
 * Turns Chinese text into pinyin initials with pinyin4j. All calls share one output format, set to
 * uppercase without tones in a static block.
 */
package com.symetor.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字拼音工具
 */
public class ChineseUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 每个字的拼音首字母，如"北京"为"BJ"；非汉字原样保留
     */
    public static String getPinYinHead(String str) {
        StringBuilder sb = new StringBuilder();
        // A null input gives an empty string.
        if (str == null) {
            return "";
        }
        for (char c : str.toCharArray()) {
            String pinyin = toPinyin(c);
            // For a character with several readings, the first one is used. Characters without
            // pinyin are uppercased, so "a京" gives "AJ".
            sb.append(pinyin == null ? Character.toUpperCase(c) : pinyin.charAt(0));
        }
        return sb.toString();
    }

    /**
     * 第一个字的拼音首字母，空串返回"#"
     */
    public static String getHeadChar(String str) {
        String head = getPinYinHead(str);
        // A null input also gives "#", through the empty string that getPinYinHead returns.
        return head.length() == 0 ? "#" : head.substring(0, 1);
    }

    private static String toPinyin(char c) {
        try {
            // Any exception from pinyin4j is treated the same as no pinyin.
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return all == null || all.length == 0 ? null : all[0];
        } catch (Exception e) {
            return null;
        }
    }
}
