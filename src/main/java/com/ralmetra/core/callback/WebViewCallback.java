/*
 * Reports page loading, either as success with no arguments or as an error with the WebView, code,
 * description and URL.
 */
package com.ralmetra.core.callback;

import android.webkit.WebView;

/**
 * 页面加载状态回调
 */
public interface WebViewCallback {

    void onPageLoaded();

    void onPageError(WebView view, String code, String description, String url);
}
