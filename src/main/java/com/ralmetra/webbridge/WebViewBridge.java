package com.ralmetra.webbridge;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面与原生之间的消息桥：取回页面的消息队列，按名称分发给MessageHandler
 */
public class WebViewBridge {

    private static final String RETURN_PREFIX = "yy://return/";
    private static final String FETCH_QUEUE = "_fetchQueue";
    private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    final Map<String, ResponseData> callbacks = new HashMap<>();
    final Map<String, MessageHandler> handlers = new HashMap<>();
    MessageHandler defaultHandler = new DefaultMessageHandler();

    private final WebView webView;
    /**
     * Starts as an empty list; setStartupMessage stores the list it is given without copying it.
     */
    private List<BridgeMessage> startupMessage = new ArrayList<>();

    public WebViewBridge(WebView webView) {
        this.webView = webView;
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * 把一条消息交给页面
     */
    public void dispatch(BridgeMessage message) {
        // Backslashes are doubled before quotes are escaped, so the JSON survives as a
        // single-quoted JavaScript literal; the other order would double the backslashes added for
        // the quotes.
        String json = message.toJsonString().replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl(String.format(JS_HANDLE_MESSAGE, json));
    }

    /**
     * 页面通知有新消息：请页面交回消息队列，由DispatchResponder分发
     */
    public void flushMessages() {
        callbacks.put(FETCH_QUEUE, new DispatchResponder(this));
        webView.loadUrl(JS_FETCH_QUEUE);
    }

    /**
     * 页面交回的数据，形如 yy://return/函数名/数据
     */
    public void handleReturn(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        // remove makes each callback fire at most once, and a name with no registered callback is
        // ignored.
        ResponseData callback = callbacks.remove(functionName);
        if (callback != null) {
            callback.respond(slash < 0 ? null : rest.substring(slash + 1));
        }
    }
}
