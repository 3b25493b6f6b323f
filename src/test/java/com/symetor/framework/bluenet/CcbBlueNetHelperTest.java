/*
 * Checks the timed start flow of the helper. startBlueNet opens its start screen from the host
 * activity, and the listener fires only after enough main-looper time has passed; at that point
 * the start screen finishes itself.
 */
package com.symetor.framework.bluenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CcbBlueNetHelperTest {

    @Test
    public void startBlueNetShowsTheStartScreenThenCallsBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] called = {false};
        CcbBlueNetHelper.getInstance().startBlueNet(host, new CcbBlueNetHelper.BlueNetListener() {
            @Override
            public void onSuccess() {
                called[0] = true;
            }
        });

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CcbBlueNetStartActivity.class.getName(), started.getComponent().getClassName());
        // The start screen is built from the exact intent the helper sent, so any extras it reads
        // are present.
        CcbBlueNetStartActivity start = Robolectric.buildActivity(CcbBlueNetStartActivity.class, started).setup().get();
        // One second of looper time is not enough, so the callback must still be pending.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(called[0]);

        // With three seconds elapsed in all the delay has passed: the listener has run and the
        // screen is finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(called[0]);
        assertTrue(start.isFinishing());
    }
}
