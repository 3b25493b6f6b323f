/*
 * Same three operations as Dispatcher, declared as a separate interface, so implementations of one
 * cannot be used where the other is expected.
 */
package com.ralmetra.dispatch.alt;

import android.os.Handler;

import com.ralmetra.http.HttpCallback;

import java.util.Map;

public interface AltDispatcher {
    Map<String, Object> postRequest(String hint, Map<String, Object> applyInfo);

    void dispatchAsync(int scenes,String hint,Map<String, Object> applyInfo,Handler handler);

    void dispatchCallback(int scenes, String hint, Map<String, Object> applyInfo, HttpCallback callback);
}
