/*
 * Wraps one lazily created eSafeLib instance behind static helpers for transport encryption,
 * decryption, signing and local-storage encryption. The key given to setEsafeKey is read only when
 * getSafeLib first builds the instance, so it must be set before any helper runs. Every helper
 * reaches the library through the synchronized getSafeLib. The local-storage pair fall back to the
 * input text instead of failing.
 */
package com.symetor.common.safe;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.crypto.tp.tool.eSafeLib;

/**
 * @description 一路护航加解密管理类
 */
public class EbsSafeManager {

    /**
     * 护航数据加解密对象。默认为null，首次使用时再创建。
     */
    private static eSafeLib mESafeLib;

    /**
     * 业务入参的key，整个环境唯一值
     */
    private static String esafeKey = "";

    /**
     * 获取业务入参的key，整个环境唯一值
     */
    public static String getEsafeKey(){
        return esafeKey;
    }

    /**
     * 设置业务入参的key，整个环境唯一值
     */
    public static void setEsafeKey(String esafeKey){
        // Only takes effect before the first getSafeLib call; an instance already cached keeps the
        // key it was built with.
        EbsSafeManager.esafeKey = esafeKey;
    }

    /**
     * 获取一路护航加解密对象(懒加载单例)，创建失败时返回null
     */
    public synchronized static eSafeLib getSafeLib() {
        if(mESafeLib == null){
            try {
                // The application object is reached by reflection through its static getInstance,
                // invoked with a null target, and must be a Context for the cast below.
                Object ccbApplication = Class.forName("com.symetor.framework.app.CcbApplication")
                        .getDeclaredMethod("getInstance").invoke(null);
                mESafeLib = new eSafeLib((Context)ccbApplication,esafeKey);
                MbsLogManager.logD("EbsSafeManager 校验结果["+mESafeLib.verify()+"]");
            } catch (Exception e) {
                // On failure the field stays null, so this call returns null and the next call
                // tries the creation again.
                MbsLogManager.logE("EbsSafeManager 创建一路护航对象失败: " + e.getMessage());
            }
        }
        return mESafeLib;
    }

    /**
     * 将指定字符串分为头尾两部分，如"1212334343434"分为"121233"和"4343434"
     */
    public static String[] getHalfStrings(String requestBody) {
        // Integer division puts the extra character of an odd length in the second part: "abcde"
        // gives "ab" and "cde", and an empty string gives two empty strings.
        int half = requestBody.length() / 2;
        String[] ss = new String[2];
        ss[0] = requestBody.substring(0, half);
        ss[1] = requestBody.substring(half);
        return ss;
    }

    /**
     * 将指定密文解密为明文，空字符串返回null
     */
    public static String getDecryptString(String str){
        if(!TextUtils.isEmpty(str)) {
            return getSafeLib().tranDecrypt(str);
        }
        return null;
    }

    /**
     * 将指定字符串加密为密文，空字符串返回null
     */
    public static String getEncryptString(String str){
        if(!TextUtils.isEmpty(str)) {
            return getSafeLib().tranEncrypt(str);
        }
        return null;
    }

    /**
     * 将指定字节数组内容加密为密文，null返回null
     */
    public static String getEncryptString(byte[] data){
        if(data!=null) {
            // The bytes are decoded with the platform default charset first, so the library
            // receives text rather than raw bytes.
            return getSafeLib().tranEncrypt(new String(data));
        }
        return null;
    }

    /**
     * 获取一路护航当前版本号
     */
    public static String getVersion(){
        return getSafeLib().getVersion();
    }

    /**
     * 获取指定字符串的认证字符串
     */
    public static String getSignString(String requestBody){
        return getSafeLib().calc_HMAC(requestBody);
    }

    /**
     * 加密本地数据，失败或结果为空时返回原字符串
     */
    public static String encryptString(String svrStrCiphertext) {
    	// Null or empty input comes back as is, so null stays null.
    	if(TextUtils.isEmpty(svrStrCiphertext)){
    		return svrStrCiphertext;
    	} 
    	String rtnString = svrStrCiphertext ;
    	try{
    		String temp =  EbsSafeManager.getSafeLib().localEncrypt(svrStrCiphertext);
    		if(!TextUtils.isEmpty(temp)){
    			rtnString = temp ;
    		}
    	} catch(Exception e){
    		// Any exception from the library is swallowed, and the unchanged input is returned.
    		return rtnString;
    	} 
    	return rtnString;
    }
    
    /**
     * 解密本地数据，失败或结果为空时返回原字符串
     */
    public static String decryptString(String svrStrCiphertext) {
    	if(TextUtils.isEmpty(svrStrCiphertext)){
    		return svrStrCiphertext;
    	} 
    	String rtnString = svrStrCiphertext;
    	try{
    		String temp =  EbsSafeManager.getSafeLib().localDecrypt(svrStrCiphertext);
    		if(!TextUtils.isEmpty(temp)){
    			rtnString = temp ;
    		}
    	} catch(Exception e){
    		return rtnString;
    	} 
    	return rtnString;
    }
}
