/*
 * Parses a JSON batch sent from the page and routes each message. A reply to an earlier native
 * send goes to the callback stored in bridge.callbacks under its responseId. A call from the page
 * goes to the named handler in bridge.handlers, or to bridge.defaultHandler when no name is given.
 */
package com.ralmetra.webbridge;

import android.text.TextUtils;

import java.util.List;

class DispatchResponder implements ResponseData {

    final WebViewBridge bridge;

    DispatchResponder(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void respond(String responseData) {
        List<BridgeMessage> messageList = null;
        try {
            messageList = BridgeMessage.parseList(responseData);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        for (int i = 0; i < messageList.size(); i++) {
            BridgeMessage message = messageList.get(i);
            String responseId = message.getResponseId();
            //收到的是 response，execute callback
            if (!TextUtils.isEmpty(responseId)) {
                ResponseData responseCallback = bridge.callbacks.get(responseId);
                String responseDataStr = message.getResponseData();
                if (responseCallback != null) {
                    responseCallback.respond(responseDataStr);
                }
                // Removing the callback after the call means each stored callback fires at most
                // once.
                bridge.callbacks.remove(responseId);
            } else {
                //收到的是 call 请求，匹配之前注册过的 handler 完成请求
                ResponseData responseCallback = null;
                String callbackId = message.getCallbackId();
                // The choice of responder decides whether the handler's reply reaches the page.
                // With a callbackId the reply goes back; without one it is discarded.
                if (!TextUtils.isEmpty(callbackId)) {
                    responseCallback = new CallbackResponder(this, callbackId);
                } else {
                    responseCallback = new NoopResponder(this);
                }

                MessageHandler handler;
                if (!TextUtils.isEmpty(message.getHandlerName())) {
                    handler = bridge.handlers.get(message.getHandlerName());
                } else {
                    handler = bridge.defaultHandler;
                }
                // A message is left unanswered when its name has no registered handler, or when it
                // has no name and there is no default handler.
                if (handler != null) {
                    handler.handler(message.getData(), responseCallback);
                }
            }
        }
    }
}
