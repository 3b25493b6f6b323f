/*
 * Contract for sending a request map: postRequest returns a response map directly, and the
 * dispatch variants take a scenes number and deliver their result through an Android Handler or an
 * HttpCallback.
 */
package com.ralmetra.dispatch;

import android.os.Handler;

import com.ralmetra.http.HttpCallback;

import java.util.Map;

public interface Dispatcher {
    Map<String, Object> postRequest(String hint,Map<String, Object> applyInfo);

    void dispatchAsync(int scenes,String hint,Map<String, Object> applyInfo,Handler handler);

    void dispatchCallback(int scenes, String hint, Map<String, Object> applyInfo, HttpCallback callback);
}
