package com.symetor.framework.security.facerecognition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import com.brivono.liveness.impl.LivenessActivity;
import com.brivono.ocrlib.CardFrames;
import com.sensetime.card.CardActivity;
import com.sensetime.card.CardScanner;
import com.symetor.framework.ocr.CcbOcrIntentActivity;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.transaction.TxTestSupport;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelCreateRequest;
import com.symetor.framework.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Drives the camera screens as a user does: the face or card scan the app opened, the camera's frames, the result. */
public final class FaceFlow {

    private FaceFlow() {
    }

    /** A front-camera preview frame (NV21, 640x480) of one grey level: one "face". */
    public static byte[] frame(int grey) {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) grey);
        return frame;
    }

    /** The next activity of that class that the app started, waiting for it while requests answer. */
    public static Intent next(Class<?> activity) throws InterruptedException {
        final Intent[] found = new Intent[1];
        until(() -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = activity.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the face screen the app opened: the camera shows the frame at each prompt; the result goes back. */
    public static void look(byte[] frame) throws Exception {
        CcbFaceIntentActivity face = Robolectric.buildActivity(CcbFaceIntentActivity.class, next(CcbFaceIntentActivity.class)).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(face).getNextStartedActivityForResult();
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, asked.intent).setup().get();
        Field camera = LivenessActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        while (!liveness.isFinishing()) {
            shadowOf((Camera) camera.get(liveness)).invokePreviewCallback(frame);
        }
        shadowOf(face).receiveResult(asked.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
    }

    /** The image the signing helper captures when the camera shows this face. */
    public static byte[] capture(Context context, int grey) throws Exception {
        final byte[][] image = new byte[1][];
        FaceModelForSignContractUtils.verify(context, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(IFaceRecognitionListener.SuccessResult result) {
                image[0] = result.getFaceInfoImgByte();
            }
        });
        look(frame(grey));
        return image[0];
    }

    /** Puts the image among the customer's faces on record at the bank, as a face model create does. */
    public static void enrol(String cardNo, byte[] image) throws Exception {
        FaceUnionFaceModelCreateRequest enrol = new FaceUnionFaceModelCreateRequest();
        enrol.Crdt_No = cardNo;
        enrol.setImgBase64(Base64.Encode(image));
        if (TxTestSupport.sendAndWait(enrol)[1] != null) {
            throw new AssertionError("not enrolled");
        }
    }

    /** Runs the card scan the app opened: the camera shows the card whose printed lines are given; the result goes back. */
    @SuppressWarnings("unchecked")
    public static void scanCard(String card) throws Exception {
        CcbOcrIntentActivity relay = Robolectric.buildActivity(CcbOcrIntentActivity.class, next(CcbOcrIntentActivity.class)).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(relay).getNextStartedActivityForResult();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName());
        CardActivity scanner = (CardActivity) Robolectric.buildActivity(screen, asked.intent).setup().get();
        Field camera = CardScanner.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(scanner.getCardScanner())).invokePreviewCallback(CardFrames.frame(card));
        shadowOf(relay).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Lets the main looper run until the condition holds (requests answer on other threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
