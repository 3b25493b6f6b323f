/*
 * An Android Handler whose two methods forward their work to native routines selected by a fixed
 * index. Outgoing request bodies go to routine 87, and messages delivered to the handler go to
 * routine 88.
 */
package com.ralmetra.auth;

import android.os.Handler;
import android.os.Message;

import b.a.a.e;

import com.bangcle.andJni.JniLib1577327913;

/**
 * token信息管理的handler
 */

public class TokenHandler extends Handler {
    private static final String TAG = "TokenHandler";

    public e wrapRequest(e bodyPayload) {
        return (e) JniLib1577327913.cL(
                this,
                bodyPayload,
                87);
    }

    @Override
    public void handleMessage(Message msg) {
        JniLib1577327913.cV(this, msg, 88);
    }
}
