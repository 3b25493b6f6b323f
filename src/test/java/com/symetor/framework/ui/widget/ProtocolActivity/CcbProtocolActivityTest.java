/*
 * Launches the protocol screen through its static start helper, captures the intent the host fired
 * and builds the screen from it, then reads the screen's texts and lists by id. The entry list and
 * the jump selector each hold one row more than the two entities passed in, and choosing position
 * 2 in the selector must set the expand label to the second entity's title, which puts the
 * entities at positions 1 and 2. The title bar's left button closes the screen.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Issue 17, job 3: the protocol screen shows its texts and entries, the selector jumps to one, back closes it. */
@RunWith(RobolectricTestRunner.class)
public class CcbProtocolActivityTest {

    @Test
    public void showsTheProtocolAndClosesOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CcbProtocolActivity.startCcbProtocolActivity(host, "电子银行服务协议", "正文", "重要提示",
                Arrays.asList(new CcbProtocolEntity("第一条", "内容一"), new CcbProtocolEntity("第二条", "内容二")));
        Intent started = shadowOf(host).getNextStartedActivity();
        CcbProtocolActivity screen = Robolectric.buildActivity(CcbProtocolActivity.class, started).setup().get();

        // The title bar shows a fixed label; the protocol title passed in appears in
        // protocol_title instead.
        assertEquals("服务协议", text(screen, R.id.ccb_title_text));
        assertEquals("电子银行服务协议", text(screen, R.id.protocol_title));
        assertEquals("正文", text(screen, R.id.protocol_content));
        assertEquals("重要提示", text(screen, R.id.protocol_important_content));
        ListView entries = screen.findViewById(R.id.lsv_ccb_protocol);
        assertEquals(3, entries.getAdapter().getCount());

        screen.findViewById(R.id.protocol_expand_menu).performClick();
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector.isShowing());
        ListView choices = selector.findViewById(R.id.lsv_cards_popwindow);
        assertEquals(3, choices.getAdapter().getCount());
        // Position 2 is the last of the three rows and maps to the second entity, 第二条.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        // Idled so work posted by the selection reaches the screen before its label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第二条", text(screen, R.id.protocol_expand_tv));

        screen.findViewById(R.id.ccb_title_left_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads the text of a TextView by id; a ClassCastException follows if the id names another
     * kind of view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
