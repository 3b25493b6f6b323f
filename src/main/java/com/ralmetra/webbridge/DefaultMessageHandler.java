/*
 * The fallback for page calls that carry no handler name. handler passes itself, the data and the
 * responder to native routine 113.
 */
package com.ralmetra.webbridge;

import com.bangcle.andJni.JniLib1577327913;

public class DefaultMessageHandler implements MessageHandler {
    String name = "DefaultHandler";

    @Override
    public void handler(String data, ResponseData responseData) {
        JniLib1577327913.cV(this, data, responseData, 113);
    }
}
