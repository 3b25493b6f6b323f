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
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Issue 4, job 4: pop-up selectors show their items and hand the chosen one to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CcbPopSelectorsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void bottomSelectorHandsOnTheChosenRow() {
        CcbBottomPopWindowSelect selector = new CcbBottomPopWindowSelect(activity, "选择币种");
        selector.setData(Arrays.asList("人民币", "美元"), Arrays.asList("CNY", "USD"));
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

        list.performItemClick(row(list, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("美元", chosen[0]);
        assertEquals("USD", chosen[1]);
        assertFalse(popup.isShowing());
    }
}
