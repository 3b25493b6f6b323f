/*
 * Compares two yyyyMMddHHmmss timestamp strings through a lazily created, synchronized singleton.
 * isAfter throws a plain Exception for an empty argument and parses both strings while holding a
 * lock on the shared formatter. It returns true only when the first timestamp is strictly later,
 * so equal stamps give false.
 */
package com.symetor.framework.pageConfig.Utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampUtils {

	private final static SimpleDateFormat simpleDateFormat
			= new SimpleDateFormat("yyyyMMddHHmmss");
	private static TimeStampUtils instance;

	private TimeStampUtils(){}

	public static synchronized TimeStampUtils getInstance(){
		if(instance==null){
			instance = new TimeStampUtils();
		}
		return instance;
	}

	/**
	 * 时间大小比较
	 * 比较第一个参数是否在第二个之后
	 * @param stamp1
	 * @param stamp2
	 * @return 是否在后
	 * @throws Exception
	 */
	public boolean isAfter(String stamp1, String stamp2) throws Exception{
		if(TextUtils.isEmpty(stamp1) || TextUtils.isEmpty(stamp2)){
			throw new Exception();
		}
		Date newDate;
		Date oldDate;
		synchronized (simpleDateFormat) {
			newDate = simpleDateFormat.parse(stamp1);
			oldDate = simpleDateFormat.parse(stamp2);
		}
		return newDate.after(oldDate);
	}
}
