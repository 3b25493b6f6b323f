/*
 * Converts between Date and text with SimpleDateFormat, defaulting to yyyy-MM-dd HH:mm:ss. It
 * builds on that to compare two instants and to shift a formatted time by minutes. Each call
 * creates its own formatter, so no formatter state carries over between calls.
 */
package com.ixrovex.yqt.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * 完整时间格式-> yyyy-MM-dd HH:mm:ss
     */
    public static final String YMD_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * @Description: string 转时间.
     *
     * @param dateTimeStr
     *            时间字符串.
     * @param pattern
     *            时间格式.
     *
     * @return
     * @throws Exception
     */
    public static Date convertFromString(String dateTimeStr, String pattern) throws Exception {
        Date result = null;

        // A null string returns null instead of throwing, and a null pattern falls back to
        // YMD_FULL; text that does not match the pattern throws ParseException.
        if (dateTimeStr == null) {
            return result;
        }
        if (pattern == null) {
            pattern = YMD_FULL;
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        result = df.parse(dateTimeStr);
        return result;
    }

    /**
     * @Description: string 转时间.
     *
     * @param dateTimeStr
     *            时间字符串.
     *
     * @return
     * @throws Exception
     */
    public static Date convertFromString(String dateTimeStr) throws Exception {
        return convertFromString(dateTimeStr, null);
    }

    /**
     * @Description: 时间转string.
     *
     * @param date
     *            时间.
     * @param pattern
     *            时间格式.
     *
     * @return
     */
    public static String convertToString(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * @Description: 时间转string.
     *
     * @param date
     *            时间.
     *
     * @return
     */
    public static String convertToString(Date date) {
        return DateUtil.convertToString(date, YMD_FULL);
    }

    public static boolean compareDate(Date dt1, Date dt2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(dt1);
        c2.setTime(dt2);
        // True when dt1 is the same instant as dt2 or later: 10:00 against 09:59 gives true, equal
        // times also give true, and 09:59 against 10:00 gives false.
        if (c1.compareTo(c2) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @Description 获取当前月份
     * @return
     */
    public static String nowDateMonth() {
        String date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            date = sdf.format(new Date());
        } catch (Exception e) {
            throw new IllegalArgumentException("获取当前月份时间失败");
        }
        return date;
    }

    /**
     * 将时间转换为"yyyyMMddHHmmss"格式
     *
     * @return
     */
    public static String getDateTimeStr(Date date) {
        // A time of 14:05:09 comes out as 140509 after the eight date digits, with no separators.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = df.format(date);
        return dateStr;
    }

    /**
     * 将时间进行运算
     * 
     * @param dateTime
     *            时间
     * @param number
     *            分钟
     * @return
     */
    public static String getDateTimeArithmetic(String dateTime, Integer number) {
        String res;
        try {
            Calendar calendar = Calendar.getInstance();
            // Input must be in YMD_FULL, and a negative number goes back in time; 23:50:00 plus 15
            // gives 00:05:00 on the next day in the same format. A parse failure or a null number
            // both surface as IllegalArgumentException.
            calendar.setTime(DateUtil.convertFromString(dateTime));
            calendar.add(Calendar.MINUTE, number);
            res = DateUtil.convertToString(calendar.getTime());
        } catch (Exception e) {
            throw new IllegalArgumentException("日期运算失败");
        }
        return res;
    }


}
