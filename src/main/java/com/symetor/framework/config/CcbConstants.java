/*
 * Holds app-wide constants: theme settings, a default version, a charset, and user-facing error
 * texts in nested classes. The tech-support notice is not a literal: it is computed once during
 * class initialisation from the RELEASE_TIME meta-data, so reading it depends on CcbContextUtils
 * supplying a context. Literal String constants are inlined at compile time, so reading them does
 * not start that initialisation.
 */
package com.symetor.framework.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.symetor.framework.util.CcbContextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CcbConstants {

    public static final String THEME_BACKGROUND_SAVE_PATH = "theme_background_save.png";

    public static final int THEME_BACKGROUD_FLAG = 0xFFF9;

    public static final String CCB_MBC_VERSION = "4.00";//默认版本号

    /**应用程序有效性提醒信息 */
    public static final String CCB_ABOUT_TECH_SERVER_DESC = getAppValidMsg();

    /**
     * Parses RELEASE_TIME as yyyy-MM-dd and fills the notice with that year plus two and that
     * month. Only NameNotFoundException and ParseException are caught and replaced by a fixed year
     * and month.
     */
    private static String getAppValidMsg(){
        // Runs from a static initialiser, so any unchecked exception here arrives as
        // ExceptionInInitializerError and leaves the class unusable.
        Context context = CcbContextUtils.getCcbContext().getApplicationContext();
        String msg = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // Bundle.getString returns null for a missing key, and parse(null) throws an unchecked
            // exception that neither catch handles.
            String releaseTime = bundle.getString("RELEASE_TIME");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(releaseTime);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            cal.setTime(date);
            // 发布时间两年后停止技术支持
            int addYears = 2;
            // Calendar.MONTH counts from zero, hence the +1: a March release has MONTH 2 and is
            // shown as 3, and a release year Y is shown as Y + 2.
            msg = String.format("自%s年%s月起，我行不再为此版本客户端提供技术支持，请注意更新，详询90000。", String.valueOf(cal.get(Calendar.YEAR) + addYears), String.valueOf(cal.get(Calendar.MONTH) + 1));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            msg = String.format("自%s年%s月起，我行不再为此版本客户端提供技术支持，请注意更新，详询90000。", "2019", "6");
        } catch (ParseException e) {
            msg = String.format("自%s年%s月起，我行不再为此版本客户端提供技术支持，请注意更新，详询90000。", "2019", "6");
            e.printStackTrace();
        }
        return msg;
    };

	/**规范相关*/
	public static class Spec {
		/**
		 * Spec and Error are static nested classes with their own initialisation, so using them
		 * never triggers the outer class's getAppValidMsg call.
		 */
		public static final String CHARSET = "UTF-8";
	}
	
	//Error处理 常量
	public static class Error {
		
		// 提示信息
		/**网络错误*/
		public static final String NETWORK_ERROR = "服务或网络繁忙，请稍后再试。如有疑问，请拨打90000咨询客服。";
		/**网络错误(点击屏幕手动退出)*/
		public static final String NETWORK_ERROR_SHUT_DOWN = "服务或网络繁忙，请稍后再试。如有疑问，请拨打90000咨询客服！";
		/**网络未连接, 错误码MCLW00000011*/
		public static final String NETWORK_NOT_CONN = "您的手机未连接网络，请检查网络设置。";
		/**网络未连接, 错误码MCLW00000011 (点击屏幕手动退出)*/
		public static final String NETWORK_NOT_CONN_SHUT_DOWN = "您的手机未连接网络，请检查网络设置！";
		/**网络未连接*/
		public static final String NETWORK_NOT_CONN_ERR_CODE = "MCLW00000011";
		/**服务或网络连接异常提示*/
		public static final String SER_ERR_TIP = "服务或网络连接可能存在异常，请尝试以下方式或拨打90000寻求帮助：\n"
				+"1.您的当前网络状况欠佳，请点击“设置”，切换其它网络后重试。\n"
				+"2.您可尝试将飞行模式打开后再关闭，待网络恢复后重试。\n"
				+"3.您可尝试重启设备后重试。";
		/**断开网络异常提示*/
		public static final String DISCONNECT_ERR_TIP = "您的设备似乎断开了与网络的连接，请尝试以下方式或拨打90000寻求帮助：\n"
				+"1.请确保设备连接的网络正常。如果正常，请点击“设置”，打开“星河金融”的网络访问权限。\n"
				+"2.您可尝试将飞行模式打开后关闭，待网络恢复后重试。\n"
				+"3.您可尝试重启设备后重试。";

		/**获取数据错误*/
		public static final String GET_DATA_ERROR = "获取数据错误";
		/**定位失败*/
		public static final String FAILED_TO_LOCATE = "定位失败，请重试。";
		/**查询街道，乡镇，园区没获取到，选择已有条件进行查询 */
		public static final String QUERY_NOT_FOUND = "在您当前选择的城市没有查询到相关商户。";
		/**周边商户没获取到*/
		public static final String SURROUNDING_NOT_FOUND = "没有找到周边商户，请更改筛选条件或使用分类查询。";
		/**后端服务异常提示*/
		public static final String SER_ERR = "后端服务异常，请稍后再试。";
		/**系统错误*/
		public static final String SYSTEM_ERROR  = "系统错误，请联系客服！";
		//错误 描述信息
		/**文件校验失败*/
		public static final String MD5_ERROR = "文件校验失败，请联系客服";
		/**服务响应非法*/
		public static final String INVALID_RESPONSE = "服务响应非法！";
	}
}
