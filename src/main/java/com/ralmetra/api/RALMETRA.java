/*
 * Public entry point of the SDK: a lazily created singleton implementing SDKInner, whose initSDK
 * and H5-entry methods forward the receiver and every argument to a native entry point, each with
 * its own trailing integer. The static configuration methods for extension parameters and signing
 * headers are native in the same way. setSpecialRequirements instead passes its map on to the
 * DataLoader singleton.
 */
package com.ralmetra.api;

import android.content.Context;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.data.DataLoader;
import com.ralmetra.entity.ExtensionConfig;

import java.util.Map;

public class RALMETRA implements SDKInner{
    /**
     * Shared instance returned by instance(); it stays null until the first call, which creates
     * it.
     */
    private static SDKInner sdkInner = null;

    private RALMETRA() {
    }

    public static void configureExtendFuncParam(ExtensionConfig extensionConfig) {
        // implemented in native code
        JniLib1577327913.cV(extensionConfig, 37);
    }

    public static SDKInner instance() {
        // The lock is the SDKInner interface's class object, so concurrent first callers build
        // only one RALMETRA and all later calls get that same object.
        synchronized (SDKInner.class) {
            if (sdkInner == null) {
                sdkInner = new RALMETRA();
            }
            return sdkInner;
        }
    }


    public static void setSignRequestHTTPHeader(Map headMap) {
        JniLib1577327913.cV(headMap, 38);
    }

    public static void setSpecialRequirements(Map headMap ) {
        // Unlike the other static setters, this one stays in Java and hands the map to the
        // DataLoader singleton.
        DataLoader.getInstance().setSpecialRequirements(headMap);
    }

    @Override
    public void initSDK(Context context, String appName, String userName, String password, String channel, String urlConfig, SDKInitListener sdkInitListener) {
        JniLib1577327913.cV(this, context, appName, userName, password, channel, urlConfig, sdkInitListener, 34);
    }

    @Override
    public void intoCustomizedH5Activity(Context context, String userName, String accountNumber, Map h5EntryInformation, String urlConfig) {
        JniLib1577327913.cV(this, context, userName, accountNumber, h5EntryInformation, urlConfig, 35);
    }

    @Override
    public void intoH5Activity(Context context, String urlConfig, String userName, Map h5EntryInformation,String showInfo) {
        JniLib1577327913.cV(this, context, urlConfig, userName, h5EntryInformation, showInfo, 36);
    }

}
