package com.ralmetra.webbridge;

/**
 * A interface used for sending javascript data to web side.
 */
public interface BridgeSender {
    /**
     * Send a message to JS.
     *
     * @param data the data to send
     */
    void send(String data);

    /**
     * Send a message to JS with a handler for the JS response.
     *
     * @param data            the data to send
     * @param responseRespond the handler to response callback data fired by JS
     */
    void sendWithHandler(String data, ResponseData responseRespond);
}
