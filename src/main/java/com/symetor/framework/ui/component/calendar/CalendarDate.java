/*
 * One cell of a calendar grid: the no-argument constructor makes a blank cell with day 0 and a
 * null date and string, and the other fills all three. Selected and clickable both start false.
 */
package com.symetor.framework.ui.component.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日历中的一格：空格或某一天，日期串为 yyyy/MM/dd
 */
public class CalendarDate {

    /** 几号，空格为 0 */
    int d;

    /** yyyy/MM/dd，空格为 null */
    String formatted;

    private Date date;

    private boolean selected;

    private boolean clickable;

    /** 空格 */
    public CalendarDate() {
    }

    /**
     * Builds a new formatter on each call. Months and days are zero-padded, and dayOfMonth is
     * stored as given without being checked against date.
     */
    public CalendarDate(Date date, int dayOfMonth) {
        this.date = date;
        this.d = dayOfMonth;
        this.formatted = new SimpleDateFormat("yyyy/MM/dd").format(date);
    }

    public Date getDate() {
        return date;
    }

    public String getDateString() {
        return formatted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
