/*
 * AltDispatcher whose three operations forward the receiver and arguments to native code, each
 * with its own trailing integer. getInstance lazily creates a shared instance with double-checked
 * locking. The class declares no constructor, so it has a public default one, and other code can
 * still create more instances.
 */
package com.ralmetra.dispatch.alt;

import android.os.Handler;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.http.HttpCallback;

import java.util.Map;

public class AltDispatcherImpl implements AltDispatcher{
    private static volatile AltDispatcher instance=null;

    public static AltDispatcher getInstance() {
        // The outer check avoids the lock once created; the inner check under the lock keeps
        // racing threads from building two.
        if (instance==null){
            synchronized (AltDispatcherImpl.class){
                if (instance==null){
                    instance=new AltDispatcherImpl();
                }
            }
        }
        return instance;
    }



    @Override
    public Map<String, Object> postRequest(String hint,Map<String, Object> applyInfo){
        // implemented in native code
        return (Map) JniLib1577327913.cL(this, hint, applyInfo, 42);
    }

    @Override
    public void dispatchAsync(int scenes,String hint,Map<String, Object> applyInfo,Handler handler) {
        JniLib1577327913.cV(this, scenes, hint, applyInfo, handler, 43);
    }

    @Override
    public void dispatchCallback(int scenes,String hint,Map<String, Object> applyInfo,HttpCallback callback) {
        JniLib1577327913.cV(this, scenes, hint, applyInfo, callback, 44);
    }
}
