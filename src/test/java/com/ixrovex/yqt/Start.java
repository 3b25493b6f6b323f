/*
 * The host's part: starts the app under Robolectric as Android would (the manifest's application,
 * then the launcher activity), prints what the screen shows, and can call a plug-in action the way
 * the page's JavaScript does, through Cordova's own bridge, printing the answer.
 *
 *   mvn -q test -Dtest=Start                                        start and show the screen
 *   mvn -q test -Dtest=Start -Dcall='YqtSdk deleteScannerCache ["x"]'   and call a plug-in action
 */
package com.ixrovex.yqt;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class Start {

    static final String ORIGIN = "file:///android_asset/www/index.html";

    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity activity = controller.get();
        System.out.println(screen(activity));
        String call = System.getProperty("call");
        if (call != null && !call.trim().isEmpty()) {
            String[] parts = call.trim().split("\\s+", 3);
            String answer = exec(activity, parts[0], parts[1], parts.length > 2 ? parts[2] : "[]");
            System.out.println("answer: " + answer);
        }
    }

    /** The launcher activity of this package, created and resumed, as Android starts it. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The Cordova web view of an activity. */
    public static WebView webView(Activity activity) throws ReflectiveOperationException {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        Object appView = field.get(activity);
        return (WebView) appView.getClass().getMethod("getView").invoke(appView);
    }

    /** What the screen shows: the activity, the page loaded and that page's text. */
    static String screen(Activity activity) throws Exception {
        String url = Shadows.shadowOf(webView(activity)).getLastLoadedUrl();
        StringBuilder out = new StringBuilder();
        out.append("application: ").append(activity.getApplication().getClass().getName()).append('\n');
        out.append("activity: ").append(activity.getClass().getName()).append('\n');
        out.append("page: ").append(url).append('\n');
        if (url != null && url.startsWith("file:///android_asset/")) {
            try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                String text = html.replaceAll("(?s)<(script|style|title)[^>]*>.*?</\\1>", " ")
                        .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
                out.append("text: ").append(text);
            }
        }
        return out.toString();
    }

    /**
     * Calls service.action with JSON arguments as cordova.js does: gap_init through the chrome
     * client's prompt for the bridge secret (polling mode), exec on the exposed _cordovaNative
     * object, then the answers retrieved from the native-to-JS queue.
     */
    public static String exec(Activity activity, String service, String action, String jsonArgs) throws Exception {
        WebView view = webView(activity);
        ShadowWebView shadow = Shadows.shadowOf(view);
        SystemWebChromeClient chrome = (SystemWebChromeClient) shadow.getWebChromeClient();
        JsPromptResult init = new JsPromptResult(result -> { });
        chrome.onJsPrompt(view, ORIGIN, "", "gap_init:0", init);
        int secret = Integer.parseInt(init.getStringResult());
        ExposedJsApi api = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");
        String sync = api.exec(secret, service, action, service + "1", jsonArgs);
        ShadowLooper.idleMainLooper();
        String queued = api.retrieveJsMessages(secret, false);
        return (sync == null || sync.isEmpty() ? "" : sync) + (queued == null ? "" : queued);
    }
}
