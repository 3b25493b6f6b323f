package com.ralmetra.webbridge;

/**
 * Interface used to response javascript data in java.
 * This instance will be given when using {@link MessageHandler#handler(String, ResponseData)}
 * or {@link BridgeSender#sendWithHandler(String, ResponseData)}.
 */
public interface ResponseData {
    /**
     * Send the responseData to javascript.
     *
     * @param data The java data would like to send to javascript
     */
    void respond(String data);
}
