/*
 * Formats the current local date and time as zero-padded digit strings and compares Date values.
 * getDate, getTime and getDateAndTime each reset one shared static Calendar to the current instant
 * before reading its fields, then pad each field through getFormatString.
 */
package Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>获取当前时间</p>
 **/
public class DateTimeUtil {
    //通过日历对象获取当前时间
    static Calendar calendar = Calendar.getInstance();

    /**
     * 获取日期
     * @return
     */
    public static String getDate(){
        // The shared calendar keeps the instant of the previous call, so it is reset first. The
        // result has the form yyyyMMdd, with the month raised by one because Calendar.MONTH counts
        // from 0.
        calendar.setTimeInMillis(System.currentTimeMillis());
        StringBuilder temp = new StringBuilder();
        //年
        temp.append(calendar.get(Calendar.YEAR));
        //月
        temp.append(getFormatString(calendar.get(Calendar.MONTH)+1));
        //当月的第几天
        temp.append(getFormatString(calendar.get(Calendar.DAY_OF_MONTH)));
        return temp.toString();
    }

    /**
     * 获取时间
     * @return
     */
    public static String getTime(){
        // Result has the form HH:mm:ss on a 24-hour clock.
        calendar.setTimeInMillis(System.currentTimeMillis());
        StringBuilder temp =new StringBuilder();
        //24小时制
        temp.append(getFormatString(calendar.get(Calendar.HOUR_OF_DAY)));
        temp.append(":");
        //分
        temp.append(getFormatString(calendar.get(Calendar.MINUTE)));
        temp.append(":");
        //秒
        temp.append(getFormatString(calendar.get(Calendar.SECOND)));
        return temp.toString();
    }

    /**
     * 获取日期和时间
     * @return
     */
    public static String getDateAndTime(){
        // Same fields as getDate followed by those of getTime with no separators, giving 14 digits
        // for a four-digit year.
        calendar.setTimeInMillis(System.currentTimeMillis());
        StringBuilder temp =new StringBuilder();
        //年
        temp.append(calendar.get(Calendar.YEAR));
        //月
        temp.append(getFormatString(calendar.get(Calendar.MONTH)+1));
        //当月的第几天
        temp.append(getFormatString(calendar.get(Calendar.DAY_OF_MONTH)));
        //24小时制
        temp.append(getFormatString(calendar.get(Calendar.HOUR_OF_DAY)));
        //分
        temp.append(getFormatString(calendar.get(Calendar.MINUTE)));
        //秒
        temp.append(getFormatString(calendar.get(Calendar.SECOND)));
        return temp.toString();
    }

    /**
     * 进行数字格式化（用于【月】，【日】，【时】，【分】，【秒】的数字格式格式化）
     * @param i
     * @return
     */
    public static String getFormatString(int i){
        StringBuilder temp =new StringBuilder();
        // Only values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
        if(i < 10){
            temp.append("0");
        }
        temp.append(i);
        return temp.toString();
    }

    /**
     * Date date1比Date date2晚 返回true
     * Date date1比Date date2早 返回false
     *
     * @param date1
     * @param date2
     * @return 判断时间是否过期
     */
    public static boolean isExpire(Date date1, Date date2){
        // Strict comparison: equal instants return false.
        if(date1.after(date2)){
            return true;
        }
        return false;
    }

    public static boolean isExpireByNDate(Date date1, Date date2, int datePlus){
        Calendar calendar = Calendar.getInstance();
        // Uses a new Calendar, not the shared one, so the shared field is untouched. With datePlus
        // 3 the result is true only if date1 plus three days is after date2; negative values move
        // date1 back.
        calendar.setTime(date1);
        calendar.add(Calendar.DAY_OF_MONTH, datePlus);
        return isExpire(calendar.getTime(), date2);
    }

    /**
     * 判断是否是同一天
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isTheSameDate(Date date1, Date date2){
        // Compares the year, month and day from the deprecated Date getters, which read the
        // default time zone, so the time of day is ignored.
        if(date1.getYear() == date2.getYear() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getDate() == date2.getDate()){
            return true;
        }
        return false;
    }
}
