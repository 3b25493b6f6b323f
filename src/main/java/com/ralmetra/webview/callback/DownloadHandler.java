/*
 * Download listener for a WebView. It keeps the Context it was built with and sends every download
 * request to native code.
 */
package com.ralmetra.webview.callback;

import android.content.Context;
import android.webkit.DownloadListener;

import com.bangcle.andJni.JniLib1577327913;

public class DownloadHandler implements DownloadListener {

    private Context context;

    public DownloadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // All five download details go to native entry 116, together with this handler.
        JniLib1577327913.cV(this, url, userAgent, contentDisposition, mimetype, contentLength, 116);
    }
}
