/*
 * Drives the YqtSdk Cordova plug-in inside Robolectric. Each test sends an action through
 * Start.exec via call and reads any immediate answer from exec's return value. Later answers are
 * read through pending, which polls the native-to-JS queue the way cordova.js does. The
 * scannerCard tests follow the request out to the OcrCardActivity that the plug-in starts for a
 * result, run that screen, and hand its result back with receiveResult before polling. setUp gives
 * every test a fresh host activity from Start.launch, which call, pending and the result hand-back
 * all use.
 */
package com.plugin.yqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.artifex.mupdflib.MuPDFActivity;
import com.ixrovex.yqt.Start;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.pelvavo.libocr.activity.OcrCardActivity;
import me.pelvavo.libocr.util.UIUtilsKt;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.camera.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.Session.class, CameraStandIn.SurfaceImage.class})
public class YqtSdkTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch().get();
    }

    @Test
    public void scannerCardPhotographsTheCardAndAnswersWithTheCroppedFile() throws Exception {
        // Argument errors come back straight from exec, so no queue polling is needed. An empty
        // string is rejected as not JSON, and JSON without a type key gets its own message.
        assertTrue(call("scannerCard", "").contains("请确认入参不为空并且是正确的json字符串"));
        assertTrue(call("scannerCard", "{\"side\":1}").contains("type参数不存在"));

        call("scannerCard", "{\"type\":\"id_card_front\"}");
        // The plug-in's request is captured here so the same intent can build the scan screen and
        // later go back to the host together with the result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted only after the request but before the scan screen is created.
        // The second test shows that screen answering with the no-permission error otherwise.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picture is registered with CameraStandIn, whose Session and SurfaceImage classes are
        // the shadows this test class is configured with.
        CameraStandIn.install(app, picture(640, 940));

        // the screen comes up, its texture is ready, the camera opens; the user picks manual mode and shoots
        ActivityController<OcrCardActivity> controller = Robolectric.buildActivity(OcrCardActivity.class, started.intent).create();
        OcrCardActivity scanner = controller.get();
        View content = scanner.findViewById(android.R.id.content);
        views(content, TextureView.class).get(0).setSurfaceTexture(new SurfaceTexture(0));
        controller.start().postCreate(null).resume().visible();
        // The click goes to the parent of the TextView reading 自动, not to the label itself.
        TextView mode = views(content, TextView.class).stream().filter(v -> "自动".contentEquals(v.getText())).findFirst().get();
        ((View) mode.getParent()).performClick();
        ImageButton shutter = views(content, ImageButton.class).get(0);
        assertEquals(View.VISIBLE, shutter.getVisibility());
        shutter.performClick();
        Dialog preview = null;
        // Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
        // round so work posted back from those threads runs. If no dialog appears, preview stays
        // null and the cast below throws.
        for (int i = 0; i < 250 && preview == null; i++) {
            Thread.sleep(20); // the camera and the cropping work on their own threads
            ShadowLooper.idleMainLooper();
            preview = ShadowDialog.getLatestDialog();
        }
        ((AlertDialog) preview).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the scanner's state is read.
        ShadowLooper.idleMainLooper();

        ShadowActivity scannerShadow = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        // A separately built activity's result is not delivered to the host by itself. So the
        // scanner's code and intent are passed in here, which lets the plug-in queue its answer.
        shadowOf(activity).receiveResult(started.intent, scannerShadow.getResultCode(), scannerShadow.getResultIntent());
        String answer = pending();
        assertTrue(answer, answer.contains("S01 YqtSdk1 s{\"success\":true"));
        // The regex replaces the whole answer with the filePath value. If that key is missing
        // nothing matches, path is the full answer, and the next assertion fails with it as the
        // message.
        String path = answer.replaceAll("(?s).*\"filePath\":\"([^\"]*)\".*", "$1");
        assertTrue(path, path.startsWith(app.getCacheDir().getPath() + "/scannerCard/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight. An unreadable
        // file leaves outWidth not above zero, which fails the check.
        BitmapFactory.decodeFile(path, size);
        assertTrue(size.outWidth > 0 && size.outWidth < 640 && size.outHeight < 940);
    }

    @Test
    public void theScanScreenAnswersAnErrorForAnUnknownTypeOrWithoutPermissions() throws Exception {
        // Without camera and storage permissions the scan screen reports the permission error even
        // for an unknown type, so permissions are checked before the type.
        call("scannerCard", "{\"type\":\"passport\"}");
        assertEquals("{\"success\":false,\"error\":\"应用无权限\"}", scanResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("scannerCard", "{\"type\":\"passport\"}");
        // Once permitted, the same type passport reaches the type check and gets the
        // undefined-type error.
        assertEquals("{\"success\":false,\"error\":\"参数type未定义\"}", scanResult());
    }

    /** Opens the scan screen the plug-in asked for, hands its result back and returns what JS got as error. */
    private String scanResult() throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only create is run, because for these requests the screen is expected to set its result
        // and finish during onCreate.
        OcrCardActivity scanner = Robolectric.buildActivity(OcrCardActivity.class, started.intent).create().get();
        assertTrue(scanner.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The (?s) flag lets the pattern span line breaks. It strips the leading number and the
        // fixed F09 YqtSdk1 s prefix, leaving only the JSON payload for an exact comparison.
        return pending().replaceAll("(?s)^\\d+ F09 YqtSdk1 s", "");
    }

    @Test
    public void deleteScannerCacheRemovesTheScans() throws Exception {
        // The directory is where scannerCard's crops are saved, under the app cache. It gets one
        // file so a non-empty directory must be removed.
        File scans = new File(activity.getCacheDir(), "scannerCard");
        scans.mkdirs();
        Files.write(new File(scans, "1.jpg").toPath(), new byte[] {1});

        // The argument x is not JSON, yet the call is expected to succeed at once; the removal
        // itself finishes later.
        assertTrue(call("deleteScannerCache", "x").contains("S01 YqtSdk1"));
        // Waits up to 100 rounds of 20 ms, about two seconds, for the directory to disappear.
        for (int i = 0; i < 100 && scans.exists(); i++) {
            Thread.sleep(20); // rm runs as its own process
        }
        assertFalse(scans.exists());
    }

    @Test
    public void previewPdfOpensTheViewerWithTheOptions() throws Exception {
        // A missing path is rejected directly in exec's answer, even when other options are given.
        assertTrue(call("previewPdf", "{\"password\":\"1\"}").contains("path参数不存在"));

        String answer = call("previewPdf", "{\"path\":\"file:///sdcard/a.pdf\",\"password\":\"123\",\"keepWakeUp\":true,\"horizontal\":true}");
        assertTrue(answer, answer.contains("S01 YqtSdk1"));
        // getNextStartedActivity consumes the recorded intent, so it can be read only once per
        // start.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.parse("file:///sdcard/a.pdf"), viewer.getData());
        assertEquals("123", viewer.getStringExtra("password"));
        // keepWakeUp and horizontal are expected to surface among these extras. linkhighlight is
        // also expected true, although the call's JSON has no such key.
        assertTrue(viewer.getBooleanExtra("linkhighlight", false));
        assertTrue(viewer.getBooleanExtra("idleenabled", false));
        assertTrue(viewer.getBooleanExtra("horizontalscrolling", false));
        // setup runs the viewer's whole lifecycle. The first TextView in its tree is expected to
        // echo the URI and the options.
        Activity shown = Robolectric.buildActivity(MuPDFActivity.class, viewer).setup().get();
        String text = views(shown.findViewById(android.R.id.content), TextView.class).get(0).getText().toString();
        assertTrue(text, text.contains("file:///sdcard/a.pdf") && text.contains("horizontalscrolling: true"));
    }

    private String call(String action, String message) throws Exception {
        // Cordova passes arguments as a JSON array string, so the message is wrapped as its single
        // element. exec's return value is what the tests inspect for immediate answers.
        return Start.exec(activity, "YqtSdk", action, new org.json.JSONArray().put(message).toString());
    }

    /** What the native-to-JS queue holds now, as cordova.js polls it. */
    private String pending() throws Exception {
        WebView view = Start.webView(activity);
        // The gap_init:0 prompt is the one cordova.js sends at start-up. The chrome client answers
        // it with the bridge token that retrieveJsMessages demands, so the answer is parsed back
        // to an int.
        JsPromptResult init = new JsPromptResult(result -> { });
        ((SystemWebChromeClient) shadowOf(view).getWebChromeClient())
                .onJsPrompt(view, "file:///android_asset/www/index.html", "", "gap_init:0", init);
        ExposedJsApi api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        // Passing false marks the poll as not coming from an online event. The returned string
        // holds the queued messages, each with its length prefix, as cordova.js receives them.
        return api.retrieveJsMessages(Integer.parseInt(init.getStringResult()), false);
    }

    /** A camera picture: a light card on a dark table. */
    private static File picture(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.LIGHT_GRAY);
        // For 640 by 940 the card spans 480 by 705 pixels starting at 80, 58, because integer
        // division rounds 940/16 down to 58. A correct crop is therefore smaller than the frame in
        // both directions.
        g.fillRect(width / 8, height / 16, width * 3 / 4, height * 3 / 4);
        g.dispose();
        // createTempFile gives a unique name per call, and the file is not deleted here.
        File file = File.createTempFile("card", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    // Walks the tree depth first and lists matches in pre-order, root included, so get(0) is the
    // first match in layout order. A root that is not a ViewGroup yields at most itself.
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void px2dpDividesByTheScreenDensity() {
        // xhdpi means a density of 2, so 20 px becomes 10 dp.
        assertEquals(10, UIUtilsKt.px2dp(RuntimeEnvironment.getApplication(), 20f));
    }
}
