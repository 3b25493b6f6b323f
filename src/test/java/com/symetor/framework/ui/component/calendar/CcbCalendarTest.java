/*
 * Checks that CcbCalendar.startCalendar, given a start date, launches CalendarActivity, and that
 * clicking a day and then confirm hands that date, in yyyy/MM/dd form, to the
 * SingleCalendarListener. The recorded intent is built into the activity by hand. One month's view
 * is taken straight from the month list adapter rather than from the scrolled list.
 */
package com.symetor.framework.ui.component.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, job 1: CcbCalendar opens CalendarActivity and picking a day returns that date. */
@RunWith(RobolectricTestRunner.class)
public class CcbCalendarTest {

    @Test
    public void pickingADayReturnsThatDate() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = {null};
        CcbCalendar.getInstance().startCalendar(host, new CcbCalendar.SingleCalendarListener() {
            @Override
            public void onSelected(String date) {
                picked[0] = date;
            }
        }, "2024/05/20");

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), started.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started).setup().get();
        assertEquals("选择日期", ((TextView) calendar.findViewById(R.id._title_)).getText().toString());

        // the list holds 200 years of months around 2024; May 2024 is 100 years and 4 months in
        ListView months = calendar.findViewById(R.id._monthList_);
        // The position works out as 100 × 12 + 4 = 1204.
        GridView days = months.getAdapter().getView(1204, null, months).findViewById(R.id._month_);
        ListAdapter dates = days.getAdapter();
        int day21 = -1;
        // Every cell is scanned. If no cell carries 2024/05/21, day21 stays -1.
        for (int i = 0; i < dates.getCount(); i++) {
            if ("2024/05/21".equals(((CalendarDate) dates.getItem(i)).getDateString())) {
                day21 = i;
            }
        }
        dates.getView(day21, null, days).performClick();
        calendar.findViewById(R.id._confirm_).performClick();
        // Idling the main looper lets anything posted by the confirm click reach the listener
        // before the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2024/05/21", picked[0]);
    }
}
