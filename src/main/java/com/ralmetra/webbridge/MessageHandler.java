package com.ralmetra.webbridge;

/**
 * This interface is used by {@link WebViewBridge} when receiving data from JS.
 * First it will find the MessageHandler with the specified name in the {@link WebViewBridge},
 * and then call the handle method of the MessageHandler.
 */
public interface MessageHandler {
    /**
     * Handle the data
     *
     * @param data         The data given by JS
     * @param responseData The {@link ResponseData} instance used for response javascript call from native
     */
    void handler(String data, ResponseData responseData);

}
