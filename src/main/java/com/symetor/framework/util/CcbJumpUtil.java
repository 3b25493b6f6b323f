/*
 * Starts other installed apps from this one and reports failure through IActivityNotFoundListener.
 * An app can be launched by its launcher entry (startApp, behind jumpToCcbShop and jumpToLXTX), by
 * an explicit component, or, for the shop, through an implicit action carrying a parameter string.
 * Each path catches the exception from startActivity and calls the listener instead.
 * isAppInstalled checks presence by package name without starting anything.
 */
package com.symetor.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbApplication;

import java.util.List;

public class CcbJumpUtil
{
    /**
     * 掌上商城启动页的action
     */
    private static final String CCBSHOP_SPLASH_ACTIVITY_FILTER = "com.symetor.shop.splash.filter";

    /**
     * 判断app是否安装
     *
     * @return 如安装 true 否则 false
     */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only case mapped to false.
            pm.getPackageInfo(packageName, 1);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }

    /**
     * 跳转到其他app的指定Activity
     */
    private static void jumpToOtherApp( Context context , String packageName , String className ,
                                        IActivityNotFoundListener activityNotFoundListener )
    {
        Intent intent = new Intent( );
        ComponentName compoenentName = new ComponentName( packageName, className );
        intent.setComponent( compoenentName );
        try
        {
            // Any exception, not only ActivityNotFoundException, goes to the listener. The
            // listener is called without a null check, so it must be supplied.
            context.startActivity( intent );
        }
        catch(Exception activityNotFoundException)
        {
            activityNotFoundListener.doWhenActivityNotFound();
        }
    }

    private static void startApp( Context context , String pakageName , IActivityNotFoundListener activityNotFoundListener )
    {
        Intent mainIntent = new Intent( );
        mainIntent.setAction( "android.intent.action.MAIN" );
        mainIntent.addCategory( "android.intent.category.LAUNCHER" );
        // Lists every launcher activity on the device and keeps the launch intent of the one whose
        // package matches. launchIntent stays null when none belongs to pakageName.
        List< ResolveInfo > resolves = context.getPackageManager( ).queryIntentActivities( mainIntent , 0 );
        Intent launchIntent  = null;
        for( ResolveInfo info : resolves )
        {
            if(info.activityInfo.packageName.equals( pakageName ))
            {
                info.loadIcon( context.getPackageManager( ) );
                info.loadLabel( context.getPackageManager( ) );
                launchIntent = context.getPackageManager( ).getLaunchIntentForPackage( pakageName );
            }
        }
        try
        {
            context.startActivity( launchIntent );
        }
        catch(Exception e)
        {
            // The listener is invoked without a null check, so callers of jumpToCcbShop and
            // jumpToLXTX must pass one.
            activityNotFoundListener.doWhenActivityNotFound();
        }
    }

    /**
     * 跳转到掌上商城首页
     */
    public static void jumpToCcbShop( Context context , IActivityNotFoundListener activityNotFoundListener )
    {
        startApp( context, "com.symetor.shop.view",activityNotFoundListener );
    }

    /**
     * 跳转到掌上商城,附带参数
     */
    public static void jumpToCCBShopWithParam(Context context, String params ,IActivityNotFoundListener activityNotFoundListener){
        String paramsOrigin = params;
        if(paramsOrigin == null){
            paramsOrigin = "";
        }

        // Targets whichever activity answers the shop splash action, with the null-safe param
        // string and a fixed from value as extras.
        Intent mIntent = new Intent(CCBSHOP_SPLASH_ACTIVITY_FILTER);
        Bundle b = new Bundle();
        b.putString("param", paramsOrigin);
        b.putString("from", "CCBClient-1-isInfow");
        mIntent.putExtras(b);
        // The start goes through the application context, and a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP together with SINGLE_TOP reuses an existing instance
        // of the target instead of stacking a new one.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            CcbApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
            // Here, unlike the other jumps, a null listener is tolerated and the failure is only
            // logged.
            if(activityNotFoundListener != null)
            {
                activityNotFoundListener.doWhenActivityNotFound();
            }
        }
    }


    public interface IActivityNotFoundListener
    {
        void doWhenActivityNotFound();
    }

    /**
     * 跳转到理享天下
     */
    public static void jumpToLXTX(Context context, IActivityNotFoundListener activityNotFoundListener){
        startApp( context, "com.symetor.lxtx",activityNotFoundListener );
    }


}
