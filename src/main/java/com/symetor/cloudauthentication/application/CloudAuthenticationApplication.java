package com.symetor.cloudauthentication.application;

import com.symetor.framework.app.CcbApplication;

/**
 * 云认证的Application代理：即框架的CcbApplication.
 */
public class CloudAuthenticationApplication extends CcbApplication {
}
