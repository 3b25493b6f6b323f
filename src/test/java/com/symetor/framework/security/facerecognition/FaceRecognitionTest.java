/*
 * Tests face-model creation and face capture end to end. Each test starts a helper, FaceFlow
 * drives the face screen that helper opened, and the listener outcomes land in got in the order
 * they arrive. The first test creates a model from one grey frame. It checks that the server
 * accepts the same grey and rejects another, then points the security host at an unreachable port
 * so that creation fails. The second test walks the camera permission screen, then hands a cancel
 * and a result code of 2 back to the face screen.
 */
package com.symetor.framework.security.facerecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.permission.CcbPermissionActivity;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.transaction.TxTestSupport;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelVerifyRequest;
import com.symetor.framework.transaction.facerecognition.unionservice.FaceUnionFaceModelVerifyResponse;
import com.symetor.framework.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionTest {
    /**
     * Listener outcomes in arrival order; JUnit makes a new instance per test, so only the first
     * test's second round needs the explicit clear.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Starts creation, runs the face screen with the frame, then waits up to 200 looper turns of
     * 50 ms for an outcome: "created" on success, the error code on failure.
     */
    private void createModel(Activity caller, byte[] frame) throws Exception {
        FaceModelCreateUtils.createModel(caller, new FaceModelCreateUtils.IResultListener() {
            @Override
            public void success() {
                got.add("created");
            }

            @Override
            public void failed(Context context, String code, String msg) {
                got.add(code);
            }
        });
        FaceFlow.look(frame);
        FaceFlow.until(() -> !got.isEmpty());
    }

    /** The face the signing helper captures, as the server compares it with the kept model. */
    private FaceUnionFaceModelVerifyResponse.SubBean verify(Activity caller, int face) throws Exception {
        FaceUnionFaceModelVerifyRequest request = new FaceUnionFaceModelVerifyRequest();
        // The image comes from the signing helper's capture, so this exercises the same capture
        // path a contract signing uses.
        request.setImgBase64(Base64.Encode(FaceFlow.capture(caller, face)));
        Object[] reply = TxTestSupport.sendAndWait(request);
        // reply[0] holds the response; reply[1], the error slot, is not checked here.
        return (FaceUnionFaceModelVerifyResponse.SubBean) ((FaceUnionFaceModelVerifyResponse) reply[0]).getSubJsonBean();
    }

    @Test
    public void capturedFaceCreatesTheModelThatLaterFacesAreComparedWith() throws Exception {
        BankServer server = BankServer.shared();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // Grey 90 becomes the model, so verifying grey 90 must pass while grey 200 must come back
        // as the string "false".
        createModel(caller, FaceFlow.frame(90));
        assertEquals("created", got.get(0));
        assertTrue(verify(caller, 90).getAuthResult());
        assertEquals("false", verify(caller, 200).getAuthResultStr());

        // Port 1 on loopback takes no connection, so the create request fails and the reported
        // code must start with UnionFaceModelCreate.
        CcbAddress.setHostSecurity("http://127.0.0.1:1");
        try {
            got.clear();
            createModel(caller, FaceFlow.frame(90));
            assertTrue(got.get(0), got.get(0).startsWith("UnionFaceModelCreate"));
        } finally {
            // Restored in finally so later tests still reach the stub server even when the
            // assertion throws.
            CcbAddress.setHostSecurity(server.url(""));
        }
    }

    @Test
    public void faceCaptureAsksForTheCameraThenHandsOnCancelAndFailure() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FaceModelForSignContractUtils.ISignContractResultListener listener = new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(IFaceRecognitionListener.SuccessResult result) {
                got.add("image");
            }

            @Override
            public void cancel() {
                got.add("cancel");
            }

            @Override
            public void failed(Context context, String code, String msg) {
                got.add(code + " " + msg);
            }
        };
        // No camera permission is held yet, so the helper is expected to open the permission
        // screen, which next waits for.
        FaceModelForSignContractUtils.verify(caller, listener);
        CcbPermissionActivity permission = Robolectric.buildActivity(CcbPermissionActivity.class, FaceFlow.next(CcbPermissionActivity.class)).setup().get();
        // The grant is recorded before the callback so the helper finds the permission held when
        // it checks.
        Shadows.shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The first pass uses the face screen that follows the grant; the second starts a fresh
        // capture. RESULT_CANCELED must reach cancel(), and code 2 must reach failed() with code
        // "2" and the camera message.
        for (int resultCode : new int[]{Activity.RESULT_CANCELED, 2}) {
            if (resultCode != Activity.RESULT_CANCELED) {
                FaceModelForSignContractUtils.verify(caller, listener);
            }
            CcbFaceIntentActivity face = Robolectric.buildActivity(CcbFaceIntentActivity.class, FaceFlow.next(CcbFaceIntentActivity.class)).setup().get();
            ShadowActivity.IntentForResult asked = Shadows.shadowOf(face).getNextStartedActivityForResult();
            // No result intent is passed, only the code, and the face screen must finish either
            // way.
            Shadows.shadowOf(face).receiveResult(asked.intent, resultCode, null);
            assertTrue(face.isFinishing());
        }
        assertEquals(Arrays.asList("cancel", "2 无法打开相机"), got);
    }
}
