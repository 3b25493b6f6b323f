/*
 * Serves as Cordova's host activity. After the base setup it records an analytics event, can send
 * itself to the background, and then loads the start page. It also offers a static switch for the
 * Play services measurement receiver, which MyApplication calls at startup.
 */
package com.ixrovex.yqt;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{

    //Firebase的API对象，可以通过它来进行各种向Google Firebase发送数据的操作和查询
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 谷歌分析
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged on every creation, including a recreation of the activity, with no parameters.
        mFirebaseAnalytics.logEvent("onCreate", Bundle.EMPTY);

        Bundle bundle = getIntent().getExtras();
        // When launched with cdvStartInBackground true, the task moves behind other apps but the
        // page below still loads.
        if (bundle != null && bundle.getBoolean("cdvStartInBackground", false))
        {
            //设置activity为后台运行
            moveTaskToBack(true);
        }

        loadUrl(launchUrl);
    }

    public FirebaseAnalytics getFirebaseAnalytics()
    {
        return this.mFirebaseAnalytics;
    }


    /**
     * 开启或关闭 google play service 的 AppMeasurementReceiver 组件
     */
    public static void setGmsReceiverEnable(Context context, boolean isEnable)
    {
        int enable_State = isEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        final ComponentName cn = new ComponentName(context.getPackageName(), "com.google.android.gms.measurement.AppMeasurementReceiver");
        // DONT_KILL_APP applies the new component state without terminating the running process.
        pm.setComponentEnabledSetting(cn, enable_State, PackageManager.DONT_KILL_APP);
    }

}
