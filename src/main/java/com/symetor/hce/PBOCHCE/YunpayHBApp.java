/*
 * Process-wide singleton that holds the eSafeLib handle, the device checks and the persisted
 * payment preferences. init builds it once and stores the application context in the static
 * mContext. Every preference read, system-service lookup and service stop uses mContext, so init
 * must run before any other member. Pay mode, default card numbers, the P6 card and the response
 * flag live in shared preferences through PreferenceUtils. Pay mode and the default card are also
 * cached in fields. Choosing a default card can start a key update through YunpayHBImpl.
 */
package com.symetor.hce.PBOCHCE;

import CCB.NETBANK.SAFE.eSafeLib;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.service.QrLightUpdateKeyService;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.util.APPIsDebugable;
import org.bouncycastle.util.encoders.Base64;
import com.symetor.hce.PBOCHCE.trade.HandleData;
import Log.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.PBOCHCE.util.RootUtil;
import com.symetor.hce.impl.YunpayHBImpl;

import java.io.IOException;

public class YunpayHBApp{

	/** root手机申请卡时的提示文字 */
	public static final String ROOT_MSG_APPLY_CARD_DIALOG="您的手机已被root，系统存在风险，云支付卡不可申请";

	/** 支付方式key */
	public static final String PAYMODEL_KEY = "paymodel_key";

	/**
	 * 用于记录刷卡失败后是否能再次响应发卡 ,true为可以  false为不行
	 */
	public static final String HCERESPONSE = "hceResponse";

	/**
	 * 默认的支付账号
	 */
	public static final String DEFAULT_PAYNUM = "default_paynum";

	/**
	 * 设置默认的笔笔验密卡
	 */
	public static final String  DEFAULT_P6= "default_p6";

	/** 应用实例对象 */
	public static YunpayHBApp mInstance;
	public static Context mContext;
	public boolean bInit;

	private boolean isPhoneRoot;

	private boolean isAppDebugable;

	private ScreenState screenState;    //屏幕当前状态

	private StateConstants.PayModel payMode;
	// 默认支付卡号
	private String defaultPayNum;
	// 当前支付账号，优先于默认卡号
	private String payNum;

	// 是否正在更新key
	public static boolean isKeyUpdateing;

	public eSafeLib esafe;

	/** 私有构造方法 */
	private YunpayHBApp(Context paramContext) {
		//程序上下文
		mContext = paramContext.getApplicationContext();
		bInit = true;
		// The root result is taken once when the instance is built and afterwards changes only
		// through setPhoneRoot.
		this.isPhoneRoot = RootUtil.isRoot();
		//apk是否是debugable
		this.isAppDebugable = APPIsDebugable.isApkDebugable(paramContext);
		// This depends on mContext being assigned above. The screen state is sampled only here,
		// and after that it changes only through setScreenState.
		this.screenState = initScreenState();
		this.esafe = new eSafeLib(paramContext);
		// isKeyUpdateing is static and is cleared when the single instance is built.
		isKeyUpdateing = false;
		//======================== 初始化更新key的服务==========================
		UpdateKeyService.init(paramContext);

	}

	public static void init(Context paramContext) {
		// Later calls are ignored, including ones with a different Context, so the first caller's
		// application context stays in use.
		if (mInstance == null) {
			mInstance = new YunpayHBApp(paramContext);
		}
	}

	public static void destroy(){
		// This needs init to have run, because mContext is read here.
		Intent updateIntent = new Intent(YunpayHBApp.mContext,QrLightUpdateKeyService.class);
		mContext.stopService(updateIntent);
	}
	/**
	 * 判断当前设备手机是否有ROOT权限 <p>
	 * 一旦检测到root，结果会保存下来，之后直接返回true
	 * @return   true  ROOT手机      false 非ROOT手机       
	 */
	public boolean hasDeviceBeenRooted() {
		// Once a rooted result is stored under has_device_been_rooted, it is returned without
		// checking again. A non-rooted result is not stored, so the check runs again on each call.
		if(PreferenceUtils.getPrefBoolean(mContext, "has_device_been_rooted", false)){
			return true;
		}else{
	        RootUtil rootUtil = new RootUtil();
	        boolean isDeviceRooted = rootUtil.isDeviceRooted();    //true root手机   false  非root手机
	        if(isDeviceRooted){
	        	PreferenceUtils.setPrefBoolean(mContext, "has_device_been_rooted",  true);
	        	return true;
	        }else{
	        	return false;
	        }
		}
    }


	/**
	 * 从智付获取deviceTag的值，补F或截取为32位
	 *
	 * @return
	 */
	public String getDeviceTag() {
		// The library is verified before the tag is read.
		verfly();
		// The tag is Base64-decoded, turned into a hex string and forced to exactly 32 characters.
		// For example, a 28-character string gets FFFF appended, and a 40-character string keeps
		// its first 32.
		String deviceTag = HandleData.bytesToHexString1(Base64.decode(esafe.getDeviceTag()));
		int length = deviceTag.length();
		if (length > 32) {
			deviceTag = deviceTag.substring(0, 32);
		} else if (length < 32) {
			for (int i = 0; i < 32 - length; i++) {
				deviceTag += "F";
			}
		}
		return deviceTag;
	}

	/**
	 * 获取SEID，补F或截取为36位
	 */
	public String getSEID() {
		String seid = "";
		// This uses its own local eSafeLib instance, not the esafe field, and verify runs before
		// generateUniqueTag.
		eSafeLib esafe = new eSafeLib(mContext);
		try {
			esafe.verify();
			String temp = esafe.generateUniqueTag();
			seid = HandleData.bytesToHexString1(Base64.decode(temp));
			// Same pad-or-cut rule as getDeviceTag, but to 36 characters. For example, 32 hex
			// characters become those 32 followed by FFFF.
			int length = seid.length();
			if (length > 36) {
				seid = seid.substring(0, 36);
			} else if (length < 36) {
				for (int i = 0; i < 36 - length; i++) {
					seid += "F";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (eSafeLib.EScurityException e) {
			e.printStackTrace();
		}
		// Returns an empty string when either library exception was caught.
		return seid;
	}

	/**
	 * 校验智付是否有效
	 */
	private void verfly() {
		esafe.verify();
	}

	/****
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getAppVersion() {
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns null if the package manager cannot find this app's own package.
			return null;
		}
	}


	public String getPackName() {
		String packName;
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			packName = info.packageName;
			return packName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}

	}

	public ScreenState initScreenState(){
		//获取电源管理器
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		//屏幕是否点亮
		boolean isscreenon = pm.isScreenOn();
		MyLog.i("isscreenon = " + isscreenon);
		ScreenState ss = null;
		//获取锁屏管理器
		KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		//判断是否处于锁屏状态
		boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
		MyLog.i("flag = " + flag); //flag返回true表示是屏幕锁定状态
		// Screen on and unlocked gives USER_PRESENT, and screen on but locked gives SCREEN_ON.
		// Screen off gives SCREEN_OFF whatever the lock state. The last branch covers every
		// remaining case, so the result is never null.
		if((isscreenon) && (!flag)){
			ss = ScreenState.USER_PRESENT;
		}else if ((isscreenon) && (flag)) {
			ss = ScreenState.SCREEN_ON;
		}else if (!isscreenon){
			ss = ScreenState.SCREEN_OFF;
		}
		return ss;
	}
	public ScreenState getScreenState() {
		return screenState;
	}


	public void setScreenState(ScreenState screenState) {
		this.screenState = screenState;
	}


	public boolean isAppDebugable() {
		return isAppDebugable;
	}
	public void setAppDebugable(boolean isAppDebugable) {
		this.isAppDebugable = isAppDebugable;
	}
	public boolean isPhoneRoot() {
		return isPhoneRoot;
	}
	public void setPhoneRoot(boolean isPhoneRoot) {
		this.isPhoneRoot = isPhoneRoot;
	}

	public StateConstants.PayModel getPayMode() {
		// The value is read from preferences only on first use. 0001 maps to PAYMODEL_SCREEN_ON.
		// 0002, an empty string (never saved) or any other value maps to PAYMODEL_SCREEN_PRESENDT.
		if(payMode==null){			//首次读取时从配置中取值
			String payModel = PreferenceUtils.getPrefString(mContext, PAYMODEL_KEY, "");
			switch (payModel) {
				case "0001":
					payMode = StateConstants.PayModel.PAYMODEL_SCREEN_ON;
					break;
				case "0002":
					payMode = StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT;
					break;
				default:
					payMode = StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT;
					break;
			}
		}
		return payMode;
	}
	public void setPayMode(StateConstants.PayModel payMode) {
		this.payMode = payMode;
		// Only the two known modes are persisted. Any other value, including null, changes the
		// cached field alone, so a fresh instance falls back to the default mapping.
		if (payMode == StateConstants.PayModel.PAYMODEL_SCREEN_ON) {
			PreferenceUtils.setPrefString(mContext, PAYMODEL_KEY, "0001");
		}else if(payMode == StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT){
			PreferenceUtils.setPrefString(mContext, PAYMODEL_KEY, "0002");
		}
	}

	/**
	 * 默认卡号
	 * 
	 * @return
	 */
	public String getDefaultPayNum() {
		// A payNum set through setPayNum overrides the stored default. defaultPayNum is loaded
		// from preferences only while it is empty, so an empty stored value is read again on every
		// call.
		if (!TextUtils.isEmpty(payNum)) {
			return payNum;
		}
		if (TextUtils.isEmpty(defaultPayNum)) {
			defaultPayNum = PreferenceUtils.getPrefString(mContext, DEFAULT_PAYNUM, "");
		}
		return defaultPayNum;
	}

	/**
	 * 设置默认的支付卡
	 * @param defaultPayNum
	 */
	public void setDefaultPayNum(String defaultPayNum) {
		this.defaultPayNum = defaultPayNum;
		PreferenceUtils.setPrefString(mContext, DEFAULT_PAYNUM, defaultPayNum);
		// A key update starts when HCE_LUKModel reports that this card needs one. This requires
		// YunpayHBImpl.mInstance to be set.
		if(HCE_LUKModel.isShouldUpdateKey(mContext, defaultPayNum)){
			YunpayHBImpl.mInstance.updateKey(defaultPayNum,null);
		}
	}

	/**
	 * 按uid保存默认卡号
	 * @param defaultPayNum
	 */
	public void setDefaultPayNum(String defaultPayNum, String uid) {
		this.defaultPayNum = defaultPayNum;
		// The card is stored under default_paynum|uid, separate from the key without a uid. The
		// cached field is shared, though, so the no-argument getter then returns this card.
		PreferenceUtils.setPrefString(mContext, DEFAULT_PAYNUM+"|"+uid, defaultPayNum);
		if(HCE_LUKModel.isShouldUpdateKey(mContext, defaultPayNum)){
			YunpayHBImpl.mInstance.updateKey(defaultPayNum,null);
		}
	}

	public String getDefaultPayNum(String uid) {
		if (!TextUtils.isEmpty(payNum)) {
			return payNum;
		}
		// This always reads preferences again and overwrites the cached field. A later call to the
		// no-argument getter therefore returns this uid's card, or an empty string if none is
		// stored.
		defaultPayNum = PreferenceUtils.getPrefString(mContext, DEFAULT_PAYNUM+"|"+uid, "");
		return defaultPayNum;
	}

	/**
	 * 设置默认笔笔验证卡
	 * @param defaultCurrentP6
	 * @return
	 */
	public boolean setDefaultCurrentP6(String defaultCurrentP6) {
		// The literal matches DEFAULT_P6. The method returns true whatever PreferenceUtils does.
		PreferenceUtils.setPrefString(mContext, "default_p6",defaultCurrentP6);
		return true;
	}

	/**
	 * 获取默认笔笔验证卡
	 * @return
	 */
	public String getDefaultCurrentP6() {
		 return PreferenceUtils.getPrefString(mContext, "default_p6","");
	}


	/**
	 * 该方法用以判断是否是刷卡失败
	 */
	public boolean isHceResponse() {
		// Defaults to true when the flag has never been written.
		boolean HCERESPONSE_Boolean = PreferenceUtils.getPrefBoolean(mContext, HCERESPONSE, true);
		return HCERESPONSE_Boolean;
	}

	/**
	 * 该方法用以设置刷卡是否失败
	 */
	public void setIsHceResponse(boolean isHceResponse) {
		PreferenceUtils.setPrefBoolean(mContext, HCERESPONSE, isHceResponse);
	}

	/**
	 * 记录支付账号
	 * @param payNum
	 */
	public void setPayNum(String payNum){
		// Held in memory only, not persisted. Setting null or an empty string restores the stored
		// default in both getDefaultPayNum variants.
		this.payNum = payNum;
	}


	//***************************************************************
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Same stop as destroy, with a log line added. It also needs init to have run.
	 */
	public static void stopService() {
		Intent updateIntent = new Intent(YunpayHBApp.mContext,QrLightUpdateKeyService.class);
		mContext.stopService(updateIntent);
		MyLog.i("关闭服务：QrLightUpdateKeyService");
	}

	/** 屏幕的几种状态 */
	public enum ScreenState {
		SCREEN_ON, SCREEN_OFF, USER_PRESENT
	}

}
