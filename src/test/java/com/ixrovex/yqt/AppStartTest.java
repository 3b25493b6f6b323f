/*
 * Starts the app the way Android does, through Start.launch, and checks what comes up: the
 * application class, the launcher activity, the start page in the Cordova web view, and "onCreate"
 * as the first analytics event logged.
 */
package com.ixrovex.yqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityLoadsTheStartPageFromConfigXml() throws Exception {
        Activity activity = Start.launch().get();

        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(activity instanceof MainActivity);
        assertEquals(Start.ORIGIN, Shadows.shadowOf(Start.webView(activity)).getLastLoadedUrl());
        assertEquals("onCreate", FirebaseAnalytics.getInstance(activity).getLoggedEvents().get(0).first);
    }
}
