/*
 * Builds a PBOCMSP on the given device. init stores the context, hands it to the MSP and returns
 * the result of initiateCustomerTerminal. resetTag reruns that same initiation. In both methods an
 * exception is logged and the method returns false.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import android.content.Context;
import android.nfc.Tag;

public class NFCPbocBsp extends PBOCBSP {

    public NFCPbocBsp(PBOCDEVICE pbocDevice) {
        this.pbocSdMsp = new PBOCMSP(pbocDevice);
    }

	@Override
	public boolean init(Context context) {
		mContext= context;
		pbocSdMsp.setContext(context);
		boolean ret = false;

		try{
			 ret = pbocSdMsp.initiateCustomerTerminal();
			
			 	BTCLogManager.logI("初始化完成，结果为："+ret);
	    	}catch (Exception e) {
			 	BTCLogManager.logI("NFCPbocFactory  ,init catch Exception\n"+e.toString());
			}
		return ret ;
	}

	public boolean resetTag(Context context,Tag t) {
		boolean bReturn = false;
		
		try {
		 	bReturn =  pbocSdMsp.initiateCustomerTerminal();
			} catch (Exception e) {
				BTCLogManager.logW(e.toString());
			}
		return bReturn;
	}

	
}
