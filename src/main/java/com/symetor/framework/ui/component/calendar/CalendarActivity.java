/*
 * Shows a scrollable list of months for picking one date, several dates or a from–to range, and
 * reports the choice to the listener held by the shared CcbCalendar instance. onCreate reads that
 * instance's type, default values, locate date and section to set the title, the date bar and the
 * starting scroll position, then fills a 200-year month list centred on the start year. Taps on
 * day cells come back through dateClickListener, which edits calendar.selected. The confirm
 * button, or a finished pick when no confirmation is required, posts the listener call to the main
 * looper and then finishes the activity.
 */
package com.symetor.framework.ui.component.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ui.widget.CcbListView;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.CcbLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends CcbActivity {
	private static final String TAG = "CalendarActivity";
	/**
	 * Centre year of the month list when it is built; after that onScroll overwrites it with the
	 * year of the first visible month, and the year buttons step from it by one.
	 */
	private int year;
	private int month;
	private CcbTextView titleLabel;
	private CcbTextView fromLabel;
	private CcbTextView toLabel;
	private CcbTextView yearLabel;
	private CcbCalendar calendar = CcbCalendar.getInstance();
	private CcbListView monthList;
	private CalendarMonthAdapter monthAdapter;
	/**
	 * Listener callbacks are posted through this main-looper handler, so they run after the
	 * current click handling and the finish() call have returned.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTheme(R.style.translucent_window);
		setContentView(R.layout.ccb_calendar_act);

		List<String> defaultValues = calendar.defaultValues;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Calendar cal = Calendar.getInstance();
		Date date;
		// With no defaults the start month is today's; otherwise the first default is parsed as
		// yyyy/MM/dd, and a string that fails to parse also falls back to today.
		if (defaultValues.isEmpty()) {
			date = new Date();
		} else {
			try {
				date = sdf.parse(defaultValues.get(0));
			} catch (ParseException e) {
				date = new Date();
			}
		}
		cal.setTime(date);

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);

		titleLabel = (CcbTextView) findViewById(R.id._title_);
		fromLabel = (CcbTextView) findViewById(R.id._dateFrom_);
		toLabel = (CcbTextView) findViewById(R.id._dateTo_);
		View dateBar = findViewById(R.id._dateBar_);
		View divider = findViewById(R.id._divider2_);

		// Type 2 is the range mode, the only one that shows the from/to bar, filled from the first
		// two default values when they exist.
		if (calendar.type == 2) {
			titleLabel.setText("选择时段");
			dateBar.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);

			if (defaultValues.size() > 0) {
				fromLabel.setText(defaultValues.get(0));
			} else {
				fromLabel.setText(null);
			}

			if (defaultValues.size() > 1) {
				toLabel.setText(defaultValues.get(1));
			} else {
				toLabel.setText(null);
			}
		} else {
			titleLabel.setText("选择日期");
			dateBar.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		yearLabel = (CcbTextView) findViewById(R.id._year_);

		findViewById(R.id._yearDown_).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scrollToYear(year - 1);
			}
		});
		findViewById(R.id._yearUp_).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToYear(year + 1);
			}
		});
		findViewById(R.id._close_).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id._confirm_).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Date strings are sorted as strings, so index 0 is the lexically smallest, which
				// the type 2 case reports as the start.
				final List<String> selected = new ArrayList<String>();
				if (!calendar.selected.isEmpty()) {
					for (CalendarDate cd : calendar.selected) {
						selected.add(cd.getDateString());
					}
					Collections.sort(selected);
				}
				// Posting rather than calling directly lets finish() below run before the listener
				// sees the result.
				handler.post(new Runnable() {
					@Override
					public void run() {
						switch (calendar.type) {
						case 1:
							if (!selected.isEmpty()) {
								((CcbCalendar.SingleCalendarListener) calendar.listener).onSelected(selected.get(0));
							}
							break;

						case 0:
							if (!selected.isEmpty()) {
								((CcbCalendar.MultipleCalendarListener) calendar.listener).onSelected(selected);
							}
							break;

						case 2:
							// In range mode a single picked date is reported as a range that
							// starts and ends on it; any other count reports nothing.
							if (selected.size() == 1) {
								((CcbCalendar.SectionCalendarListener) calendar.listener).onSelected(selected.get(0), selected.get(0));
							} else if (selected.size() == 2) {
								((CcbCalendar.SectionCalendarListener) calendar.listener).onSelected(selected.get(0), selected.get(1));
							}
							break;
						}
					}
				});
				finish();
			}
		});

		monthList = (CcbListView) findViewById(R.id._monthList_);
		monthAdapter = new CalendarMonthAdapter(this, dateClickListener);
		monthList.setAdapter(monthAdapter);
		monthList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Skips the moments when the adapter is empty, such as between clear() and the
				// refill in setupYear or scrollToYear.
				if (monthAdapter.getCount() > 0) {
					String[] ym = monthAdapter.getItem(firstVisibleItem).split("/");
					int y = Integer.parseInt(ym[0]);

					if (year != y) {
						year = y;
						yearLabel.setText(Integer.toString(year));
					}
				}
			}
		});

		setupYear(year);

		// The locate date is used once and then cleared on the shared instance, so a later opening
		// falls back to the section minimum or the current month.
		if (calendar.locateDate != null) {
			Date locateDate = calendar.locateDate;
			calendar.locateDate = null;
			cal.setTime(locateDate);
			int syear = cal.get(Calendar.YEAR);
			int smonth = cal.get(Calendar.MONTH);
			// The list starts at year - 100, so month m of year y sits at row (y - year + 100) *
			// 12 + m; for example, start year 2020 and a locate date in March 2023 (m = 2) give di
			// 103 and row 1238. The range check keeps the row inside the 2400 rows.
			int di = syear - year + 100;
			if (di >= 0 && di < 200) {
				monthList.setSelection(di * 12 + smonth);
			}
		} else if (calendar.section == null || calendar.section.getMin() == null) {
			// With no locate date and no section minimum, this selects the start month inside the
			// centre year, which begins at row 100 * 12.
			monthList.setSelection(month + 1200);
		} else {
			// Otherwise the list opens on the month of the section's minimum date, placed with the
			// same row formula.
			cal.setTime(calendar.section.getMin());
			int syear = cal.get(Calendar.YEAR);
			int smonth = cal.get(Calendar.MONTH);
			int di = syear - year + 100;
			if (di >= 0 && di < 200) {
				monthList.setSelection(di * 12 + smonth);
			}
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Any layout params passed in are ignored; the content always fills the window.
		getWindow().setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Fills 2400 "y/m" entries with 0-based months, from yearIndex - 100 through yearIndex + 99,
	 * so yearIndex occupies rows 1200 to 1211.
	 */
	private void setupYear(int yearIndex) {
		yearLabel.setText(Integer.toString(yearIndex));
		monthAdapter.clear();
		int startYear = yearIndex - 100;
		int endYear = yearIndex + 100;
		for (int y = startYear; y < endYear; y++) {
			for (int m = 0; m < 12; m++) {
				monthAdapter.add(y + "/" + m);
			}
		}
		monthAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the list centred on yearIndex the same way setupYear does, then selects a row in
	 * the rebuilt list.
	 */
	private void scrollToYear(int yearIndex) {
		yearLabel.setText(Integer.toString(yearIndex));
		monthAdapter.clear();
		int startYear = yearIndex - 100;
		int endYear = yearIndex + 100;
		for (int y = startYear; y < endYear; y++) {
			for (int m = 0; m < 12; m++) {
				monthAdapter.add(y + "/" + m);
			}
		}
		monthAdapter.notifyDataSetChanged();

		// 定位到目标年份的一月
		int eyti = yearIndex < year ? 12 : -12;
		// di is measured from the old year while the new list is centred on yearIndex, and eyti
		// cancels that one-year shift: going from 2020 down to 2019 gives di 99 and eyti 12, and
		// going up to 2021 gives di 101 and eyti -12. Both select row 1200, January of yearIndex.
		int di = yearIndex - year + 100;
		// Updated only after di, because di needs the old value.
		year = yearIndex;
		if (di >= 0 && di < 200) {
			monthList.setSelection(di * 12 + eyti);
		}
	}

	/**
	 * CalendarDateAdapter flips the cell's selected flag before calling this, so isSelected() here
	 * is already the new state.
	 */
	private CalendarDateAdapter.OnDateClickListener dateClickListener = new CalendarDateAdapter.OnDateClickListener() {

		@Override
		public void onDateClick(CalendarDate cd) {
			CcbLogger.debug(TAG, "onDateClick(" + cd.getDateString() + ")...");
			// The count is taken before any change to the list, and the branches below rely on it.
			int size = calendar.selected.size();
			final String ds = cd.getDateString();
			// The tapped cell was selected before this tap. Non-range modes drop it from the
			// selection. Range mode marks it selected again so the tap counts as a new pick.
			if (!cd.isSelected()) {
				if (calendar.type != 2) {
					calendar.selected.remove(cd);
					monthAdapter.notifyDataSetChanged();
					return;
				} else {
					cd.setSelected(true);
				}
			}

			// Single mode: the newly tapped date replaces any earlier one, leaving at most one
			// entry.
			if (calendar.type == 1) {
				if (size > 0) {
					CalendarDate first = calendar.selected.remove(0);
					first.setSelected(false);
				}
				calendar.selected.add(cd);
				monthAdapter.notifyDataSetChanged();

				// Without a required confirmation, one tap completes the pick and closes the
				// screen.
				if (!calendar.confirmRequired) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							((CcbCalendar.SingleCalendarListener) calendar.listener).onSelected(ds);
						}
					});
					finish();
				}
			} else if (calendar.type == 2) {
				// Both ends were already set, so they are cleared and a new range starts at cd. cd
				// is marked again because it may be one of the two entries just cleared.
				if (size == 2) {
					calendar.selected.remove(1).setSelected(false);
					calendar.selected.remove(0).setSelected(false);

					cd.setSelected(true);
					fromLabel.setText(ds);
					toLabel.setText(null);
					calendar.selected.add(cd);
					monthAdapter.notifyDataSetChanged();
				} else if (size == 0) {
					fromLabel.setText(ds);
					calendar.selected.add(cd);
				} else {
					// One end is set. A tapped date that compares as equal or earlier becomes the
					// new start and the range stays open; a later date completes the range, which
					// is reported and closes the screen.
					final String from = calendar.selected.get(0).formatted;
					if (from.compareTo(ds) >= 0) {
						calendar.selected.remove(0).setSelected(false);

						cd.setSelected(true);
						fromLabel.setText(ds);
						calendar.selected.add(0, cd);
						monthAdapter.notifyDataSetChanged();
						return;
					}

					fromLabel.setText(from);
					toLabel.setText(ds);
					calendar.selected.add(cd);
					monthAdapter.notifyDataSetChanged();

					handler.post(new Runnable() {
						@Override
						public void run() {
							CcbCalendar.SectionCalendarListener scal = (CcbCalendar.SectionCalendarListener) calendar.listener;
							if (from.compareTo(ds) > 0) {
								scal.onSelected(ds, from);
							} else {
								scal.onSelected(from, ds);
							}
						}
					});
					finish();
				}
			} else {
				// Multiple mode: each newly selected date is added to the list.
				calendar.selected.add(cd);
			}
		}
	};
}
