/*
 * A process-wide holder of authentication state. One lazily created instance keeps the token
 * stored after approval. Encryption, decryption, device info and nonce values come from native
 * routines selected by index, and each call passes this instance to the routine. The plain fields
 * are read and written directly.
 */
package com.ralmetra.data;

import com.bangcle.andJni.JniLib1577327913;

import java.util.Map;
import java.util.Random;

/**
 * 类说明：数据加载
 */

public class DataLoader {
    private static DataLoader instance;
    private Map config;
    private String appId;
    private String nonce;
    private String signKey;
    private String deviceInfo;
    private String token;
    private String sessionId;

    public static final int ZERO_CODE = 0;

    private DataLoader() {
    }

    /**
     * 获取实例
     */
    public static DataLoader getInstance() {
        if (instance == null) {
            synchronized (DataLoader.class) {
                if (instance == null) {
                    instance = new DataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 设置token信息
     *
     * @param token
     */
    public void setToken(String token) {
        this.token = token;
    }


    /**
     * 获取加密token
     */
    public String getEncryptedToken() {
        return (String) JniLib1577327913.cL(this, 89);
    }

    /**
     * 生成随机数字串
     *
     * @param len
     */
    public String randomDigits(int len) {
        String base = "0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /**
     * 设置特殊需求参数
     */
    public void setSpecialRequirements(Map map) {
        this.config = map;
    }

    /**
     * 生成事件追踪编号
     */
    public String getTraceId() {
        return randomDigits(20);
    }

    public void saveConfig(Map map) {
        JniLib1577327913.cV(this, map, 90);
    }

    /**
     * 获取token信息
     */
    public String getToken() {
        return token;
    }

    /**
     * 给数据进行加密
     *
     * @param data
     */
    public String encryptData(String data) {
        return (String) JniLib1577327913.cL(
                this,
                data,
                91);
    }


    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getDeviceInfo() {
        return (String) JniLib1577327913.cL(this, 92);
    }

    public String decryptData(String data) {
        return (String) JniLib1577327913.cL(
                this, data, 93
        );
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNonce() {
        return (String) JniLib1577327913.cL(this, 94);
    }

}
