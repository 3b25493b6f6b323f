/*
 * Supplies one row per month for the month list, each item a "year/month" string with a 0-based
 * month, and fills each row's grid with a CalendarDateAdapter. createDateAdapter builds that
 * adapter and caches it under the same key, so a month keeps the same CalendarDate objects and
 * their selection flags across scrolling. createDateAdapter also stores in index the weekday of
 * the month's first day, which getView then uses to place the month name above that column.
 */
package com.symetor.framework.ui.component.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbGridView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarMonthAdapter extends ArrayAdapter<String> {

	private static final int LAYOUT_FILE = R.layout.ccb_calendar_month_item;
	private LayoutInflater mInflater;
	private static final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月",
			"十二月" };
	private CcbGridView monthView;
	private CalendarDateAdapter.OnDateClickListener dateClickListener;
	/**
	 * Calendar.DAY_OF_WEEK of the first day of the month last passed to createDateAdapter, where 1
	 * is Sunday. It is overwritten on every call, so getView reads it right after its own call.
	 */
	private int index;

	/**
	 * Entries stay for the adapter's lifetime; clear() on the month list does not remove them.
	 */
	private Map<String, CalendarDateAdapter> dateAdapterCache = new HashMap<String, CalendarDateAdapter>(12);

	public CalendarMonthAdapter(Context context, CalendarDateAdapter.OnDateClickListener dateClickListener) {
		super(context, LAYOUT_FILE);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dateClickListener = dateClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(LAYOUT_FILE, parent, false);
		}
		monthView = (CcbGridView) convertView.findViewById(R.id._month_);
		String[] ymstr = getItem(position).split("/");
		int year = Integer.parseInt(ymstr[0]);
		int month = Integer.parseInt(ymstr[1]);

		// This call has to come before the month bar loop because it sets index.
		CalendarDateAdapter sda = createDateAdapter(year, month);
		monthView.setAdapter(sda);

		CcbLinearLayout monthBar = (CcbLinearLayout) convertView.findViewById(R.id._monthBar_);
		for (int i = 0; i < 7; i++) {
			CcbTextView v = (CcbTextView) monthBar.getChildAt(i);
			// Column index - 1 holds the month name. For example, a month starting on a Tuesday
			// (DAY_OF_WEEK 3) shows its name in column 2.
			if (index - 1 == i) {
				v.setVisibility(View.VISIBLE);
				v.setText(MONTHS[month]);
			} else {
				v.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private CalendarDateAdapter createDateAdapter(int year, int month) {
		String key = year + "/" + month;

		Calendar cal = Calendar.getInstance();
		cal.set(year, month, 1);
		// Set before the cache lookup, so a cached month still updates index for getView.
		index = cal.get(Calendar.DAY_OF_WEEK);

		CalendarDateAdapter sda = dateAdapterCache.get(key);
		if (sda != null)
			return sda;

		sda = new CalendarDateAdapter(getContext(), dateClickListener);
		CcbCalendar calendar = CcbCalendar.getInstance();
		int d = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Adds index - 1 empty placeholder cells so day 1 falls under its weekday; a month
		// starting on a Wednesday (4) gets 3 of them.
		for (int i = 1; i < index; i++) {
			sda.add(new CalendarDate());
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		for (int i = 1; i <= d; i++) {
			CalendarDate cd = null;
			// A date already in calendar.selected reuses that same CalendarDate object, so the
			// grid and the selection list share it.
			for (CalendarDate cd2 : calendar.selected) {
				String formatted = sdf.format(cal.getTime());
				if (cd2.formatted.equals(formatted)) {
					cd = cd2;
					break;
				}
			}
			if (cd == null) {
				cd = new CalendarDate(cal.getTime(), i);
			}

			// A day is clickable when there is no section or the section contains it, and the
			// excluder does not reject it.
			boolean clickable = calendar.section == null ? true : calendar.section.contains(cd);
			if (clickable && calendar.excluder != null && calendar.excluder.exclude(cd.getDate())) {
				clickable = false;
			}
			cd.setClickable(clickable);

			// Default values mark only clickable days as selected, and only by the flag; they are
			// not added to calendar.selected here.
			if (clickable && calendar.defaultValues.contains(cd.getDateString())) {
				cd.setSelected(true);
			}
			sda.add(cd);
			// Moves to the next day. After the last day this steps past the month's end, but the
			// loop stops there.
			cal.set(Calendar.DAY_OF_MONTH, i + 1);
		}

		dateAdapterCache.put(key, sda);

		return sda;
	}

}
