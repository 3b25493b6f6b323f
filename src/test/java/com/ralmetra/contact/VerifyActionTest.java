/*
 * Tests two paths in the contact package. The first starts face identification from a page and
 * checks the values that reach the SDK's FaceVerifyListener through FaceRecognitionHelper's relay
 * listener. The second covers initFaceKey's handling of the safe-console address, which it may
 * write into the process-wide CcbAddress host.
 */
package com.ralmetra.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.Manifest;
import android.app.Activity;

import com.ralmetra.entity.ExtensionConfig;
import com.ralmetra.ui.h5.js.WebUtils;
import com.ralmetra.webview.callback.ResultCallback;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.security.facerecognition.FaceFlow;
import com.symetor.framework.security.facerecognition.FaceRecognitionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VerifyActionTest {

    @Test
    public void pageFaceIdentifyRunsTheFaceCaptureForThePagesCustomer() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // appKey is static and is expected to reappear as the listener's PaltFormID.
        SDKConfig.appKey = "APP01";
        ResultCallback callback = result -> {
        };

        WebUtils.startFaceIdentify(page, "faceIdentify",
                "{\"Cst_Nm\":\"张三\",\"Crdt_No\":\"110102199001021234\",\"phone\":\"13800000000\",\"commAuthFields\":\"F1\"}", callback);

        // the face screen's listener hands on to the SDK's listener, which holds the page's values
        Object relay = FaceRecognitionHelper.INSTANCE.getListener();
        FaceVerifyListener listener = null;
        // The relay's field type is not known here, so every declared field whose type could hold
        // a FaceVerifyListener, other than plain Object, is read. The last match wins, and if none
        // matches, listener stays null and the assertSame below throws.
        for (Field field : relay.getClass().getDeclaredFields()) {
            if (field.getType().isAssignableFrom(FaceVerifyListener.class) && field.getType() != Object.class) {
                field.setAccessible(true);
                listener = (FaceVerifyListener) field.get(relay);
            }
        }
        assertSame(callback, listener.callback);
        // The JSON keys map to listener fields as Cst_Nm to name and Crdt_No to id, while phone
        // and commAuthFields keep their names.
        assertEquals("APP01", listener.PaltFormID);
        assertEquals("张三", listener.name);
        assertEquals("110102199001021234", listener.id);
        assertEquals("13800000000", listener.phone);
        assertEquals("F1", listener.commAuthFields);

        // the capture runs and its images reach that listener (whose body is in the native library)
        FaceFlow.look(FaceFlow.frame(90));
    }

    @Test
    public void faceKeySetsAnHttpSafeConsoleButTheControllerStaysBehindItsAuthorisation() {
        String host = CcbAddress.getHostSecurity();
        ExtensionConfig config = new ExtensionConfig();
        config.setApplication(RuntimeEnvironment.getApplication());
        config.setFaceSDK_safeConsoleAddr("console.example");
        // An address without a scheme leaves the host unchanged, and initFaceKey still returns
        // null.
        assertNull(VerifyAction.initFaceKey(config));
        assertEquals(host, CcbAddress.getHostSecurity());
        config.setFaceSDK_safeConsoleAddr("http://127.0.0.1:9");
        try {
            // An http address replaces the host, and the call again returns null.
            assertNull(VerifyAction.initFaceKey(config));
            assertEquals("http://127.0.0.1:9", CcbAddress.getHostSecurity());
        } finally {
            // The host is global, so it is restored even when an assertion fails, which keeps
            // other tests on the original value.
            CcbAddress.setHostSecurity(host);
        }
        // A null config is also answered with null rather than an exception.
        assertNull(VerifyAction.initFaceKey(null));
    }
}
