/*
 * Bluetooth-side card service that delegates to a PBOCMSP built around the given device: init
 * stores the context, runs initiateCustomerTerminal and records the outcome through setInitOK,
 * reporting false on any exception.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import android.content.Context;
import android.nfc.Tag;

public class BlueToothPbocBsp extends PBOCBSP {

    public BlueToothPbocBsp(PBOCDEVICE device) {
        pbocSdMsp = new PBOCMSP(device);
    }

    @Override
    public boolean init(Context ct) {
        boolean result = false;
        this.mContext = ct;
        pbocSdMsp.setContext(ct);
        try {
            result = pbocSdMsp.initiateCustomerTerminal();
            setInitOK(result);
            BTCLogManager.logI("初始化完成，结果为：" + result);
        } catch (Exception e) {
            BTCLogManager.logI("BlueToothPbocBsp  ,init catch Exception\n" + e.toString());
            this.setInitOK(false);
            return false;
        }
        this.setInitOK(result);
        return result;
    }

    /**
     * Ignores both arguments and repeats the terminal initiation, returning false on exception
     * without changing the init flag.
     */
    public boolean resetTag(Context context, Tag tag) {
        boolean resetResult = false;
        try {
            resetResult = pbocSdMsp.initiateCustomerTerminal();

        } catch (Exception e) {
            BTCLogManager.logW(e.toString());
            resetResult = false;
        }
        return resetResult;
    }

}
