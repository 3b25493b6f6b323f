/*
 * Drives the authorization-and-footprint flow end to end after TxTestSupport.start() in setUp.
 * Each start call hands a one-slot array to the listener. The helpers poll the main looper in 50
 * ms steps until either an outcome is set or a consent dialog with the allow button is showing,
 * then click dialog buttons by their visible text. The first test relies on a granted consent
 * being remembered for the same customer, so a second run succeeds without a dialog.
 */
package com.symetor.framework.bluenet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.framework.transaction.TxTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationControllerTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        TxTestSupport.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts authorization for a customer; the outcome lands in the returned array. */
    private String[] start(String name, String customerNo) {
        // A one-element array lets the anonymous listener hand its result to the caller; null
        // means no answer yet.
        final String[] outcome = {null};
        AuthorizationController.getInstance().startAuthorizationAndFootprint(host, name, "1010", customerNo, "06", "1", "示例服务商",
                new AuthorizationController.AuthorizationAndFootprintListener() {
                    @Override
                    public void success() {
                        outcome[0] = "success";
                    }

                    @Override
                    public void fail() {
                        outcome[0] = "fail";
                    }
                });
        return outcome;
    }

    private static String waitFor(String[] outcome) {
        // Stops after 200 rounds, about ten seconds of sleeps, or as soon as an outcome exists or
        // the allow button is on screen. A null return therefore means the flow is waiting for
        // consent, or it timed out.
        for (int i = 0; i < 200 && outcome[0] == null && findButton("允许") == null; i++) {
            ShadowLooper.idleMainLooper();
            // Sleeping between idles gives work off the main thread time to progress before the
            // next looper pass.
            sleep();
        }
        return outcome[0];
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only dialogs still showing are searched, so a dismissed consent dialog never matches.
     */
    private static View findButton(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View found = find(dialog.getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Needs an exact text match on a view that is actually shown, so hidden views carrying the
        // same label are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over the children, returning the first match found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String click(String text, String[] outcome) {
        // If no shown dialog holds this text, findButton returns null and the click throws,
        // failing the test at this point.
        findButton(text).performClick();
        // Polls for the outcome only; a visible consent dialog no longer ends the wait.
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        return outcome[0];
    }

    @Test
    public void permitGrantsRecordsTheFootprintAndIsRemembered() {
        String[] outcome = start("张三", "110101199001010011");
        // Null here means the consent dialog is up and no outcome has been given yet.
        assertNull(waitFor(outcome));
        assertEquals("success", click("允许", outcome));

        // Same name and customer number again: the stored consent answers without showing a
        // dialog.
        String[] again = start("张三", "110101199001010011");
        assertEquals("success", waitFor(again));
        assertNull(findButton("允许"));
    }

    @Test
    public void denyFails() {
        String[] outcome = start("李四", "110101199001010022");
        assertNull(waitFor(outcome));
        // Pressing deny ends the flow through fail instead of success.
        assertEquals("fail", click("拒绝", outcome));
    }

    @Test
    public void refusedQueryFails() {
        // the platform refuses a customer without an ID number with an error code
        assertEquals("fail", waitFor(start("王五", "")));
    }
}
