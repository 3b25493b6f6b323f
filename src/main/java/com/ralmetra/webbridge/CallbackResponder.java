/*
 * The reply target for a page call that carried a callbackId. respond passes itself, with its
 * dispatcher and callback id, plus the reply to native routine 97.
 */
package com.ralmetra.webbridge;

import com.bangcle.andJni.JniLib1577327913;

class CallbackResponder implements ResponseData {
    final DispatchResponder dispatcher;
    final String callbackId;

    CallbackResponder(DispatchResponder dispatcher, String callbackId) {
        this.dispatcher = dispatcher;
        this.callbackId = callbackId;
    }

    @Override
    public void respond(String responseData) {
        JniLib1577327913.cV(this, responseData, 97);
    }
}
