package com.symetor.framework.security.facerecognition;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.brivono.liveness.impl.LivenessActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Drives the face screens as a user does: the face screen the app opened, the liveness prompts, its result. */
public final class FaceFlow {

    private FaceFlow() {
    }

    /** A front-camera preview frame (NV21, 640x480) of one grey level: one "face". */
    public static byte[] frame(int grey) {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) grey);
        return frame;
    }

    /** The next activity of that class that the app started. */
    public static Intent next(Class<?> activity) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!activity.getName().equals(intent.getComponent().getClassName()));
        return intent;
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

    /** Lets the main looper run until the condition holds (requests answer on other threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
