/*
 * Message callback given to the activity's Handler in onCreate, so messages such as the what=0
 * result from ImageUploadTask arrive here; handleMessage returns the answer of JniLib1577327913.cZ
 * as the handled flag.
 */
package com.ralmetra.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.bangcle.andJni.JniLib1577327913;

class ActivityMessageCallback implements Handler.Callback {
    final BaseWebViewActivity activity;

    ActivityMessageCallback(BaseWebViewActivity baseWebViewActivity) {
        this.activity = baseWebViewActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return JniLib1577327913.cZ(this, msg, 167);
    }
}
