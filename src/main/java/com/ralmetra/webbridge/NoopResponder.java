/*
 * Used for page calls without a callbackId. respond discards the reply because nothing waits for
 * it.
 */
package com.ralmetra.webbridge;

class NoopResponder implements ResponseData {
    final DispatchResponder dispatcher;

    NoopResponder(DispatchResponder dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void respond(String responseData) {
    }
}
