/*
 * Dispatcher whose three operations all forward the receiver and arguments to native code, each
 * with its own trailing integer. A lazily created singleton, reached only through getInstance
 * because the constructor is private.
 */
package com.ralmetra.dispatch;

import android.os.Handler;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.http.HttpCallback;

import java.util.Map;

public class DispatcherImpl implements Dispatcher{
    /**
     * volatile so a thread that reads a non-null value also sees the fully constructed object.
     */
    private static volatile Dispatcher instance=null;
    private DispatcherImpl(){

    };

    public static Dispatcher getInstance() {
        // The first unlocked check skips the lock once the instance exists; the second, taken
        // under the lock, stops two racing threads from each creating one.
        if (instance==null){
            synchronized (DispatcherImpl.class){
                if (instance==null){
                    instance=new DispatcherImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, Object> postRequest(String hint,Map<String, Object> applyInfo){
        // implemented in native code
        return (Map) JniLib1577327913.cL(this, hint, applyInfo, 39);
    }

    @Override
    public void dispatchAsync(int scenes,String hint,Map<String, Object> applyInfo,Handler handler) {
        JniLib1577327913.cV(this, scenes, hint, applyInfo, handler, 40);
    }

    @Override
    public void dispatchCallback(int scenes,String hint,Map<String, Object> applyInfo,HttpCallback callback) {
        JniLib1577327913.cV(this, scenes, hint, applyInfo, callback, 41);
    }
}
