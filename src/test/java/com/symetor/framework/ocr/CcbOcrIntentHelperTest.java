/*
 * Walks the OCR helper through its relay activity for three card kinds. Each start call launches
 * activities from the caller; relay skips ahead to the CcbOcrIntentActivity intent and builds it.
 * scan then builds the card screen the relay asked for, pushes one canned camera frame into the
 * scanner or presses back, and hands the screen's result back to the relay. Listener callbacks all
 * append to one shared results list, so later assertions index it in call order. Camera permission
 * goes through the permission activity in the first test and is granted directly in the second.
 */
package com.symetor.framework.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.brivono.ocrlib.CardFrames;
import com.sensetime.card.CardActivity;
import com.sensetime.card.CardScanner;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.permission.CcbPermissionActivity;
import com.symetor.ocr.controller.OcrController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CcbOcrIntentHelperTest {
    /**
     * Shared by every listener in a test: success adds the entity, cancel adds "cancel" and
     * failure adds the message, so index n holds the nth outcome.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Generic, so one factory yields a listener for each entity type.
     */
    private <T extends com.symetor.framework.ocr.ocrentity.OcrBaseEntity> CcbOcrIntentHelper.OcrIntentListener<T> listener() {
        return new CcbOcrIntentHelper.OcrIntentListener<T>() {
            @Override
            public void onSuccess(T entity) {
                results.add(entity);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onFailed(String type, String failedMsg) {
                results.add(failedMsg);
            }
        };
    }

    /** The relay the helper opened, and the scan screen the relay opened for a result. */
    private CcbOcrIntentActivity relay(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Skips any other intents started from the caller, such as the permission screen, until it
        // reaches the relay's intent.
        while (intent.getComponent() == null || !CcbOcrIntentActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(caller).getNextStartedActivity();
        }
        return Robolectric.buildActivity(CcbOcrIntentActivity.class, intent).setup().get();
    }

    /** Runs the scan screen the relay asked for on one camera frame and hands its result back. */
    private void scan(CcbOcrIntentActivity relay, String card) throws Exception {
        // The relay starts the scan screen for a result, and the class comes from that intent, so
        // each card kind gets its own screen.
        ShadowActivity.IntentForResult asked = shadowOf(relay).getNextStartedActivityForResult();
        @SuppressWarnings("unchecked")
        Class<? extends CardActivity> screen = (Class<? extends CardActivity>) Class.forName(asked.intent.getComponent().getClassName());
        CardActivity activity = Robolectric.buildActivity(screen, asked.intent).setup().get();
        if (card != null) {
            // The scanner's private camera field is read by reflection so that a frame can be
            // pushed through the shadow camera's preview callback.
            Field field = CardScanner.class.getDeclaredField("mCamera");
            field.setAccessible(true);
            shadowOf((Camera) field.get(activity.getCardScanner())).invokePreviewCallback(CardFrames.frame(card));
        } else {
            // Without a card the test presses back, which gives the screen's cancel result.
            activity.onBackPressed();
        }
        // Delivers the scan screen's result code and data to the relay as if the platform returned
        // them, which in turn drives the listener.
        shadowOf(relay).receiveResult(asked.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void idCardFrontIsScannedAfterTheCameraPermissionIsGranted() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(caller, this.<OcrIDCardSideFrontEntity>listener());

        // The first start call opens the permission activity, because camera access is not granted
        // yet.
        CcbPermissionActivity permission = Robolectric.buildActivity(CcbPermissionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 with CAMERA granted lets the helper go on to start the relay.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        CcbOcrIntentActivity relay = relay(caller);
        scan(relay, CardFrames.ID_FRONT);
        // The name and ID number come from the recognised ID_FRONT frame, and the avatar image
        // must also be set.
        OcrIDCardSideFrontEntity front = (OcrIDCardSideFrontEntity) results.get(0);
        assertEquals("张三", front.getIDCardName());
        assertEquals("110102199001021234", front.getIDCardID());
        assertTrue(front.getIDCardAvatar() != null);
        // The relay finishes once it has reported to the listener.
        assertTrue(relay.isFinishing());
    }

    @Test
    public void backSideAndBankCardReachTheirListenersCancelAndFailureTheirs() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted up front, so the following start calls can go straight on to the relay.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(caller, this.<OcrIDCardSideBackEntity>listener());
        scan(relay(caller), CardFrames.ID_BACK);
        assertEquals("北京市公安局西城分局", ((OcrIDCardSideBackEntity) results.get(0)).getIDCardAuthority());

        CcbOcrIntentHelper.getInstance().startOcrBankCard(caller, this.<OcrBankCardEntity>listener());
        scan(relay(caller), CardFrames.BANK);
        // The bank card lands at index 1 because the back side took index 0.
        assertEquals("中国建设银行", ((OcrBankCardEntity) results.get(1)).getIssuingBankName());

        CcbOcrIntentHelper.getInstance().startOcrBankCard(caller, this.<OcrBankCardEntity>listener());
        scan(relay(caller), null);
        assertEquals("cancel", results.get(2));

        CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(caller, this.<OcrIDCardSideFrontEntity>listener());
        CcbOcrIntentActivity relay = relay(caller);
        // Result code 2 with no data must reach onFailed with the ID-card failure message checked
        // below.
        shadowOf(relay).receiveResult(shadowOf(relay).getNextStartedActivityForResult().intent, 2, null);
        assertEquals("身份证扫描失败", results.get(3));
    }

    @Test
    public void ocrControllerGivesNothingWithoutAuthorisation() {
        assertNull(OcrController.getInstance());
    }
}
