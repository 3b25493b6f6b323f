/*
 * Checks that the notification builder puts the given title and text into the notification extras.
 * For the activity type it must also wrap the supplied intent in a content PendingIntent whose
 * saved intent still targets FunHideHomeAct; type 0 yields a notification without one.
 */
package com.symetor.framework.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.content.Intent;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.funhide.FunHideHomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CcbBasicNotificationBuilderTest {

    @Test
    public void activityNotificationCarriesTextAndIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunHideHomeAct.class);
        // Arguments are context, intent type, the int 1, the small icon resource and the intent to
        // open.
        Notification n = new CcbBasicNotificationBuilder(RuntimeEnvironment.getApplication(),
                CcbBasicNotificationBuilder.NOTIFICATION_TYPE_ACTIVITY, 1, R.mipmap.home, intent)
                .buildNotification("到账提醒", "您有一笔入账");
        assertEquals("到账提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一笔入账", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.contentIntent);
        // The Robolectric shadow exposes the intent saved inside the PendingIntent, so its target
        // class can be compared.
        assertEquals(FunHideHomeAct.class.getName(),
                Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // an unknown intent type gives no PendingIntent
        assertNull(new CcbBasicNotificationBuilder(RuntimeEnvironment.getApplication(), 0, 1, R.mipmap.home, intent)
                .buildNotification("t", "c").contentIntent);
    }
}
