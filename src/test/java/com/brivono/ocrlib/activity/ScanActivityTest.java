/*
 * Runs the ID-card and bank-card scan screens under Robolectric, pushing CardFrames frames
 * straight into the camera's preview callback. Each test fills the intent through OcrLibImpl
 * before the screen is built from it. It then checks the result the screen sets, and the extras
 * OcrLibImpl's result handler adds to that same result intent.
 */
package com.brivono.ocrlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.brivono.ocrlib.CardFrames;
import com.brivono.ocrlib.impl.OcrLibImpl;
import com.sensetime.card.CardActivity;
import com.sensetime.card.CardScanner;
import com.sensetime.idcard.IDCard;
import com.symetor.ocr.view.CloudAuthenticationScanBankCardActivity;
import com.symetor.ocr.view.CloudAuthenticationScanIDCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * CardScanner keeps its camera in a private field, so the field is read through reflection.
     * That camera's shadow receives the frames and reports the flash mode.
     */
    static Camera camera(CardActivity activity) throws Exception {
        Field field = CardScanner.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity.getCardScanner());
    }

    /** The back and torch buttons the screen adds over the scanner. */
    static ImageView[] buttons(Activity activity) {
        // Relies on the two buttons being the last children of the decor view, back before torch.
        // A view added after them would make these casts pick the wrong views or throw.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        return new ImageView[]{(ImageView) root.getChildAt(root.getChildCount() - 2),
                (ImageView) root.getChildAt(root.getChildCount() - 1)};
    }

    @Test
    public void idCardScreenShowsButtonsWorksTheTorchAndReturnsTheFrontSide() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudAuthenticationScanIDCardActivity.class);
        // Called on the same intent that buildActivity uses next, so whatever it adds is present
        // when the screen is created; the 1 and 40 are passed as they stand.
        OcrLibImpl.getInstance(RuntimeEnvironment.getApplication()).startScanIDCardActivity(intent, 1, 40);
        ActivityController<CloudAuthenticationScanIDCardActivity> controller =
                Robolectric.buildActivity(CloudAuthenticationScanIDCardActivity.class, intent).setup();
        CloudAuthenticationScanIDCardActivity activity = controller.get();
        ImageView[] buttons = buttons(activity);
        assertTrue(buttons[0].getDrawable() != null && buttons[1].getDrawable() != null);

        buttons[1].performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());

        // the back of the card is refused while the front is asked for
        shadowOf(camera(activity)).invokePreviewCallback(CardFrames.frame(CardFrames.ID_BACK));
        assertFalse(activity.isFinishing());
        shadowOf(camera(activity)).invokePreviewCallback(CardFrames.frame(CardFrames.ID_FRONT));
        assertTrue(activity.isFinishing());
        // On success the screen sets result code 1, not RESULT_OK (-1).
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        IDCard card = result.getParcelableExtra("com.sensetime.card.scanResult");
        assertEquals("110102199001021234", card.getStrID());
        assertTrue(result.getByteArrayExtra("com.sensetime.card.rectifiedImage").length > 0);
        // ScanIDCardActivityResult writes its extras into the intent it is given, so the name and
        // avatar are read back from the same result object.
        OcrLibImpl.getInstance(activity).ScanIDCardActivityResult(1, result);
        assertEquals("张三", result.getStringExtra("com.brivono.ocrlib.name"));
        assertTrue(result.getByteArrayExtra("com.brivono.ocrlib.avatar").length > 0);
    }

    @Test
    public void bankCardScreenReturnsTheCardAndItsBackButtonCancels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudAuthenticationScanBankCardActivity.class);
        OcrLibImpl.getInstance(RuntimeEnvironment.getApplication()).startScanBankCardActivity(intent);
        CloudAuthenticationScanBankCardActivity activity =
                Robolectric.buildActivity(CloudAuthenticationScanBankCardActivity.class, intent).setup().get();
        shadowOf(camera(activity)).invokePreviewCallback(CardFrames.frame(CardFrames.BANK));
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        OcrLibImpl.getInstance(activity).ScanBankCardActivityResult(1, result);
        // The number keeps the spaces of the printed text plus one space at the end. The
        // identification number is the first six digits with spaces removed: "6217 00" gives
        // "621700".
        assertEquals("6217 0000 1000 2345 678 ", result.getStringExtra("com.brivono.ocrlib.number"));
        assertEquals("621700", result.getStringExtra("com.brivono.ocrlib.bankidentificationnumber"));

        // A fresh screen is built from the same intent, since the first one is already finishing.
        CloudAuthenticationScanBankCardActivity other =
                Robolectric.buildActivity(CloudAuthenticationScanBankCardActivity.class, intent).setup().get();
        buttons(other)[0].performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
