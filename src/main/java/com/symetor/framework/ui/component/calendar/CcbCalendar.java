/*
 * Collects the settings for one date-picking session in a shared singleton and then starts
 * CalendarActivity. Every startCalendar overload funnels into the one taking an Excluder. That
 * method stores the listener, the optional Section range and the Excluder, and picks a mode from
 * the listener kind. It also parses preset dates in the yyyy/MM/dd form into two parallel lists,
 * keeping at most one for a single listener, two for a section listener and all for a multiple
 * listener. Section tests whether a date falls in an inclusive range, while DateExcluder and
 * WeekExcluder reject listed days or weekdays. Settings live in package-visible fields of the
 * shared instance, so each session starts from whatever the previous call left.
 */
package com.symetor.framework.ui.component.calendar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CcbCalendar {

    public static final String DATE_FORMAT = "yyyy/MM/dd";
    /**
     * Preset strings that parsed successfully, in the order given; kept in step with selected,
     * which holds the same dates as CalendarDate objects.
     */
    List<String> defaultValues = new ArrayList<>();
    private static CcbCalendar instance;
    boolean confirmRequired = true;
    List<CalendarDate> selected = new ArrayList<>();
    CalenderListener listener;
    Section section;
    boolean weekendExclude;
    Excluder excluder;
    /**
     * Mode chosen from the listener kind: 0 for multiple, 1 for single, 2 for section; a listener
     * of none of these kinds leaves the previous value in place.
     */
    int type;
    Date locateDate;
    private CcbCalendar() {}

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot each create one.
     * Values set through it carry over to later sessions unless startCalendar overwrites them.
     */
    public static synchronized CcbCalendar getInstance(){
        if (instance == null) {
            instance = new CcbCalendar();
        }
        return instance;
    }

    public void startCalendar(Context context, CalenderListener listener) {
        startCalendar(context, listener, null, false, new String[0]);
    }

    public void startCalendar(Context context, CalenderListener listener, boolean weekendExclude) {
        startCalendar(context, listener, null, weekendExclude, new String[0]);
    }

    public void startCalendar(Context context, CalenderListener listener, String... defaultValues) {
        startCalendar(context, listener, null, false, defaultValues);
    }

    public void startCalendar(Context context, CalenderListener listener, Section section) {
        startCalendar(context, listener, section, false, new String[0]);
    }

    public void startCalendar(Context context, CalenderListener listener, Section section, String... defaultValues) {
        startCalendar(context, listener, section, false, defaultValues);
    }

    public void startCalendar(Context context, CalenderListener listener, Section section, boolean weekendExclude, String... defaultValues) {
        // Weekend exclusion means Saturday (6) and Sunday (7)
        startCalendar(context, listener, section, weekendExclude ? new WeekExcluder(6, 7) : null, defaultValues);
    }

    /**
     * A null listener returns before any state changes and launches nothing. Listener, section and
     * excluder are replaced on every call, even with null, while confirmRequired and locateDate
     * keep whatever was set before.
     */
    public void startCalendar(Context context, CalenderListener listener, Section section, Excluder excluder, String... defaultValues) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
        this.section = section;
        this.excluder = excluder;

        // Clearing both lists first keeps presets from an earlier session out of this one.
        this.defaultValues.clear();
        selected.clear();

        // A null varargs array counts as no presets.
        int length = defaultValues == null ? 0 : defaultValues.length;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        if (listener instanceof SingleCalendarListener) {
            type = 1;
            for (int i = 0; i < length; i++) {
                addDefault(sdf, calendar, defaultValues[i]);
                // Stops at the first preset that parses; empty or unparseable entries before it
                // are skipped, so a list of an empty string, the text x and a valid date yields
                // the third entry.
                if(this.defaultValues.size() >= 1) {
                    break;
                }
            }
        } else if (listener instanceof MultipleCalendarListener) {
            type = 0;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    addDefault(sdf, calendar, defaultValues[i]);
                }
            }
        } else if (listener instanceof SectionCalendarListener){
            type = 2;
            for (int i = 0; i < length; i++) {
                addDefault(sdf, calendar, defaultValues[i]);
                // Keeps at most the first two presets that parse, in the order given; they are not
                // sorted.
                if(this.defaultValues.size() >= 2) {
                    break;
                }
            }
        }
        context.startActivity(new Intent(context, CalendarActivity.class));
    }

    /**
     * SimpleDateFormat is lenient by default, so a day 31 in a 30-day month rolls into the next
     * month rather than failing. A string that does not parse is dropped silently, and both lists
     * grow only after parsing succeeds.
     */
    private void addDefault(SimpleDateFormat sdf, Calendar calendar, String defaultValue) {
        if (TextUtils.isEmpty(defaultValue)) return;
        try {
            calendar.setTime(sdf.parse(defaultValue));
            selected.add(new CalendarDate(calendar.getTime(), calendar.get(Calendar.DAY_OF_MONTH)));
            this.defaultValues.add(defaultValue);
        } catch (ParseException ignore) {}
    }

    public void setConfirmRequired(boolean confirmRequired) {
        this.confirmRequired = confirmRequired;
    }

    public void setLocateDate(Date date){
        locateDate = date;
    }

    /**
     * Both implementations below treat a null date as excluded, except a WeekExcluder with no
     * weekdays, which excludes nothing.
     */
    public interface Excluder {

        boolean exclude(Date date);
    }

    public interface CalenderListener {

    }

    public interface SectionCalendarListener extends CalenderListener {
        /**
         * @param from
         *            开始时间
         * @param to
         *            结束时间
         */
        void onSelected(String from, String to);
    }

    public interface SingleCalendarListener extends CalenderListener {
        /**
         * @param date
         *            选择的日期
         */
        void onSelected(String date);
    }

    public interface MultipleCalendarListener extends CalenderListener {
        /**
         * @param dates
         *            选择的日期
         */
        void onSelected(List<String> dates);
    }

    /**
     * Either bound may be null, which leaves that side of the range open.
     */
    public static class Section {
        private Date min;
        private Date max;

        public Section() {
        }

        public Section(String s, String e) {
            setMin(s);
            setMax(e);
        }

        public Section(Date s, Date e) {
            setMin(s);
            setMax(e);
        }

        public Date getMin() {
            return min;
        }

        public void setMin(Date min) {
            this.min = min;
        }

        /**
         * An empty string leaves min unchanged; text not matching yyyy/MM/dd throws
         * IllegalArgumentException, unlike preset dates, which are skipped.
         */
        public void setMin(String min) {
            if (TextUtils.isEmpty(min)) return;
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            try {
                this.min = sdf.parse(min);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Invalid min date: " + min, e);
            }
        }

        public Date getMax() {
            return max;
        }

        public void setMax(Date max) {
            this.max = max;
        }

        public void setMax(String max) {
            if (TextUtils.isEmpty(max)) return;
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            try {
                setMax(sdf.parse(max));
            } catch (ParseException e) {
                throw new IllegalArgumentException("Invalid max date: " + max, e);
            }
        }

        /**
         * Bounds are inclusive: each bound is formatted as yyyy/MM/dd and compared with the date's
         * string as text, which drops any time of day on the bound, so a min at any hour of a day
         * still admits that day.
         */
        public boolean contains(CalendarDate date) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            if (date == null || date.getDate() == null) {
                return false;
            }
            if (min != null && sdf.format(min).compareTo(date.getDateString()) > 0) {
                return false;
            }
            if (max != null && sdf.format(max).compareTo(date.getDateString()) < 0) {
                return false;
            }

            return true;
        }
    }

    public static class DateExcluder implements Excluder {
        /**
         * Dates are keyed by day text, so any time on a listed day matches; null entries passed to
         * the constructor are skipped.
         */
        private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        private Set<String> dates = Collections.synchronizedSet(new HashSet<String>());

        public DateExcluder(Date... excludedDates) {
            if (excludedDates != null && excludedDates.length != 0) {
                for (Date aDate : excludedDates) {
                    if (aDate == null) {
                        continue;
                    }
                    dates.add(formatter.format(aDate));
                }
            }
        }

        @Override
        public boolean exclude(Date date) {
            if (date == null) {
                return true;
            }
            return dates.contains(formatter.format(date));
        }
    }

    public static class WeekExcluder implements Excluder {

        private Calendar calendar = Calendar.getInstance();
        private final int[] weekdays;

        /**
         * Weekdays use 1 for Monday through 7 for Sunday, as mapped in exclude.
         */
        public WeekExcluder(int... weekdays) {
            this.weekdays = weekdays;
        }

        @Override
        public boolean exclude(Date date) {

            if (weekdays == null || weekdays.length == 0) {
                return false;
            }

            if (date == null) {
                return true;
            }

            calendar.setTime(date);
            // DAY_OF_WEEK is [1, 7] with 1 meaning Sunday; map it to
            // [1, 7] with 1 meaning Monday and 7 meaning Sunday
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Sunday has DAY_OF_WEEK 1, which gives 0 and becomes 7; Saturday has 7, which gives
            // 6.
            if (day == 0) {
                day = 7;
            }

            for (int aDay : weekdays) {
                if (aDay == day) {
                    return true;
                }
            }
            return false;
        }
    }
}
