/*
 * Puts each custom widget into a plain Robolectric activity and drives it directly. Switches and
 * radio buttons get clicks, the looping pager gets page changes, the line chart gets drawing and
 * synthetic touches, the pager indicator gets data changes, and the others are measured or
 * constructed. The only shared state is the activity, which setUp builds fresh for every test. The
 * touch tests sweep a grid of ACTION_DOWN events and stop at the first one that takes effect,
 * because the hit positions come from the chart's own drawing.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbLineChart.CcbChartInfo;
import com.symetor.framework.ui.widget.CcbLineChart.CcbLineChart;
import com.symetor.framework.ui.widget.CcbLineChart.CcbLineInfo;
import com.symetor.framework.ui.widget.viewpager.CcbLoopViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4, job 6: switches, radio groups, banners and charts show their data and report the choice. */
@RunWith(RobolectricTestRunner.class)
public class CcbChoiceWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void switchTurnsOnAndOffOnClicks() {
        CcbSwitch sw = new CcbSwitch(activity);
        activity.setContentView(sw);
        // Records each reported state in order, so the sequence of changes can be compared at the
        // end.
        final List<Boolean> changes = new ArrayList<>();
        sw.setOnSwitchCheckedListener(new CcbSwitch.OnSwitchCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                changes.add(isChecked);
            }
        });

        // Clicks go to the switch_wrap child, not to the CcbSwitch itself. Two clicks must report
        // true and then false.
        sw.findViewById(R.id.switch_wrap).performClick();
        assertTrue(sw.isChecked());
        assertEquals(View.VISIBLE, sw.findViewById(R.id.on_text).getVisibility());
        sw.findViewById(R.id.switch_wrap).performClick();
        assertFalse(sw.isChecked());
        assertEquals(Arrays.asList(true, false), changes);
    }

    @Test
    public void radioSelectReportsTheSideChosen() {
        CcbRadioSelect radio = new CcbRadioSelect(activity);
        activity.setContentView(radio);
        final StringBuilder chosen = new StringBuilder();
        // Only the right side is clicked, so chosen must hold exactly "right", which also shows
        // the left action did not fire.
        radio.setRadioTextAndListener("转入", "转出", new CcbRadioSelect.RadioSelectListener() {
            @Override
            public void doLeftAction() {
                chosen.append("left");
            }

            @Override
            public void doRightAction() {
                chosen.append("right");
            }
        });

        TextView right = radio.findViewById(R.id.tv_right);
        assertEquals("转出", right.getText().toString());
        right.performClick();
        assertEquals("right", chosen.toString());
    }

    @Test
    public void loopingBannerWrapsFromTheLastPageToTheFirst() {
        CcbLoopViewPager pager = new CcbLoopViewPager(activity);
        activity.setContentView(pager);
        // Three real pages. Each instantiated page is a TextView added to the container and
        // removed again in destroyItem.
        PagerAdapter pages = new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        // After this call the wrapping adapter's count is asserted as 5 for 3 pages, one extra at
        // each end. toRealPosition(4) maps the trailing extra back to page 0, which is the wrap
        // from the last page to the first.
        pager.setAdapter(pages, true);

        assertEquals(0, pager.getCurrentItem());
        assertEquals(5, pager.mAdapter.getCount());
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, pager.mAdapter.toRealPosition(4));

        // Setting the adapter again must reset the current item from 2 back to 0.
        pager.setAdapter(pages, true);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void autoZoomTextViewKeepsTextSetThePlainWay() {
        CcbAutoZoomTextView view = new CcbAutoZoomTextView(activity);
        activity.setContentView(view);
        view.setText("账户余额");
        // Layout and draw at 300 × 60 run the view's sizing pass, and the text must come out of it
        // unchanged.
        view.layout(0, 0, 300, 60);
        view.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
        assertEquals("账户余额", view.getText().toString());
    }

    @Test
    public void lineChartReportsTheTappedPoint() {
        CcbLineChart chart = new CcbLineChart(activity);
        CcbChartInfo info = new CcbChartInfo();
        // Three left labels, the same number of blank right labels and three x labels line up with
        // the three data values.
        info.setyScaleLeftLable(Arrays.asList("0", "250", "500"));
        info.setyScaleRightLable(Arrays.asList("", "", ""));
        info.setxScaleDownLable(Arrays.asList("一月", "二月", "三月"));
        chart.setCharInfo(info);
        chart.setLineInfos(new ArrayList<>(Arrays.asList(
                new CcbLineInfo("收入", Arrays.asList(100.0, 300.0, 200.0), Color.BLUE))));
        final List<String> tapped = new ArrayList<>();
        chart.setOnTapListener(new CcbLineChart.ICcbChartTapListener() {
            @Override
            public void onTap(Point point, int pos, String yInfo, String xInfo) {
                tapped.add(pos + ":" + yInfo);
            }
        });
        // Touches are sent only after a 600 × 400 layout and draw, the same area the sweep below
        // covers.
        chart.layout(0, 0, 600, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));

        long now = SystemClock.uptimeMillis();
        // Sweeps a 20-pixel grid, at most 30 × 20 = 600 touches, and stops at the first tap
        // reported. Any of the three points is accepted, written as index:value, because which one
        // is hit depends on layout.
        for (int y = 0; y < 400 && tapped.isEmpty(); y += 20) {
            for (int x = 0; x < 600 && tapped.isEmpty(); x += 20) {
                chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            }
        }

        assertEquals(1, tapped.size());
        assertTrue(tapped.get(0), Arrays.asList("0:100.0", "1:300.0", "2:200.0").contains(tapped.get(0)));
    }

    @Test
    public void lineChartLegendHidesItsLineAfterTheChartIsResized() {
        CcbLineChart chart = new CcbLineChart(activity);
        CcbChartInfo info = new CcbChartInfo();
        info.setyScaleLeftLable(Arrays.asList("0", "250", "500"));
        info.setyScaleRightLable(Arrays.asList("", "", ""));
        info.setxScaleDownLable(Arrays.asList("一月", "二月", "三月"));
        // Bottom text is switched on for the legend. The second layout at 600 × 500 makes the
        // legend's hit area depend on the new height.
        info.setShowBottomText(true);
        chart.setCharInfo(info);
        chart.setLineInfos(new ArrayList<>(Arrays.asList(
                new CcbLineInfo("收入", Arrays.asList(100.0, 300.0, 200.0), Color.BLUE))));
        chart.setOnTapListener(new CcbLineChart.ICcbChartTapListener() {
            @Override
            public void onTap(Point point, int pos, String yInfo, String xInfo) {
            }
        });
        chart.layout(0, 0, 600, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        chart.layout(0, 0, 600, 500);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888)));

        // the legend sits at the bottom: tapping upwards from there reaches its entry
        long now = SystemClock.uptimeMillis();
        // Starts from the bottom row and moves up in 5-pixel steps until the line list is empty. A
        // tap on the legend entry is expected to remove its line.
        for (int y = 499; y >= 0 && !chart.getLineInfos().isEmpty(); y -= 5) {
            for (int x = 0; x < 600 && !chart.getLineInfos().isEmpty(); x += 5) {
                chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            }
        }

        assertTrue(chart.getLineInfos().isEmpty());
    }

    @Test
    public void viewPagerIndicatorKeepsOneTabAPageWhenThePagesChange() {
        ViewPager pager = new ViewPager(activity);
        // titles is a mutable list read by the adapter, so adding to it changes getCount without a
        // new adapter.
        final List<String> titles = new ArrayList<>(Arrays.asList("账户", "明细"));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        SimpleViewPagerIndicator indicator = new SimpleViewPagerIndicator(activity);
        indicator.setViewPager(pager);

        titles.add("积分");
        // notifyDataSetChange must rebuild the tabs: three children, with the new title last.
        indicator.notifyDataSetChange();

        assertEquals(3, indicator.getChildCount());
        assertEquals("积分", ((TextView) indicator.getChildAt(2)).getText().toString());
    }

    @Test
    public void viewPagerIndicatorInAScrollingParentKeepsItsDefaultHeight() {
        SimpleViewPagerIndicator indicator = new SimpleViewPagerIndicator(activity);
        // Size 0 with UNSPECIFIED mode is what a scrolling parent passes for height, and the
        // measured height must still come out positive.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(indicator.getMeasuredHeight() > 0);
    }

    @Test
    public void histogramChartInflatedWithoutColumnOrRowSizeIsRefused() {
        try {
            // An empty attribute set supplies neither size, so the constructor must throw with
            // exactly this message.
            new CcbHistogramLineChart(activity, Robolectric.buildAttributeSet().build());
            fail();
        } catch (RuntimeException e) {
            assertEquals("must initialize xLableWidth or yLableHeight", e.getMessage());
        }
    }
}
