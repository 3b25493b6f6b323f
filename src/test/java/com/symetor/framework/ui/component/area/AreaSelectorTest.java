/*
 * Exercises AreaSelector and AreaSelectorActivity under Robolectric. One test seeds city rows into
 * the tip database and walks the province, city and district lists to a chosen District. Another
 * checks that a failed first load leaves the list empty until a later resume. A third checks that
 * recreating the activity drops back to the province list. The last two build the activity without
 * an intent right after constructing a selector they do not keep, so the activity relies on that
 * selector. All three read the list through shownFragment, which waits for the adapter to fill.
 */
package com.symetor.framework.ui.component.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.CityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 4, job 2: provinces, cities and districts from the city data; the chosen one is returned; the index bar jumps to a letter. */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectorTest {

    /**
     * Builds one CityModel row with status "1". Rows for a province or a city pass null for the
     * district name and code.
     */
    private static CityModel row(String id, String level, String pName, String pCode, String cName, String cCode, String xName, String xCode) {
        CityModel m = new CityModel();
        m.setID(id);
        m.setC_LEVEL(level);
        m.setC_STATUS("1");
        m.setP_NAME(pName);
        m.setP_CODE(pCode);
        m.setC_NAME(cName);
        m.setC_CODE(cCode);
        m.setXIAN_NAME(xName);
        m.setXIAN_CODE(xCode);
        return m;
    }

    /**
     * Takes the last fragment in the manager as the one shown. It then polls up to 500 times, 10
     * ms apart, idling the main looper, until the adapter has a group. After about 5 s the
     * fragment is returned even if its list is still empty.
     */
    private static AreaFragment shownFragment(Activity activity) throws InterruptedException {
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        AreaFragment fragment = (AreaFragment) fragments.get(fragments.size() - 1);
        ExpandableListView list = fragment.getView().findViewById(R.id._area_list_);
        for (int i = 0; i < 500 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    /**
     * Builds a new child view from the adapter with no convertView. The tests click this view
     * directly, so it never has to be laid out inside the list.
     */
    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    @Test
    public void picksADistrictThroughProvinceAndCity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<CityModel> rows = Arrays.asList(
                row("9001", "4", "北京市", "110000", "北京市", "110100", null, null),
                row("9002", "2", "广东省", "440000", "广州市", "440100", null, null),
                row("9003", "6", "广东省", "440000", "广州市", "440100", "天河区", "440106"));
        // The finally block deletes exactly these three rows even if pick fails, so other tests
        // see the database as it was.
        CcbTipManager.getInstance().insertCityData(rows);
        try {
            pick(host);
        } finally {
            // the tip database outlives this test: leave only the seeded cities
            for (CityModel row : rows) {
                CcbTipManager.getInstance().deleteCityData(row);
            }
        }
    }

    private void pick(Activity host) throws Exception {
        // One-element array, so the anonymous listener can store the area it receives.
        final Area[] chosen = {null};
        CityAreaLoader loader = new CityAreaLoader();
        // One CityAreaLoader serves all three levels. start only records an intent on host, so the
        // intent is fetched and the activity built from it by hand.
        new AreaSelector(loader, loader, loader).start(host, new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(Area area) {
                chosen[0] = area;
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        AreaSelectorActivity activity = Robolectric.buildActivity(AreaSelectorActivity.class, started).setup().get();

        AreaFragment provinces = shownFragment(activity);
        ExpandableListView list = provinces.getView().findViewById(R.id._area_list_);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups are index letters, expected to be B and then G for the two seeded provinces.
        assertEquals("B", adapter.getGroup(0));
        assertEquals("G", adapter.getGroup(1));

        // the index bar jumps to a letter: sliding down it reaches "G"
        IndexView index = provinces.index;
        // Laying out and drawing the index bar at 60 × 800 gives it a size, so that touches along
        // its height land on letters.
        index.layout(0, 0, 60, 800);
        index.draw(new Canvas(Bitmap.createBitmap(60, 800, Bitmap.Config.ARGB_8888)));
        TextView letter = provinces.getView().findViewById(R.id._letter_);
        long now = SystemClock.uptimeMillis();
        // Moves down one pixel per event, at most 800 events, and stops as soon as the letter
        // overlay shows G.
        for (int y = 0; y < 800 && !"G".contentEquals(letter.getText()); y++) {
            index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, y, 0));
        }
        assertEquals("G", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());

        // Group 1 is G, which holds the only province with cities. Clicking its first child is
        // expected to open the city list and change the title.
        child(list, 1, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("城市", ((TextView) activity.findViewById(R.id._title_)).getText().toString());
        AreaFragment cities = shownFragment(activity);
        ExpandableListView cityList = cities.getView().findViewById(R.id._area_list_);
        child(cityList, 0, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The seeded district row sits under the same city, so the district list has it as its
        // first child.
        AreaFragment districts = shownFragment(activity);
        ExpandableListView districtList = districts.getView().findViewById(R.id._area_list_);
        child(districtList, 0, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The listener is expected to fire only at the last level. The District it receives
        // carries its City, and the activity finishes after reporting.
        assertTrue(chosen[0] instanceof District);
        assertEquals("天河区", chosen[0].getName());
        assertEquals("440106", chosen[0].getCode());
        assertEquals("广州市", ((District) chosen[0]).getCity().getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadLeavesTheListEmptyAndTheNextResumeLoadsIt() throws Exception {
        // calls counts loader invocations: the first one reports an error and every later one
        // returns a single province.
        final int[] calls = {0};
        new AreaSelector(new AreaLoader() {
            @Override
            public void loadChildren(Area parent, ResultListener<List<Area>> listener) {
                if (calls[0]++ == 0) {
                    listener.onExecuted(null, new Exception("network down"));
                } else {
                    listener.onExecuted(Collections.<Area>singletonList(new Province("广东省", "440000")), null);
                }
            }
        });
        ActivityController<AreaSelectorActivity> controller = Robolectric.buildActivity(AreaSelectorActivity.class).setup();
        // Lets the failed first load deliver its error, which leaves zero groups.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = controller.get().getFragmentManager().getFragments();
        ExpandableListView list = ((AreaFragment) fragments.get(fragments.size() - 1)).getView().findViewById(R.id._area_list_);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        // Pausing and resuming is expected to load again; the second load succeeds with one
        // province under the letter G.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("G", list.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void aRecreatedSelectorStartsAgainAtTheProvinces() throws Exception {
        // Returns a province for a null parent and one city for any other parent, so clicking a
        // province opens exactly one more fragment.
        AreaLoader loader = new AreaLoader() {
            @Override
            public void loadChildren(Area parent, ResultListener<List<Area>> listener) {
                listener.onExecuted(Collections.<Area>singletonList(
                        parent == null ? new Province("广东省", "440000") : new City("广州市", "440100")), null);
            }
        };
        new AreaSelector(loader, loader);
        ActivityController<AreaSelectorActivity> controller = Robolectric.buildActivity(AreaSelectorActivity.class).setup();
        ExpandableListView provinces = shownFragment(controller.get()).getView().findViewById(R.id._area_list_);
        child(provinces, 0, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two fragments: the city list shown on top of the provinces.
        assertEquals(2, controller.get().getFragmentManager().getFragments().size());

        // e.g. a language or display change while the cities are shown
        controller.recreate();
        List<Fragment> fragments = controller.get().getFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        // After recreating, the single remaining fragment must list the province again, not the
        // city.
        ExpandableListView list = shownFragment(controller.get()).getView().findViewById(R.id._area_list_);
        assertEquals("广东省", ((Area) list.getExpandableListAdapter().getChild(0, 0)).getName());
    }
}
