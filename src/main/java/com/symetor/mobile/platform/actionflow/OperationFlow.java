/*
 * Turns a transaction attribute's before and after action lists into maps from short class name to
 * loaded Class, which PlatformManager.doFetch checks by name. The constructor parses both lists at
 * once, so the getters are ready as soon as it returns.
 */
package com.symetor.mobile.platform.actionflow;

import android.text.TextUtils;

import com.symetor.mobile.platform.bean.SYS_TXATTR;

import java.util.HashMap;
import java.util.StringTokenizer;

public class OperationFlow {

    private SYS_TXATTR txAttr;
    private String actionBefore;
    private String actionAfter;
    /**
     * Both maps start empty, so an attribute with no actions still yields an empty map rather than
     * null.
     */
    private HashMap<String, Class> actionBefore_Map = new HashMap<String, Class>();
    private HashMap<String, Class> actionAfter_Map = new HashMap<String, Class>();

    public OperationFlow(SYS_TXATTR txAttr)
    {
        this.txAttr = txAttr;
        iniAction();
    }

    protected void iniAction()
    {
        this.actionBefore = this.txAttr.getActionBefore();
        this.actionAfter = this.txAttr.getActionAfter();
        
        // Each pipe-separated name is resolved inside the actionflow package; for
        // CallFilterFlow|Missing only CallFilterFlow is stored, and the lookup failure for Missing
        // is printed. A repeated name keeps a single entry.
        if(!TextUtils.isEmpty(actionBefore)) {
            actionBefore_Map = new HashMap<String, Class>();
            StringTokenizer st = new StringTokenizer(actionBefore, "|");
            while (st.hasMoreElements()) {
                String className = (String) st.nextElement();
                String fullClassName = "com.symetor.mobile.platform.actionflow." + className;
                if(invokeClass(fullClassName) != null)
                {
                    actionBefore_Map.put(className, invokeClass(fullClassName));
                }
            }
        }
        if(!TextUtils.isEmpty(actionAfter)) {
            actionAfter_Map = new HashMap<String, Class>();
            StringTokenizer st = new StringTokenizer(actionAfter, "|");
            while (st.hasMoreElements()) {
                String className = (String) st.nextElement();
                String fullClassName = "com.symetor.mobile.platform.actionflow." + className;
                if(invokeClass(fullClassName) != null)
                {
                    actionAfter_Map.put(className, invokeClass(fullClassName));
                }
            }
        }
    }

    public void excute()
    {

    }

    /**
     * Returns null for an empty name or a class that cannot be loaded, so unknown action names are
     * dropped instead of raised.
     */
    private Class<?> invokeClass(String ClassName)
    {
        if(TextUtils.isEmpty(ClassName))
            return null;

        Class<?> clazz = null;
        try {
            clazz = Class.forName(ClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    public HashMap<String, Class> getActionBefore_Map() {
        return actionBefore_Map;
    }

    public void setActionBefore_Map(HashMap<String, Class> actionBefore_Map) {
        this.actionBefore_Map = actionBefore_Map;
    }

    public HashMap<String, Class> getActionAfter_Map() {
        return actionAfter_Map;
    }

    public void setActionAfter_Map(HashMap<String, Class> actionAfter_Map) {
        this.actionAfter_Map = actionAfter_Map;
    }

}
