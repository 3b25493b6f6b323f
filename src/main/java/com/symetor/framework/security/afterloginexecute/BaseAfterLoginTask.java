/*
 * Holds a long and a short text description for a task run after login, tagged with the concrete
 * subclass's simple name, and shortens the short text when it is read.
 */
package com.symetor.framework.security.afterloginexecute;

/**
 * 任务基类。
 */
public abstract class BaseAfterLoginTask {

    protected String TAG;

    protected String mDescribe, mSimpleDescribe;

    public BaseAfterLoginTask() {
        super();
        // getClass() returns the runtime subclass, so each concrete task gets its own name as TAG
        // rather than this base class's name.
        TAG = getClass().getSimpleName();
    }

    public void setDescribe(String describe) {
        this.mDescribe = describe;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public void setSimpleDescribe(String simpleDescribe) {
        this.mSimpleDescribe = simpleDescribe;
    }

    /**
     * 短描述。
     *
     * @return 短描述，左截取四个字。
     */
    public String getSimpleDescribe() {
        // Example: a stored short text of six characters returns its first four, while one of four
        // or fewer characters, or null, is returned unchanged.
        if (mSimpleDescribe != null && mSimpleDescribe.length() > 4) {
            return mSimpleDescribe.substring(0, 4);
        } else {
            return mSimpleDescribe;
        }
    }

}
