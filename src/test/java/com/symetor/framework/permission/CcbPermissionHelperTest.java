/*
 * Tests the permission helper and its denial dialog. A missing permission is requested by starting
 * CcbPermissionActivity, and answer completes that system request with a chosen grant result. An
 * already granted permission is reported to the listener at once and nothing is started. The
 * dialog test clicks the negative and positive buttons of the shown AlertDialog and checks the
 * cancel callback and the app-settings intent. All listener calls append to one list, so the
 * assertions read them in order.
 */
package com.symetor.framework.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CcbPermissionHelperTest {
    private final List<String> calls = new ArrayList<>();

    private ICcbPermissionListener listener() {
        return new ICcbPermissionListener() {
            @Override
            public void onPermissionRequestSuccess(String... permissions) {
                calls.add("success " + String.join(",", permissions));
            }

            @Override
            public void onPermissionRequestFailed(String... permissions) {
                calls.add("failed " + String.join(",", permissions));
            }
        };
    }

    /** Asks the system through CcbPermissionActivity and answers with the given grant. */
    private void answer(Activity caller, int grant) {
        // The helper's request arrives as the next intent started from the caller.
        Intent request = shadowOf(caller).getNextStartedActivity();
        CcbPermissionActivity activity = Robolectric.buildActivity(CcbPermissionActivity.class, request).setup().get();
        // The activity must ask the system for exactly CAMERA and nothing else.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // Request code 1 with the chosen grant result; this drives the success or failed call on
        // the listener.
        activity.onRequestPermissionsResult(1, asked, new int[]{grant});
        // Drains the remaining started intents so that the next request is read fresh.
        while (shadowOf(caller).getNextStartedActivity() != null) {
            // the platform's own permission screen
        }
    }

    @Test
    public void grantedPermissionAnswersAtOnceMissingOneIsAskedFor() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CcbPermissionHelper.getInstance().requestPermission(caller, listener(), Manifest.permission.CAMERA);
        // No callback fires before the answer, because the request goes through the activity.
        assertEquals(0, calls.size());
        answer(caller, PackageManager.PERMISSION_GRANTED);
        // The shadow app still lacks CAMERA, since answering did not grant it, so this request
        // also goes through the activity and is denied.
        CcbPermissionHelper.getInstance().requestPermission(caller, listener(), Manifest.permission.CAMERA);
        answer(caller, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("success android.permission.CAMERA", "failed android.permission.CAMERA"), calls);

        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CcbPermissionHelper.getInstance().requestPermission(caller, listener(), Manifest.permission.CAMERA);
        // With the permission now held, nothing is started and the third call succeeds straight
        // away.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals("success android.permission.CAMERA", calls.get(2));
    }

    @Test
    public void deniedDialogCancelsOrOpensTheAppSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(caller, new OnCcbPermissionDialogClickListener() {
            @Override
            public void onCancelClick() {
                calls.add("cancel");
            }
        }, Manifest.permission.CAMERA);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click's work run before the calls are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), calls);

        // Shown with no listener and no permission names; the positive button still opens the
        // settings screen.
        CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(caller, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent uses the app-details settings action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(caller).getNextStartedActivity().getAction());
    }
}
