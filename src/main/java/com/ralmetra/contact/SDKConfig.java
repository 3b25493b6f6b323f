/*
 * Gathers SDK settings: mutable static fields for values supplied at run time, plus constant
 * strings used as key names, action names, a version tag, a user-facing message and a class name.
 * Nothing in this class assigns the mutable fields beyond the initial values of extraData,
 * sessionId and authToken.
 */
package com.ralmetra.contact;

/**
 * sdk配置常量
 */
public class SDKConfig{
	
	/**
	 * These fields stay null until assigned elsewhere; customHeaderMarker in particular must be
	 * set before HttpRequestClient builds a request, because it is passed to String.contains,
	 * which throws on null.
	 */
	public static String channel;
	public static String deviceToken;
	public static String appKey;
	public static String serverUrl;
	public static String environment;
	//请求地址包含此标识时使用自定义请求头
	public static String customHeaderMarker;
	/**
	 * These three start as empty strings rather than null.
	 */
	public static String extraData="";	
	public static String sessionId="";
	public static String authToken="";
	
	public static final String PD_ID="PdId";
	public static final String SCN_ID="ScnId";
	
	public static final String EVENT_ID="eventID";
	public static final String BACK_GROUND_COLOR="back_groundColor";
	
	public static final String PLATFORM_ANDROID = "android";
	
	public static final String SDK_VERSION = "Android-SDK-1.5.2";
	
	public static final String MSG_NETWORK_UNAVAILABLE = "当前网络不可用";
	
	public static final String INVOKE = "invoke";
	public static final String SEND = "send";
	
	
	/**
	 * 调用拍照
	 */
	public static final String TAKE_PHOTO = "takePhoto";
	
	
	/**
	 * 弹出提示框
	 */
	public static final String SHOW_TOAST = "showToast";
	
	
	/**
	 * 获取sdk版本号
	 */
	public static final String GET_SDK_VERSION = "getSDKVersion";
	
	
	
	/**
	 * 关闭WebView
	 */
	public static final String CLOSE_WEB_VIEW = "closeWebView";



	
	/**
	 * 打开WebView
	 */
	public static final String OPEN_WEB_VIEW = "openWebView";

	
	/**
	 * 人脸识别
	 */
	public static final String FACE_IDENTIFY = "faceIdentify";
	
	

	/**
	 * 人脸识别（传入顾客编号）
	 */
	public static final String FACE_IDENTIFY_WITH_CST_ID = "faceIdentifyWithCstId";
	
	
	

	/**
	 * 用户数据
	 */
	public static final String USER_DATA = "userData";
	
	
	
	
	/**
	 * 打开其他SDK
	 */
	public static final String USE_OTHER_SDK = "useOtherSDK";
	
	
	
	/**
	 * 通知SDK到前台
	 */
	public static final String NOTIFY_FRONT = "NotifyFront";
	
	
	/**
	 * 设置状态栏颜色
	 */
	public static final String SET_STATUS_BAR_COLOR = "setStatusBarColor";

	/**
	 * FACR_CLASS below is loaded by name in VerifyAction.initFaceKey to find out whether the
	 * face-recognition controller class is on the classpath.
	 */
	public static final String FUNCTION = "function";
	public static final String PARAM = "param";
	public static final String ACTION = "action";
	
	//人脸识别控制器类名
	public static final String FACR_CLASS = "com.symetor.identityverify.controller.IdentityVerifyController";
}
