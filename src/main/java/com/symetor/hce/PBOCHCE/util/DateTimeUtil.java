/*
 * Builds compact date and time strings from the system clock and compares dates by day. The
 * getters share one static Calendar and reset it to the current time on each call before reading
 * fields.
 */
package com.symetor.hce.PBOCHCE.util;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil
{
	static Calendar calendar = Calendar.getInstance();

	public static String getDate()
	{
		calendar.setTimeInMillis(System.currentTimeMillis());

		int year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String monthString = getFormatString(month);
		String dayString = getFormatString(day);

		// Gives eight digits, year then zero-padded month and day.
		return year + monthString + dayString;
	}

	public static String getTime()
	{
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		
		String hourString = getFormatString(hour);
		String minString = getFormatString(min);
		String secString = getFormatString(sec);
		
		// Gives HH:mm:ss with 24-hour hours.
		return hourString + ":" + minString + ":" + secString;
	}

	public static String getDateAndTime()
	{
		calendar.setTimeInMillis(System.currentTimeMillis());

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		String monthString = getFormatString(month);
		String dayString = getFormatString(day);
		String hourString = getFormatString(hour);
		String minString = getFormatString(min);
		String secString = getFormatString(sec);

		// Gives fourteen digits: yyyyMMddHHmmss.
		return year + monthString + dayString + hourString + minString
				+ secString;
	}

	
	public static String getFormatString(int s)
	{
		StringBuilder sb = new StringBuilder();
		// Pads single digits, so 7 becomes "07".
		if (s < 10)
		{
			sb.append("0");
		}
		sb.append(s);
		
		return sb.toString();
	}
	
	
	
	public static boolean isExpire(Date expire, Date now){
		boolean expireTime = false;
		// True only when expire lies strictly after now; equal instants give false.
		if(expire.after(now)){
			expireTime = true;
		}
		return expireTime;
	}
	
	public static boolean isExpireByNDate(Date startDate, Date now, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		// Moves startDate forward by day days, with month and year rollover handled by Calendar.
		calendar.add(Calendar.DAY_OF_MONTH, day);
		Date expire = calendar.getTime();
		return isExpire(expire, now);
	}
	
	public static boolean isTheSameDate(Date date1, Date date2){
		// The deprecated Date getters use the default time zone, so two instants match when they
		// fall on the same local calendar day.
		int year1 = date1.getYear();
		int year2 = date2.getYear();
		int month1 = date1.getMonth();
		int month2 = date2.getMonth();
		int day1 = date1.getDate();
		int day2 = date2.getDate();
		
		if(year1==year2 && month1==month2 && day1==day2){
			return true;
		}else{
			return false;
		}
	}
	
}
