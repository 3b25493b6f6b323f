/*
 * Builds the inherited pbocSdMsp from the given device, and in init stores the context, creates
 * the shared power manager and partial wake lock once, then runs terminal initialization and
 * records whether it succeeded.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import Utils.GlobalInfo;

import android.content.Context;
import android.os.PowerManager;

/** 
 * Class description: 
 *  - SD PBOC implement.
 */
public class SDPbocBsp extends PBOCBSP
{
	
	public SDPbocBsp(PBOCDEVICE pbocDevice)
	{						
		pbocSdMsp = new PBOCMSP(pbocDevice);
	}
	
	/**
	 * <font color=red>调用该接口前必须对接口参数context做缓存保留，后续接口处理中将有些依赖于此，必须读取此缓存使用</font><br>
	 * 初始化敏感信息接口
	 * @param context
	 * @return
	 */
	@Override
	public boolean init(Context context) 
	{
		boolean rst = false;
		mContext = context;    
		pbocSdMsp.setContext(context);
		
		// GlobalInfo is static, so later init calls reuse the same wake lock.
		if (GlobalInfo.mPowerManager == null) {
			GlobalInfo.mPowerManager  = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
			GlobalInfo.mWakeLock = GlobalInfo.mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Power");
		}
		
		try {
			rst = pbocSdMsp.initiateCustomerTerminal();
			// has_sdcard only moves from false to true; a later failed init does not clear it.
			if(GlobalInfo.has_sdcard == false){
				GlobalInfo.has_sdcard = rst;
			}
			BTCLogManager.logI("初始化完成，结果为：" + rst);
		} catch (Exception e) {
			BTCLogManager.logI("PbocFactory  ,init catch Exception\n" + e.toString());
			e.printStackTrace();
		}
    	
		return rst;    	
	}
}
