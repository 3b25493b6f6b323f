/*
 * Returns one shared PBOCBSP per device kind, choosing the kind from iType and caching the
 * instance in a static map.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import java.util.HashMap;

public class PbocFactory {
	public static HashMap<String, PBOCBSP> pbocBsps = new HashMap<String, PBOCBSP>();
	public static PBOCBSP getInstance(PBOCDEVICE pbocdevice)
	{
		String type = null;
		if(pbocdevice.iType == 0){
			type ="sd";
		}
		else if(pbocdevice.iType == 4096){
			type = "nfc";
		}
		else if(pbocdevice.iType == 256){
			type = "hce";
		}
		else if(pbocdevice.iType == 1048576){
			type = "bluetooth";
		}
		// Later calls for the same kind return the cached instance and ignore the device they
		// pass. An unrecognised iType gives null.
		PBOCBSP pbocBsp = pbocBsps.get(type);
		if (null == pbocBsp)
		{
			if("nfc".equals(type)){
				pbocBsp = new NFCPbocBsp(pbocdevice);
			}
			
			if("sd".equals(type)){
				BTCLogManager.logI("new PBOCBSP");
				pbocBsp = new SDPbocBsp(pbocdevice);
			}
			
			if("hce".equals(type)){
				pbocBsp = new HCEBsp();
			}
			
			if("bluetooth".equals(type)){
			    pbocBsp = new BlueToothPbocBsp(pbocdevice);
			}
			
			pbocBsps.put(type, pbocBsp);
		}
		
		return pbocBsp;
	}

}
