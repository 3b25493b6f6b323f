/*
 * At process start it turns off the measurement receiver, registers the INFOSEC security provider
 * (a stand-in), then initialises cloud authentication by passing this application to a new
 * instance's onCreate.
 */
package com.ixrovex.yqt;

import android.app.Application;

import java.security.Security;

import cn.com.infosec.jce.provider.InfosecProvider;

import com.symetor.cloudauthentication.application.CloudAuthenticationApplication;

/**
 * 自定义application
 */
public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        //关闭Gms的EVENT通知
        MainActivity.setGmsReceiverEnable(this, false);
        //证书解析用的INFOSEC安全提供者
        Security.addProvider(new InfosecProvider());
        //云认证
        CloudAuthenticationApplication cloudAuthenticationApplication = new CloudAuthenticationApplication();
        cloudAuthenticationApplication.onCreate(this);
    }
}
