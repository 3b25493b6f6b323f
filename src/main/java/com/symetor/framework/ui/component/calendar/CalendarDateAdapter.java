/*
 * Binds the day cells of one month grid, each backed by a CalendarDate. Cells without a date are
 * leading placeholders and stay invisible. A tap on a clickable cell flips its selected flag,
 * hands it to the OnDateClickListener and then redraws the grid. Colours follow the shared
 * CcbCalendar: in type 2 the first two sorted entries of calendar.selected mark the start and end,
 * and days strictly between them get the skin colour. The other types only mark selected days, and
 * unclickable days use the disabled colours.
 */
package com.symetor.framework.ui.component.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarDateAdapter extends ArrayAdapter<CalendarDate> {
	private LayoutInflater mInflater;
	private CcbCalendar calendar = CcbCalendar.getInstance();
	private static final int LAYOUT_FILE = R.layout.ccb_calendar_date_item;
	private OnDateClickListener dateClickListener;

	/**
	 * Receives a day cell after its selected flag has been flipped.
	 */
	public interface OnDateClickListener {
		void onDateClick(CalendarDate date);
	}

	public CalendarDateAdapter(Context context, OnDateClickListener dateClickListener) {
		super(context, LAYOUT_FILE);
		this.dateClickListener = dateClickListener;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views keep their old listener and colours, so each branch below sets them again
		// for the current item.
		if (convertView == null) {
			convertView = mInflater.inflate(LAYOUT_FILE, parent, false);
		}
		View container = convertView.findViewById(R.id._date_container_);
		CcbTextView ctv = (CcbTextView) convertView.findViewById(R.id._date_);
		final CalendarDate item = getItem(position);
		Date date = item.getDate();
		if (date != null) {
			convertView.setVisibility(View.VISIBLE);
			ctv.setText(String.valueOf(item.d));
		} else {
			ctv.setText(null);
			convertView.setVisibility(View.INVISIBLE);
		}

		if (item.isClickable()) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is flipped before the listener call, so the listener sees the new
					// state, and the grid redraws afterwards to show the listener's changes.
					item.setSelected(!item.isSelected());
					dateClickListener.onDateClick(item);
					notifyDataSetChanged();
				}
			});
			if (calendar.type == 2) {
				// Range bounds come from the formatted strings of the current selection, sorted.
				// With one entry, minDate is set and maxDate stays null.
				List<String> dates = new ArrayList<String>();
				for (CalendarDate cd : calendar.selected) {
					dates.add(cd.formatted);
				}
				String minDate;
				String maxDate;
				Collections.sort(dates);
				int size = dates.size();
				if (size > 0) {
					minDate = dates.get(0);
				} else {
					minDate = null;
				}
				if (size > 1) {
					maxDate = dates.get(1);
				} else {
					maxDate = null;
				}
				if (item.isSelected()) {
					ctv.setTextColor(getContext().getResources().getColor(
							R.color.spec_button_minor_dark_font_enabled));

					Drawable drawable;
					// A selected cell equal to the range start gets the start background; any
					// other selected cell gets the end background.
					if (item.getDateString().equals(minDate)) {
						drawable = getContext().getResources().getDrawable(R.drawable.ccb_calendar_date_start_bg);
					} else {
						drawable = getContext().getResources().getDrawable(R.drawable.ccb_calendar_date_end_bg);
					}
					CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
					container.setBackground(drawable);
				} else if (minDate == null || maxDate == null) {
					ctv.setTextColor(getContext().getResources().getColor(R.color.spec_button_major_dark_font_enabled));
					container.setBackgroundColor(getContext().getResources().getColor(R.color.spec_button_major_dark_style_enabled));
				} else {
					String date2 = item.getDateString();
					// Strict comparisons leave out the two ends, which the selected branch above
					// already drew.
					if (minDate.compareTo(date2) < 0 && maxDate.compareTo(date2) > 0) {
						ctv.setTextColor(getContext().getResources().getColor(
								R.color.spec_button_minor_dark_font_enabled));

						container.setBackgroundColor(CcbSkinColorTool.getInstance().getSkinColor());
					} else {
						ctv.setTextColor(getContext().getResources().getColor(
								R.color.spec_button_major_dark_font_enabled));
						container.setBackgroundColor(getContext().getResources().getColor(
								R.color.spec_button_major_dark_style_enabled));
					}
				}
			} else {
				// In the non-range types the container always gets the plain background and only
				// the text view shows the selection.
				container.setBackgroundColor(getContext().getResources().getColor(
						R.color.spec_button_major_dark_style_enabled));
				if (item.isSelected()) {
					ctv.setTextColor(getContext().getResources()
							.getColor(R.color.spec_button_minor_dark_font_enabled));

					Drawable drawable = getContext().getResources().getDrawable(R.drawable.ccb_calendar_date_selected_bg);
					CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
					ctv.setBackground(drawable);
				} else {
					ctv.setTextColor(getContext().getResources().getColor(
							R.color.spec_button_major_dark_font_enabled));
					ctv.setBackgroundColor(getContext().getResources().getColor(
							R.color.spec_button_major_dark_style_enabled));
				}
			}
		} else {
			// Unclickable days, such as those outside the section or excluded, get the disabled
			// text and background colours.
			convertView.setClickable(false);
			ctv.setTextColor(getContext().getResources().getColor(R.color.spec_button_minor_tint_font_disabled));
			container.setBackgroundColor(getContext().getResources().getColor(R.color.spec_button_minor_tint_style_disabled));
		}
		return convertView;
	}
}
