/*
 * Holds app-wide setup and teardown logic run from an Application. onCreate must be called first:
 * it stores the Application in a static field that getInstance and the other methods rely on,
 * relaxes the VM StrictMode policy, writes a maximum aspect ratio into the app's metadata,
 * registers lifecycle callbacks that feed ActivityManager, registers the parameter-update
 * receivers and initializes the tip manager. quitApp reverses this: it unregisters the receivers,
 * clears the activity registries, stops the image loader, finishes the overlay activity if one is
 * alive, closes the tip database and kills the process.
 */
package com.symetor.framework.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.tool.CcbTool;
import com.symetor.framework.pageConfig.Utils.PageCfgUtils;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.request.TipRequestManager;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * 项目当前Application的代理类.
 */
public class CcbApplication {

    private static final String TAG = "CcbApplication";

    /**
     * The Application lives as long as the process, so keeping it in a static field holds no
     * activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application instance;
    /**
     * Created by reflection and stays null when that class cannot be loaded;
     * unRegisterCommParamsBroadCast checks for that.
     */
    private BroadcastReceiver updateBankParamReceiver;
    private CommParamsBroadCast mParamsBroadCast;
    /**
     * 当前OverlayActivity
     */
    public WeakReference<Activity> overlayActivityRef = null;

    public void onCreate(Application application) {
        instance = application;
        MbsLogManager.logD("CcbApplication:onCreate()..");
        // From Android 7.0 a blank VmPolicy replaces the default one, switching off checks the
        // platform enables there by default, such as file URI exposure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Needs instance already set, since it reads the window service and package manager from
        // it.
        setSupportFullscreen();
        CcbContextUtils.initialize(getInstance());
        // Activities are added on create and removed on destroy, so ActivityManager holds each
        // created but not yet destroyed activity, in creation order.
        instance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                CcbLogger.debug(TAG, String.format("onActivityCreated(%s)...", activity));
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityStarted(%s)...", activity));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityResumed(%s)...", activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityPaused(%s)...", activity));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityStopped(%s)...", activity));
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                CcbLogger.debug(TAG, String.format("onActivitySaveInstanceState(%s)...", activity));
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                CcbLogger.debug(TAG, String.format("onActivityDestroyed(%s)...", activity));
                ActivityManager.getInstance().removeActivity(activity);
            }
        });
        registerCommParamsBroadCast();
        CcbTipManager.getInstance().init();
    }

    /**
     * 获得当前Application实例
     *
     * @return Application
     */
    public static Application getInstance() {
        // Throws until onCreate has stored the Application.
        if (instance == null) {
            throw new RuntimeException("IlleagelStateExp : instance is null, application error");
        }
        return instance;
    }

    /**
     * 用户退出客户端.
     */
    public void quitApp() {
        CcbLogger.debug(TAG, "即将退出应用程序...");
        unRegisterCommParamsBroadCast();
        CcbActivityManager.getInstance().removeAllActivities();
        ActivityManager.getInstance().clearAllActivities();

        /* 停止ImageLoader */
        try {
            // A failure to stop the image loader is logged and ignored so the rest of the shutdown
            // still runs.
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {
            CcbLogger.debug(TAG, "停止ImageLoader失败", e);
        }

        CcbLogger.debug(TAG, "当前OverlayActivity[" + this.overlayActivityRef + "]");
        // Nothing is done when the weak reference is unset or cleared or the activity is already
        // finishing; from Lollipop, finishAndRemoveTask also removes the activity's task from
        // recents.
        if (overlayActivityRef != null) {
            Activity activity = overlayActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                CcbLogger.debug(TAG, "关闭overlayActivity[" + activity + "]...");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAndRemoveTask();
                } else {
                    activity.finish();
                }
            }
        }

        // 关闭应用数据库
        CcbTipManager.getInstance().closeDb();

        //关闭应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 注册普通参数广播
     */
    private void registerCommParamsBroadCast() {
        mParamsBroadCast = new CommParamsBroadCast();
        // Both receivers listen for the same update-finished action, so one broadcast reaches
        // both.
        IntentFilter intentFilter = new IntentFilter("com.symetor.mobilebank.COMMON_PARAM_UPDATE_FINISHED");
        instance.registerReceiver(mParamsBroadCast, intentFilter);

        try {
            // Class.forName with newInstance needs the class present with a public no-argument
            // constructor; otherwise the exception is logged and only the first receiver stays
            // registered.
            updateBankParamReceiver = (BroadcastReceiver) Class.forName("com.symetor.pay.loongpay.common.UpdateBankParamReceiver").newInstance();

            IntentFilter tIntentFilter = new IntentFilter("com.symetor.mobilebank.COMMON_PARAM_UPDATE_FINISHED");
            instance.registerReceiver(updateBankParamReceiver, tIntentFilter);
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    private void unRegisterCommParamsBroadCast() {
        // Returns early when registration never ran; the reflective receiver is unregistered only
        // if it was created.
        if (mParamsBroadCast == null) {
            return;
        }
        instance.unregisterReceiver(mParamsBroadCast);
        if (updateBankParamReceiver == null) {
            return;
        }
        instance.unregisterReceiver(updateBankParamReceiver);
    }

    /**
     * 设置全面屏参数
     */
    private void setSupportFullscreen() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);

        int screenWidth = dm.widthPixels;//屏幕宽度(px)，如：480px
        int screenHeight = dm.heightPixels;//屏幕高度(px)，如：800px
        float ratio = (float) screenHeight / (float) screenWidth;//屏幕宽高比
        // Rounds the height-to-width ratio up to one decimal; for example 1080 by 2340 gives
        // 2.1667, times 10 is 21.667, ceil is 22, and "2.2" is stored under android.max_aspect.
        int maxValue = (int) Math.ceil(ratio * 10);

        try {
            ApplicationInfo appInfo = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (null == appInfo) {
                MbsLogManager.logI("=========================ApplicationInfo is null=========================");
                return;
            }
            if (appInfo.metaData == null) {
                MbsLogManager.logI("=========================metaData is null=========================");
                return;
            }
            appInfo.metaData.putString("android.max_aspect", String.valueOf((maxValue / 10f)));
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    /**
     * On the common-parameter update broadcast, re-parses tip update times and refreshes function
     * and page configuration, but only when this is not the app's first run.
     */
    private class CommParamsBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MbsLogManager.logD("==================收到通用技术参数广播================");
            boolean firstRun = CcbTool.getInstance().isFirstRun();
            //提示信息
            if (!firstRun) {
                TipRequestManager.getInstance().parseCommUpdateTime();
                FunConfigController.getInstance().updateByCommUpdateTime();
                PageCfgUtils.getInstance().updateCommonPageCfgByCommonParam();
            }
        }
    }
}
