/*
 * Callback pair that reports either a script's result string or its error message.
 */
package com.ralmetra.webview.callback;

public interface ScriptCallback {
    void onSuccess(String result);

    void onError(String error);
}
