/*
 * Tests three pop-up selectors by showing each over the activity's decor view, taking the latest
 * PopupWindow from the shadow application and working on the ListView inside it. Rows are made
 * straight from the list adapter, so the checks do not depend on the pop-up being measured or laid
 * out. A click is simulated with performItemClick and the main looper is idled so posted work
 * finishes before the values the listener captured are checked. Data and listeners are set before
 * show in every test; the head-list selector is given its adapter, heads and groups, all built
 * from the same two lists.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4, job 4: pop-up selectors show their items and hand the chosen one to the listener. */
@RunWith(RobolectricTestRunner.class)
public class CcbPopSelectorsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Asks the adapter for a new view at the given position with no recycled view, so the row
     * shows only the adapter's data; callers cast it or search it by id to suit each selector's
     * row layout.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void bottomSelectorHandsOnTheChosenRow() {
        CcbBottomPopWindowSelect selector = new CcbBottomPopWindowSelect(activity, "选择币种");
        // Display texts and attached values are parallel lists; index 1 pairs 美元 with USD.
        selector.setData(Arrays.asList("人民币", "美元"), Arrays.asList("CNY", "USD"));
        // Array cells let the anonymous listener write results that the test reads afterwards.
        final String[] chosen = new String[2];
        selector.setOnAccountSelectListener(new CcbBottomPopWindowSelect.OnAccountSelectListener() {
            @Override
            public void onSelect(String text, Object obj) {
                chosen[0] = text;
                chosen[1] = (String) obj;
            }
        });

        selector.show(activity.getWindow().getDecorView());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("选择币种", ((TextView) content.findViewById(R.id.ccb_bottom_selector_pop_title)).getText().toString());
        ListView list = content.findViewById(R.id.content_list);
        assertEquals("美元", ((TextView) row(list, 1)).getText().toString());

        // Position 1 and id 1 pick the second row; the listener must receive both its text and its
        // paired value.
        list.performItemClick(row(list, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("美元", chosen[0]);
        assertEquals("USD", chosen[1]);
        // Choosing a row also closes the pop-up.
        assertFalse(popup.isShowing());
    }
    @Test
    public void listSelectorHandsOnTheChosenItemWithItsData() {
        // An empty title is passed; this test checks only the list and the listener.
        CcbPopWindowSelector selector = new CcbPopWindowSelector(activity, "");
        // The card-number texts pair with A1 and A2 by index.
        selector.setData(new ArrayList<>(Arrays.asList("6222 **** 0001", "6222 **** 0002")),
                new ArrayList<>(Arrays.asList("A1", "A2")));
        final Object[] chosen = new Object[2];
        selector.setOnAccountSelectListener(new CcbPopWindowSelector.OnAccountSelectListener() {
            @Override
            public void onSelect(String item, Object transData) {
                chosen[0] = item;
                chosen[1] = transData;
            }
        });

        selector.showPopWindowSelector(activity.getWindow().getDecorView());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.showContentList);
        // Two items give exactly two rows, with no header or extra row in the count.
        assertEquals(2, list.getCount());
        list.performItemClick(row(list, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("6222 **** 0002", chosen[0]);
        assertEquals("A2", chosen[1]);
    }

    @Test
    public void headListSelectorGroupsItemsUnderTheirHeads() {
        CcbPopWindowHeadListSelector selector = new CcbPopWindowHeadListSelector(activity, "选择账户");
        List<Object> heads = Arrays.<Object>asList("储蓄卡", "信用卡");
        List<List<Object>> groups = Arrays.asList(Arrays.<Object>asList("6222 **** 0001"), Arrays.<Object>asList("4367 **** 0002"));
        // Adapter, heads and groups all come from the same lists, so heads and groups match by
        // index: 储蓄卡 over the first group, 信用卡 over the second.
        selector.setPopupListAdapter(new PopupListAdapter(activity, 0, heads, groups));
        selector.setHead(heads);
        selector.setData(groups);
        final List<Object> chosen = new ArrayList<>();
        selector.setOnSubAccountSelectListener(new CcbPopWindowHeadListSelector.OnSubAccountSelectListener() {
            @Override
            public void onSelect(Object subAccount) {
                chosen.add(subAccount);
            }
        });

        selector.showPopWindowPayAccountSelector(activity.getWindow().getDecorView());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.showContentList);
        // Row 1 carries its group's head in the text view and that group's single item in
        // listContent, so each row here pairs one head with one item.
        View second = row(list, 1);
        assertEquals("信用卡", ((TextView) second.findViewById(R.id.text)).getText().toString());
        assertEquals("4367 **** 0002", ((TextView) second.findViewById(R.id.listContent)).getText().toString());
        // Clicking row 0 must hand on the item itself, not its head.
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Comparing the whole list also proves the listener ran exactly once.
        assertEquals(Arrays.<Object>asList("6222 **** 0001"), chosen);
    }

    @Test
    public void headListSelectorHeadsEveryGroup() {
        CcbPopWindowHeadListSelector selector = new CcbPopWindowHeadListSelector(activity, "选择账户");
        // A third group checks the head lookup past the first two positions: row 2 must show 理财卡
        // over 6217 **** 0003.
        List<Object> heads = Arrays.<Object>asList("储蓄卡", "信用卡", "理财卡");
        List<List<Object>> groups = Arrays.asList(Arrays.<Object>asList("6222 **** 0001"),
                Arrays.<Object>asList("4367 **** 0002"), Arrays.<Object>asList("6217 **** 0003"));
        selector.setPopupListAdapter(new PopupListAdapter(activity, 0, heads, groups));
        selector.setHead(heads);
        selector.setData(groups);

        selector.showPopWindowPayAccountSelector(activity.getWindow().getDecorView());
        ListView list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.showContentList);
        View third = row(list, 2);
        assertEquals("理财卡", ((TextView) third.findViewById(R.id.text)).getText().toString());
        assertEquals("6217 **** 0003", ((TextView) third.findViewById(R.id.listContent)).getText().toString());
    }
}
