/*
 * Maps error codes to message strings kept in a private SharedPreferences file called
 * errorCodeProjection. init writes the default table and must run before setValue or
 * getErrorMessage, because both use the static spf it assigns. Other steps use the single instance
 * from getecp to overwrite entries with detailed text through setValue. getErrorMessage then reads
 * those entries back.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import android.content.Context;
import android.content.SharedPreferences;

public class ErrorCodeProjection{
	static ErrorCodeProjection ecp = null;
	private static boolean flag = false;
	
	private ErrorCodeProjection(){
		
	}
	
	/**
	 * Creates the single instance on the first call, and later calls return that same object. The
	 * instance holds no preferences of its own; it works through the static spf.
	 */
	public static ErrorCodeProjection getecp(){
		if(ecp==null)
			ecp = new ErrorCodeProjection();
		
		return ecp;
	}

	
	
	// flag为真时按错误码前两位读取错误信息
	
	
	//保存配置文件
	static SharedPreferences spf;
	/**
	 * Each call writes every listed code back to its default text, so text stored earlier through
	 * setValue for these keys is lost. commit writes synchronously before the method returns.
	 * Several codes default to an empty string.
	 */
	public static void init(Context context){
		//实例化
		spf=context.getSharedPreferences("errorCodeProjection", Context.MODE_PRIVATE);
		BTCLogManager.logI("处理限制过程=[ErrorCodeProjection,  spf=] "+(spf==null));
		//存入数据
		SharedPreferences.Editor editor=spf.edit();
		
		editor.putString("40","处理限制检查失败");
		editor.putString("4001","处理限制-应用版本号检查失败！");
		editor.putString("4002","处理限制-应用还未生效！");
		editor.putString("4003","处理限制-应用已失效！");
		editor.putString("4004","");
		editor.putString("50","持卡人验证失败！");
		editor.putString("5001","");
		editor.putString("5002","");
		editor.putString("5003","");
		editor.putString("5004","");
		editor.putString("5005","");
		editor.putString("5006","");
		editor.putString("5007","");
		editor.putString("5008","");
		editor.putString("5009","");
		editor.putString("5010","");
		editor.putString("5011","");
		editor.putString("5012","");
		editor.putString("5013","");
		editor.putString("5014","");
		editor.putString("5015","");
		editor.putString("5016","");
		editor.putString("5017","");
		editor.putString("5018","");
		editor.putString("60","持卡人验证失败！");
		editor.putString("6001","");
		editor.putString("6002","");
		editor.putString("6003","");
		editor.putString("6004","");
		editor.putString("6005","");
		editor.putString("6006","");
		editor.putString("70","终端行为分析失败！");
		editor.putString("7001","");
		editor.putString("7002","");
		editor.putString("80","终端行为分析失败！");
		editor.putString("8001","");
		editor.putString("8002","");
		editor.putString("11","终端行为分析失败！");
		editor.putString("1101","联机交易检查失败");
		editor.putString("1102","联机检查抛异常");
		
		editor.commit();
	}
	/**
	 * 修改key-value值
	 * @param key 错误码
	 * @param value 错误码对应的错误信息
	 */
	public void setValue(String key,String value){
		SharedPreferences.Editor editor=spf.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * 获取错误信息
	 * @param key 错误码
	 * @return 错误信息
	 */
	public String getErrorMessage(String key){
		// The code "0000" gets a fixed success text without reading preferences. Otherwise a
		// missing key yields "". With flag set, only the first two characters are used, so "4003"
		// reads the entry for "40". A null key throws at equals.
		if(key.equals("0000")){
			return "成功！";
		}else if(spf.getString(key, "")!=null){
			if(!flag){
				return spf.getString(key, "");
			}else{
				return spf.getString(key.substring(0, 2), "");
			}
		}else{
			return "";
		}
		
	}
	
}
