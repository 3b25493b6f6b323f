/*
 * Single-method listener that is handed one result string.
 */
package com.ralmetra.webview.callback;

public interface ResultCallback {
    void onResult(String result);
}
