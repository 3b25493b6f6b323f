/*
 * Sends text messages through the platform SmsManager and reports the outcome through a listener,
 * or opens the device's SMS editor so the user sends the text themselves. sendSms first checks the
 * SEND_SMS permission. Without it, sendSms asks the top activity for the permission and calls
 * itself again once the permission is granted. With it, sendSms stores the listener in the shared
 * singleton and sends each part of the message with sent and delivery PendingIntents. The two
 * receivers that those intents reach stay registered until unRegister is called.
 */
package com.symetor.framework.util;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;

import java.util.List;

/**
 * 短信工具类,发送短信
 */

public class SmsUtils {
    /**
     * The same action strings build both the broadcast intents and the receivers' IntentFilters,
     * so changing one without the other stops the callbacks from firing.
     */
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    public static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    private static final String TAG = "SmsUtils";

    private static SmsUtils mInstance;

    /** 短信发送成功回调 */
    public interface ISendSmsListener {

        /** 发送方 短信发送成功 */
        void onMessageSend();

        /** 接收方 短信接收成功 */
        void onMessageReceiver();
    }

    /**
     * Both receivers read this single field, so a later send replaces the callback for any earlier
     * send that has not finished yet.
     */
    private ISendSmsListener mSmsListener;

    /** Whether the sent and delivery receivers are currently registered */
    private boolean mSentRegistered;
    private boolean mReceiverRegistered;

    private SmsUtils() {

    }

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls cannot
     * create two instances.
     */
    public static synchronized SmsUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SmsUtils();
        }
        return mInstance;
    }

    /**
     * 发送短信并设置短信发送成功后的回调
     *
     * @param context 上下文
     * @param phoneNumber 接收短信的号码
     * @param content 发送的短信内容
     * @param listener 回调
     */
    public void sendSms(final Context context, final String phoneNumber, final String content, final ISendSmsListener listener) {
        MbsLogManager.logI(
            "sendSms() :  content = " + content + ", phoneNumber = " + phoneNumber + ", content = " + content + ", listener = " + listener + ",");
        boolean hasPermission = CcbUtils.hasAppPermission( Manifest.permission.SEND_SMS );
        if (!hasPermission) {
            MbsLogManager.logI("no permission.SEND_SMS");
            // If no activity is on top, the method returns without sending anything and without
            // calling the listener.
            if(ActivityManager.getInstance().getTopActivity() != null) {
                CcbPermissionHelper.getInstance( ).requestPermission( ActivityManager.getInstance( ).getTopActivity( ), new ICcbPermissionListener( ) {
                    @Override
                    public void onPermissionRequestSuccess(String... permissions) {
                        // The retry runs only when at least one permission is reported as granted,
                        // and the recursive call checks the permission again before it sends.
                        if(permissions.length > 0) {
                            sendSms( context,  phoneNumber,  content, listener );
                        }
                    }

                    @Override
                    public void onPermissionRequestFailed(String... permissions) {

                    }
                }, Manifest.permission.SEND_SMS);
            }
            // Returns even after it has started the permission request, so sending resumes only
            // from the success callback and never in this call.
            return;
        } else {
            MbsLogManager.logI("has permission.SEND_SMS");
        }
        mSmsListener = listener;
        SmsManager smsManager = SmsManager.getDefault();
        // Each part gets its own sendTextMessage call and its own intents, so the sent and
        // delivery receivers may fire once for each part.
        List<String> divide = smsManager.divideMessage(content);  //如果字数超过最大值，拆分成数组
        for (String text : divide) {
            smsManager.sendTextMessage(phoneNumber, null, text, getSentIntent(context), getReceiverIntent(context));
        }
    }

    /**
     * 解绑定短信接收器
     * 
     * @param context 上下文
     */
    public void unRegister(Context context) {
        // unregisterReceiver throws if the receiver is not registered, which is why each call is
        // wrapped; this makes unRegister callable whether or not a send happened.
        if (sentBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(sentBroadcastReceiver);
                mSentRegistered = false;
            } catch (Exception e) {

                MbsLogManager.logD("===================sent broadcast not register===================");
            }
        }
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                mReceiverRegistered = false;
            } catch (Exception e) {

                MbsLogManager.logD("===================receiver broadcast not register===================");
            }
        }
        
    }

    /**
     * 发送短信
     *
     * @param context 上下文
     * @param phoneNumber 接收短信的号码
     * @param content 发送的短信内容
     */
    public void sendSms(Context context, String phoneNumber, String content) {
      sendSms(context,phoneNumber,content,null);
    }

    /**
     * 获得短信发送意图
     *
     * @return PendingIntent
     */
    private PendingIntent getSentIntent(Context context) {
        Intent intent = new Intent(SENT_SMS_ACTION);
        // Request code 0 with no flags, so every call builds the intent from the same action and
        // request code.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, intent, 0);
        //注册广播
        if (!mSentRegistered) {
            context.registerReceiver(sentBroadcastReceiver,new IntentFilter(SENT_SMS_ACTION));
            mSentRegistered = true;
        }
        return sentPI;
    }

    /** 短信发送成功后广播的接收 */
    private BroadcastReceiver sentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only RESULT_OK reaches the listener; failure codes from the radio fall to default
            // and are ignored silently.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // 短信发送成功
                    if (mSmsListener == null) {
                        return;
                    }
                    mSmsListener.onMessageSend();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获得短信接收意图
     *
     * @return PendingIntent
     */
    private PendingIntent getReceiverIntent(Context context) {
        Intent intent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, intent, 0);
        //注册广播
        if (!mReceiverRegistered) {
            context.registerReceiver(receiver,new IntentFilter(DELIVERED_SMS_ACTION));
            mReceiverRegistered = true;
        }
        return deliverPI;
    }

    /** 短信接收成功后广播的接收 */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 短信接收成功
            if (mSmsListener == null) {
                return;
            }
            // Unlike the sent receiver, this one does not check the result code; any delivery
            // broadcast counts as received.
            mSmsListener.onMessageReceiver();
        }
    };
    public static void jumpSmsEditor(Context context, String phoneNum, String smsText){
        try {
            // Any exception from starting the activity, for example when no app handles the sms
            // URI, is logged and swallowed, so callers get no failure signal.
            jumpSmsEditorNoCheck(context, phoneNum, smsText);
        } catch (Exception e) {
            MbsLogManager.logE("jumpSmsEditor() : " + e.getMessage());
        }
    }

    private static void jumpSmsEditorNoCheck(Context context, String phoneNum, String smsText) throws Exception {
        MbsLogManager.logI("jumpSmsEditorNoCheck() :  context = " + context + ", phoneNum = " + phoneNum + ", smsText = " + smsText + ",");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI fills in the recipient and the sms_body extra fills in the text; this path
        // never goes through the SEND_SMS check that sendSms uses.
        intent.setData(Uri.parse("sms:" + phoneNum));
        intent.putExtra("sms_body", smsText);
        context.startActivity(intent);

        MbsLogManager.logI("jumpSmsEditorNoCheck() : jump sms Editor success.");
    }

}
