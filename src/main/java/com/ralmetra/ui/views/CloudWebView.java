/*
 * WebView subclass that turns on JavaScript and routes page navigation through a
 * BridgeWebViewClient wrapping a new WebViewBridge for this view. When the context is a
 * BaseWebViewActivity, that activity is given to the client; otherwise the client gets null.
 */
package com.ralmetra.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ralmetra.ui.activity.BaseWebViewActivity;
import com.ralmetra.webbridge.BridgeWebViewClient;
import com.ralmetra.webbridge.WebViewBridge;

/**
 * 加载h5页面的WebView，页面与原生之间的消息经WebViewBridge传递
 */
public class CloudWebView extends WebView {

    private String pageId;

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        BaseWebViewActivity activity = context instanceof BaseWebViewActivity ? (BaseWebViewActivity) context : null;
        setWebViewClient(new BridgeWebViewClient(new WebViewBridge(this), activity));
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
