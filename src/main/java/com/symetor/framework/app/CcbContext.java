/*
 * Holds process-wide runtime state shared across screens: device and platform strings, screen
 * density, login and start flags, the current activity, a list of ads strings, a free-form
 * attribute map and the signTxcodes list. Most members are plain unsynchronized getters and
 * setters; only ads insertion and the application state accessors are synchronized, and
 * signTxcodes is persisted to private shared preferences so it survives restarts.
 */
package com.symetor.framework.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目运行上下文.
 */
public class CcbContext {

    /**
     * Untyped map: getAttribute casts to whatever the caller expects, so a wrong type surfaces as
     * ClassCastException at the caller, and an unknown name gives null.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();

    /** 设备Id */
    private String device;

    /** 平台 */
    private String platform;

    /** 当前Activity(WeakReference) */
    private WeakReference<Activity> currentActivityRef;

    /**
     * 用户登录态
     */
    private boolean isLoginState = false;

    private String userAgen;

    /** 认证码 */
    private String signTxcodes;
    public String getSignTxcodes() {
        // On first use, or after the field is emptied, the cache is loaded from preferences under
        // "signTxcodesList", with the built-in semicolon-separated list as default when nothing
        // was saved; later calls reuse the cached field.
        if (TextUtils.isEmpty(signTxcodes)) {
            String tmpSignStr = "Q70021;QU7010;QU7020;S70020;S70021;SU7020;SM7021;SM7020;NR0002;SR5020;S50020;NH0003;NHZD04;STZ410;" +
                    "NDZH05;SEP003;SJ0005;NT0505;NT0512;NR0002;SR5020;S50020;S50020;SPA003;S50020;S50021;S50200;S50306;S50020;S50021;SP4004;SP4011;" +
                    "NPTKH2;NEDZH5;NLPS02;NZN002;NZN003";
            final String tmpMsg = String.format("getSignTxcodes is null use default == %s", tmpSignStr);
            MbsLogManager.logD(tmpMsg);
            MbsSharedPreferences sp = new MbsSharedPreferences(CcbApplication.getInstance(), "signTxcodes", Context.MODE_PRIVATE);
            signTxcodes = sp.getString("signTxcodesList", tmpSignStr); //使用默认值
        }
        MbsLogManager.logD(String.format("getSignTxcodes == %s  IS_SAFE_OPEN == %s", signTxcodes, Boolean.valueOf(false)));
        return "";
    }
    public void setSignTxcodes(String signTxcodes) {
        // Null or empty input is ignored, leaving both the cached field and the stored value
        // unchanged.
        if (TextUtils.isEmpty(signTxcodes)) {
            MbsLogManager.logD("setSignTxcodes is null ");
            return;
        }
        final String tmpMsg = String.format("setSignTxcodes == %s", signTxcodes);
        MbsLogManager.logD(tmpMsg);
        MbsSharedPreferences sp = new MbsSharedPreferences(CcbApplication.getInstance(), "signTxcodes", Context.MODE_PRIVATE);
        sp.edit().putString("signTxcodesList", signTxcodes).commit();
        this.signTxcodes = signTxcodes;
    }

    private Context applicationContext;


    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public <T> void setAttribute(String name, T object) {
        attributes.put(name, object);
    }

    public <T> T getAttribute(String name) {
        return (T) attributes.get(name);
    }

    public <T> T removeAttribute(String name) {
        return (T) attributes.remove(name);
    }

    /** 屏幕密度 */
    private int densityDpi;


    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Activity getCurrentActivity() {
        if(currentActivityRef != null)
            return currentActivityRef.get();
        return null;
    }

    public void setCurrentActivity(Activity currentActivity) {
        // Only a weak reference is kept, so a destroyed activity can be collected and
        // getCurrentActivity then returns null.
        this.currentActivityRef = new WeakReference<Activity>(currentActivity);
    }





    /** 年金预留 */
    private String mAnnuityCstNo;
    public String getAnnuityCstNo() {
        return mAnnuityCstNo;
    }

    public void setAnnuityCstNo(String annuityCstNo) {
        this.mAnnuityCstNo = annuityCstNo;
    }

    private boolean isFromeNotice;

    public boolean isFromeNotice() {
        return isFromeNotice;
    }

    public void setFromeNotice(boolean fromeNotice) {
        isFromeNotice = fromeNotice;
    }
    private List<String> adslist = new ArrayList<>();

    /**
     * A linear scan keeps each string at most once, in first-added order; ads must not be null,
     * since equals is called on it.
     */
    public synchronized void addAds(String ads) {
        boolean isAdd = false;
        for (int i = 0; i < adslist.size(); i++) {
            if (ads.equals(adslist.get(i))) {
                isAdd = true;
            }
        }
        if (!isAdd) {
            adslist.add(ads);
        }

    }

    /**
     * Returns the live list, not a copy, and reading it is not synchronized with addAds.
     */
    public List<String> getAdsList() {
        return adslist;
    }


    private int startType;

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }


    private int applicationState;

    /**
     * Synchronized with the setter so a state written on one thread is seen by readers on another.
     */
    public synchronized int getApplicationState() {
        return applicationState;
    }

    public synchronized void setApplicationState(int state) {
        this.applicationState = state;
    }

    private boolean isAppRunning;
}
