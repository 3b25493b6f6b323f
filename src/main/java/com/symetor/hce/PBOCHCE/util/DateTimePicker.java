/*
 * A DatePickerDialog that hides spinner fields so that only a month or only a year can be chosen,
 * with no date later than now, plus static SimpleDateFormat conversions. The constructor fixes the
 * title, and onDateChanged puts it back after each change.
 */
package com.symetor.hce.PBOCHCE.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends DatePickerDialog
{

	private boolean	isYear;

	public DateTimePicker(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth, boolean isYear)
	{
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.isYear = isYear;
		// Re-initialises with a null listener, so date changes reach only the dialog's own
		// onDateChanged.
		this.getDatePicker().init(year, monthOfYear, dayOfMonth, null);
		// Dates after the moment of construction cannot be picked.
		this.getDatePicker().setMaxDate(new Date().getTime());

		if (!isYear)
		{
			setTitle("请选择月份");
			// Depends on the picker's view layout: the fields sit in the first child of the first
			// child. A month picker hides index 0, and a year picker hides index 1.
			ViewGroup rootView = (ViewGroup)this.getDatePicker().getChildAt(0);
			ViewGroup rootView2 = (ViewGroup)rootView.getChildAt(0);
			rootView2.getChildAt(0).setVisibility(View.GONE);
		}
		else
		{
			setTitle("请选择年份");
			ViewGroup rootView = (ViewGroup)this.getDatePicker().getChildAt(0);
			ViewGroup rootView2 = (ViewGroup)rootView.getChildAt(0);
			rootView2.getChildAt(1).setVisibility(View.GONE);
		}
		// The field at index 2 is hidden in both modes.
		ViewGroup rootView = (ViewGroup)this.getDatePicker().getChildAt(0);
		ViewGroup rootView2 = (ViewGroup)rootView.getChildAt(0);
		rootView2.getChildAt(2).setVisibility(View.GONE);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day)
	{
		// The base class handles the change first, then the fixed title is applied again.
		super.onDateChanged(view, year, month, day);
		if (!isYear)
		{
			setTitle("请选择月份");
		}
		else
		{
			setTitle("请选择年份");
		}
	}

	/**
	 * 字符串转时间
	 * 
	 * @param pattern
	 * @param dateString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date strToDate(String pattern, String dateString)
	{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		Date strtodate = null;
		try
		{
			// If parsing fails, the result is the current time rather than null.
			strtodate = simpleDateFormat.parse(dateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			strtodate = new Date();
		}
		return strtodate;
	}

	/**
	 * 时间转字符串
	 * 
	 * @param pattern
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dateToStr(String pattern, Date date)
	{
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		String time = df.format(date);
		return time;
	}

	/**
	 * 时间类型转字符串
	 * 
	 * @param calendar
	 * @param pattern
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String clanderTodatetime(Calendar calendar, String pattern)
	{
		// Produces text in the given pattern from the calendar's time.
		SimpleDateFormat sdfmat = new SimpleDateFormat(pattern);
		String format = sdfmat.format(calendar.getTime());

		return format;
	}

}
