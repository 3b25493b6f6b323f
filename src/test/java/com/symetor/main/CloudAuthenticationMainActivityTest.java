/*
 * Builds the main activity under Robolectric and walks its three GridView menus. Each item's title
 * is read from the second child of its layout, and then the item is clicked. A click that throws
 * NullPointerException is recorded as stopped, and no click may start an activity. The second test
 * measures the single item of the third menu and compares its height with the grid's layout
 * height.
 */
package com.symetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudAuthenticationMainActivityTest {

    @Test
    public void showsThreeMenusWhoseIdentityAndOcrItemsStopAtTheAuthorisation() {
        CloudAuthenticationMainActivity activity = Robolectric.buildActivity(CloudAuthenticationMainActivity.class).setup().get();
        assertEquals("建行云认证", ((TextView) activity.findViewById(R.id.ccb_title_text)).getText().toString());

        List<String> titles = new ArrayList<>();
        List<String> stopped = new ArrayList<>();
        // Menus are visited in this order, so the expected title list follows menu order, then
        // position.
        for (int id : new int[]{R.id.gv_menu1, R.id.gv_menu2, R.id.gv_menu3}) {
            GridView menu = activity.findViewById(id);
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a new item; the title is child index
                // 1 of its LinearLayout.
                LinearLayout item = (LinearLayout) menu.getAdapter().getView(i, null, menu);
                String title = ((TextView) item.getChildAt(1)).getText().toString();
                titles.add(title);
                try {
                    menu.performItemClick(item, i, i);
                } catch (NullPointerException notAuthorised) {
                    stopped.add(title);
                }
            }
        }
        assertEquals(Arrays.asList("在线身份核查", "建行用户认证", "OCR身份证正面识别", "OCR身份证背面识别", "OCR银行卡识别", "数据加解密"), titles);
        assertEquals(Arrays.asList("在线身份核查", "OCR身份证正面识别", "OCR身份证背面识别", "OCR银行卡识别"), stopped);
        // No click started an activity, including the two that did not throw.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aOneItemMenuIsOneItemTall() {
        CloudAuthenticationMainActivity activity = Robolectric.buildActivity(CloudAuthenticationMainActivity.class).setup().get();
        GridView menu = activity.findViewById(R.id.gv_menu3);
        View item = menu.getAdapter().getView(0, null, menu);
        // Measure specs of 0 are UNSPECIFIED, so the item takes its natural height; the grid's
        // fixed height must equal exactly one row.
        item.measure(0, 0);
        assertTrue(item.getMeasuredHeight() > 0);
        assertEquals(item.getMeasuredHeight(), menu.getLayoutParams().height);
    }
}
