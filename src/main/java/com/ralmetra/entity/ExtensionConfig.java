/*
 * Mutable holder for the face-recognition extension: the Application plus two face SDK strings, an
 * app secret and a console address, each set and read through plain accessors.
 */
package com.ralmetra.entity;

import android.app.Application;

/**
 * 扩展功能参数（人脸识别）
 */
public class ExtensionConfig {
    /**
     * This field, like every other, stays null until its setter is called.
     */
    private Application application;
    private String faceSDK_appSecretS;
    private String faceSDK_safeConsoleAddr;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getFaceSDK_appSecretS() {
        return faceSDK_appSecretS;
    }

    public void setFaceSDK_appSecretS(String faceSDK_appSecretS) {
        this.faceSDK_appSecretS = faceSDK_appSecretS;
    }

    public String getFaceSDK_safeConsoleAddr() {
        return faceSDK_safeConsoleAddr;
    }

    public void setFaceSDK_safeConsoleAddr(String faceSDK_safeConsoleAddr) {
        this.faceSDK_safeConsoleAddr = faceSDK_safeConsoleAddr;
    }
}
