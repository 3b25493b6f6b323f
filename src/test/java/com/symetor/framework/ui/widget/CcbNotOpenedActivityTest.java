/*
 * Checks the not-opened screen end to end: the static start helper must put the type into the
 * launch intent, and the screen built from that intent must show its notice and finish when its
 * delete icon is clicked.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, job 8: the not-opened screen shows its notice and closes. */
@RunWith(RobolectricTestRunner.class)
public class CcbNotOpenedActivityTest {

    @Test
    public void showsTheNoticeAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CcbNotOpenedActivity.start(host, 2);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The default of 1 differs from the expected 2, so a missing extra fails the check instead
        // of passing on the default.
        assertEquals(2, started.getIntExtra("type", 1));

        // Building the screen from the captured intent gives it the same extras a real launch
        // would.
        CcbNotOpenedActivity screen = Robolectric.buildActivity(CcbNotOpenedActivity.class, started).setup().get();
        assertEquals("该功能暂未开通，敬请期待", ((TextView) screen.findViewById(R.id.hintText)).getText().toString());

        screen.findViewById(R.id.iv_notopened_delete).performClick();
        assertTrue(screen.isFinishing());
    }
}
