/*
 * Checks the protocol view in two set-ups: built from attributes that turn the selector on and
 * give one protocol title, and built in code with titles given through setProtocols. The first
 * clicks the selector and reads agreement back through both the listener and isAgree; the second
 * counts the rows in the view's list as protocols are set and then cleared.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Issue 4, job 7: the protocol view reports agreement. */
@RunWith(RobolectricTestRunner.class)
public class CcbProtocolViewTest {

    @Test
    public void protocolViewReportsAgreement() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // buildAttributeSet feeds the custom attributes to the constructor the way a layout file
        // would.
        CcbProtocolView view = new CcbProtocolView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.protocolIsShowSelector, "true")
                .addAttribute(R.attr.protocolContent, "《电子银行服务协议》")
                .build());
        activity.setContentView(view);
        // Starts as null, so if the listener never runs, unboxing it in assertTrue fails instead
        // of passing on a stale value.
        final Boolean[] agreed = {null};
        view.setSelectedOnClickListener(new CcbProtocolView.ISelectedOnClickListener() {
            @Override
            public void onClick(boolean isSelected) {
                agreed[0] = isSelected;
            }
        });

        // One click moves agreement from its unselected start to selected.
        view.findViewById(R.id.ccb_protocol_selector).performClick();

        assertTrue(agreed[0]);
        assertTrue(view.isAgree());
        // The tips text stays at the class default after agreeing.
        assertEquals(CcbProtocolView.DEFAULTTIPS, ((TextView) view.findViewById(R.id.tv_ccb_prtocol_tips)).getText().toString());
    }

    @Test
    public void protocolViewBuiltInCodeListsAndClearsItsProtocols() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CcbProtocolView view = new CcbProtocolView(activity);
        activity.setContentView(view);

        // Titles come as one comma-separated string; two titles make two rows.
        view.setProtocols("《电子银行服务协议》,《隐私政策》", true);
        ListView list = view.findViewById(R.id.lsv_ccb_protocol);
        assertEquals(2, list.getCount());

        // An empty string clears the list to zero rows.
        view.setProtocols("", true);
        assertEquals(0, list.getCount());
    }
}
