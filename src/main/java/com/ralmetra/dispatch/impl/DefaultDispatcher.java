/*
 * Dispatcher whose three request operations forward to native code with their own trailing
 * integers. getInstance also comes from the native entry point, and its result is cast to
 * DispatcherBase.
 */
package com.ralmetra.dispatch.impl;

import android.os.Handler;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.http.HttpCallback;

import java.util.Map;

public class DefaultDispatcher extends DispatcherBase {
    private static DispatcherBase instance=null;

    /**
     * There is no Java-side null check or creation; whatever native code returns is cast, and a
     * non-DispatcherBase result would throw ClassCastException.
     */
    public static DispatcherBase getInstance() {
        // instance is provided by native code
        return (DispatcherBase) JniLib1577327913.cL(48);
    }


    @Override
    public Map<String, Object> postRequest(String hint,Map<String, Object> applyInfo){
        return (Map) JniLib1577327913.cL(this, hint, applyInfo, 45);
    }

    @Override
    public void dispatchAsync(int scenes,String hint,Map<String, Object> applyInfo,Handler handler) {
        JniLib1577327913.cV(this, scenes, hint, applyInfo, handler, 46);
    }

    @Override
    public void dispatchCallback(int scenes,String hint,Map<String, Object> applyInfo,HttpCallback callback) {
        JniLib1577327913.cV(this, scenes, hint, applyInfo, callback, 47);
    }

   
}
