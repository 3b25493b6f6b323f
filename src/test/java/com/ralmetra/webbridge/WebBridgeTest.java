/*
 * Drives the page-to-native bridge of CloudWebView without running page script. Setup inflates the
 * layout, loads a local page, and pulls the WebViewBridge out of the view's BridgeWebViewClient by
 * reflection. pageSends plays the page's side of the two-step URL exchange. After that, the bridge
 * routes each message to a handler from its handlers map, to defaultHandler, or to a waiting reply
 * in callbacks. Tests seed those maps directly and record deliveries with recorder.
 */
package com.ralmetra.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.ralmetra.R;
import com.ralmetra.ui.views.CloudWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BaseWebViewActivity can't be attached here: its getResources() is in the native library, which
 * answers null. So the page is opened in the activity's own layout, inflated in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private static final String PAGE = "file:///android_asset/www/index.html";

    private CloudWebView webView;
    private WebViewClient client;
    private WebViewBridge bridge;
    /**
     * received and responders are filled together, so index i in one pairs with index i in the
     * other.
     */
    private final List<String> received = new ArrayList<>();
    private final List<ResponseData> responders = new ArrayList<>();

    @Before
    public void openPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View layout = LayoutInflater.from(host).inflate(R.layout.cobp_kfpt_activity_ccbh5, null);
        webView = layout.findViewById(R.id.cobp_cloudWebView);
        webView.loadUrl(PAGE);
        client = shadowOf(webView).getWebViewClient();
        // bridgeHandler is private in BridgeWebViewClient, so reflection reaches the bridge the
        // client dispatches to.
        Field field = BridgeWebViewClient.class.getDeclaredField("bridgeHandler");
        field.setAccessible(true);
        bridge = (WebViewBridge) field.get(client);
    }

    private MessageHandler recorder() {
        // Each delivery appends its data and responder; nothing answers the page.
        return (data, responder) -> {
            received.add(data);
            responders.add(responder);
        };
    }

    /** What the bridge script does in the page: ask native to fetch the queue, then hand it back. */
    private void pageSends(String batch) {
        // The first URL only signals that messages are waiting. The client must consume it and
        // load the fetch script that a page would run.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("yy://__QUEUE_MESSAGE__/")));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
        // The batch travels in the URL path, so Uri.encode escapes its quotes and brackets. A true
        // result means the client handled the URL itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("yy://return/_fetchQueue/" + Uri.encode(batch))));
    }

    @Test
    public void pageMessageReachesItsHandlerAndGetsACallbackResponder() {
        client.onPageFinished(webView, PAGE);
        // onPageFinished injects the bridge script, so the last loaded URL is that script.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
        assertTrue(bridge.defaultHandler instanceof DefaultMessageHandler);
        bridge.handlers.put("getSDKVersion", recorder());

        // data is itself a JSON string, escaped once for Java and once inside the batch, so it
        // reaches the handler as {"a":1}.
        pageSends("[{\"handlerName\":\"getSDKVersion\",\"callbackId\":\"cb_1\",\"data\":\"{\\\"a\\\":1}\"}]");

        assertEquals("{\"a\":1}", received.get(0));
        assertTrue(responders.get(0) instanceof CallbackResponder);
        // A message with a callbackId gets a CallbackResponder holding that id.
        assertEquals("cb_1", ((CallbackResponder) responders.get(0)).callbackId);
        // the answer's way back to the page is in the native library: nothing to see here
        responders.get(0).respond("Android-SDK-1.5.2");
        // Answering a call registers no callback of its own, so the map stays empty.
        assertTrue(bridge.callbacks.isEmpty());
    }

    @Test
    public void repliesFireOnceAndCallsWithoutIdOrNameGoToNoReplyAndTheDefaultHandler() {
        bridge.defaultHandler = recorder();
        List<String> replies = new ArrayList<>();
        bridge.callbacks.put("cb_9", replies::add);

        // The batch holds a reply to cb_9, a message with neither name nor callback id, and one
        // naming an unregistered handler.
        pageSends("[{\"responseId\":\"cb_9\",\"responseData\":\"ok\"},{\"data\":\"ping\"},{\"handlerName\":\"none\",\"data\":\"lost\"}]");

        assertEquals(List.of("ok"), replies);
        // A reply is consumed: its entry leaves callbacks after its one call.
        assertTrue(bridge.callbacks.isEmpty());
        // Only ping reaches the default handler; the message for the unknown name none is not
        // delivered to it.
        assertEquals(List.of("ping"), received);
        // Without a callbackId there is nothing to answer, so the responder is a NoopResponder.
        assertTrue(responders.get(0) instanceof NoopResponder);
    }

    @Test
    public void aRepeatedReplyIsDroppedAndTheRestOfTheBatchIsStillHandled() {
        bridge.defaultHandler = recorder();
        List<String> replies = new ArrayList<>();
        bridge.callbacks.put("cb_9", replies::add);

        pageSends("[{\"responseId\":\"cb_9\",\"responseData\":\"ok\"},{\"responseId\":\"cb_9\",\"responseData\":\"ok\"},{\"data\":\"ping\"}]");

        // The second reply to cb_9 finds no callback and is dropped without stopping the batch, so
        // ping is still delivered.
        assertEquals(List.of("ok"), replies);
        assertEquals(List.of("ping"), received);
    }

    @Test
    public void aLinkWithAPlainPercentSignIsLeftToTheWebView() {
        // A bare percent sign is not a valid escape. The client must return false and leave such a
        // link to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.example.com/sale?off=50%")));
    }

    private static WebResourceRequest request(String url) {
        // Only getUrl varies; the other methods report a main-frame GET with no redirect, gesture
        // or headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
