package com.ralmetra.webbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.R;
import com.ralmetra.log.LogUtils;
import com.ralmetra.ui.activity.BaseWebViewActivity;
import com.ralmetra.ui.activity.CCBBaseWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 描述：webview的基础视图，主要定义h5页面加载的各种状态
 */
public class BridgeWebViewClient extends WebViewClient {

    private static final String TAG = "BridgeWebViewClient";
    private WebViewBridge bridgeHandler;
    private FrameLayout containerLayout;
    private boolean errorShown;
    private View errorView;
    private BaseWebViewActivity activity;

    public BridgeWebViewClient(WebViewBridge bridgeHandler, BaseWebViewActivity activity) {
        this.bridgeHandler = bridgeHandler;
        this.activity = activity;
    }

    /**
     * Blanks the WebView first so the failed content is not shown. It then empties the webview
     * container, places the activity's error layout in it and reports the failure to the activity.
     */
    private void showErrorPage(WebView webView, String url, int errorCode, String description) {
        webView.loadUrl("about:blank");
        containerLayout = activity.findViewById(R.id.cobp_webview_layout);
        containerLayout.removeAllViews();
        RelativeLayout errorPageLayout = activity.getErrorPageLayout();
        errorPageLayout.setVisibility(View.VISIBLE);
        boolean isCcbActivity = activity instanceof CCBBaseWebViewActivity;
        containerLayout.addView(errorPageLayout);
        activity.onPageError(webView, String.valueOf(errorCode), description, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtils.logError(TAG, "onPageFinished");
        // Injecting on every page finish reinstalls the script on each newly loaded page.
        BridgeUtils.loadLocalJs(webView, "COBPKFPT_WvJsBridge_Stable.js");//加载Js文件
        List<BridgeMessage> list = bridgeHandler.getStartupMessage();
        if (list != null) {
            for (BridgeMessage m : list) {
                bridgeHandler.dispatch(m);
            }
            // Clearing the queue afterwards stops later page finishes from dispatching the same
            // startup messages again.
            bridgeHandler.setStartupMessage(null);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        JniLib1577327913.cV(this, view, url, favicon, 109);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // From API 23 this older overload is ignored, and the WebResourceRequest overload handles
        // errors instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Marshmallow+
            return;
        }
        // Only a failure of the page's own URL shows the error page. Failing subresources, such as
        // images, are ignored.
        if (view.getUrl().equals(failingUrl)) {
            showErrorPage(view, failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        JniLib1577327913.cV(this, view, request, error, 110);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        JniLib1577327913.cV(this, view, handler, error, 111);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload is handled only from API 24. Below that it defers to the
        // default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //only android 7.0+
            String url = request.getUrl().toString();
            try {
                // Decoding first lets the prefix checks match encoded URLs. If decoding fails, the
                // raw URL is still checked.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) {
                bridgeHandler.handleReturn(url);
                return true;
            } else if (url.startsWith("yy://")) {
                bridgeHandler.flushMessages();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return JniLib1577327913.cZ(this, view, url, 112);
    }

}
