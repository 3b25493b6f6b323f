/*
 * Single-method listener that is handed the WebView together with action, params and key strings.
 */
package com.ralmetra.webview.callback;

import android.webkit.WebView;

public interface WebViewCallback {
    void onJsCall(WebView view, String action, String params, String key);
}
