/*
 * Face-identification callback created in onRequestPermissionsResult; it passes the result string
 * unchanged to the shared CloudObject.callBackFunction for the page.
 */
package com.ralmetra.ui.activity;

import com.ralmetra.webview.callback.ResultCallback;
import com.ralmetra.ui.h5.js.CloudObject;

class FaceResultCallback implements ResultCallback {
    final BaseWebViewActivity activity;

    FaceResultCallback(BaseWebViewActivity baseWebViewActivity) {
        this.activity = baseWebViewActivity;
    }

    @Override
    public void onResult(String result) {
        CloudObject.callBackFunction.onCallBack(result);
    }
}
