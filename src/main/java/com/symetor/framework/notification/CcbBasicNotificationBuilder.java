/*
 * Builds a system Notification for a title and text around one PendingIntent. The intent is either
 * supplied directly or wrapped from an Intent according to an activity, broadcast or service type
 * code. The first constructor resolves the PendingIntent at once, so the type and request code
 * have to be assigned before getIntentType runs. The second constructor skips that step and leaves
 * both fields at zero. buildNotification applies content, icons, lights, auto-cancel, the
 * full-screen intent and defaults through Notification.Builder.
 */
package com.symetor.framework.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.symetor.framework.util.CcbLogger;

public class CcbBasicNotificationBuilder implements ICcbNotificationBuilder {
    /**
     * These negative codes select the PendingIntent factory in getIntentType; any other value
     * yields a null PendingIntent.
     */
    public static final int NOTIFICATION_TYPE_ACTIVITY = -1;
    public static final int NOTIFICATION_TYPE_BROADCAST = -2;
    public static final int NOTIFICATION_TYPE_SERVICCE = -3;
    private final String TAG  = CcbBasicNotificationBuilder.class.getSimpleName();
    private Context mContext;
    private PendingIntent mPendingIntent;
    private int mRequestCode;
    private int mIntentType;
    public int mIconDrawableId;

    public CcbBasicNotificationBuilder(Context context, int intentType, int requestCode, int iconId, Intent intent) {
        this.mContext = context;
        this.mIntentType = intentType;
        this.mRequestCode = requestCode;
        this.mIconDrawableId = iconId;
        // This must stay after the assignments above, because getIntentType reads mIntentType,
        // mRequestCode and mContext.
        this.mPendingIntent = getIntentType(intent);
    }

    /**
     * The PendingIntent is used as given; mIntentType and mRequestCode stay 0 and are never read
     * on this path.
     */
    public CcbBasicNotificationBuilder(Context context, PendingIntent intent, int iconId) {
        this.mContext = context;
        this.mPendingIntent = intent;
        this.mIconDrawableId = iconId;
    }

    @Override
    public Notification buildNotification(String title, String content) {
        Notification mNotification = null;
        // The large icon is decoded from the same resource id as the small icon.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mIconDrawableId);

        // Below API level 11 no builder is used and the method returns null.
        if (Build.VERSION.SDK_INT >= 11) {
            Notification.Builder mBuilder = new Notification.Builder(mContext);
            mBuilder.setContentTitle(title);
            mBuilder.setTicker(content);
            mBuilder.setContentText(content);
            mBuilder.setSmallIcon(mIconDrawableId);
            mBuilder.setLights(0xFF00FF00, 300, 500);
            mBuilder.setLargeIcon(bitmap);
            mBuilder.setAutoCancel(true);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(mPendingIntent);
            // The same PendingIntent also serves as the full-screen intent, with highPriority set
            // to false.
            mBuilder.setFullScreenIntent(mPendingIntent, false);
            mBuilder.setUsesChronometer(true);
            // 声音、振动（指示灯使用上面 setLights 的自定义设置）
            int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            mBuilder.setDefaults(defaults);
            //推荐：避免原使用方法失效，出现的问题
            try {
                // When build() is missing at runtime, NoSuchMethodError triggers the fallback to
                // getNotification().
                mNotification = mBuilder.build();
            } catch (NoSuchMethodError e) {
                CcbLogger.debug(TAG, "-----通知API不支持-----");
                mNotification = mBuilder.getNotification();
            }

        }
        return mNotification;
    }

    /**
     * 根据Notification 参数类型，封装PendingIntent
     *
     * @param pIntent
     * @return
     */
    private PendingIntent getIntentType(Intent pIntent) {
        PendingIntent outPendingIntent = null;

        // The request code distinguishes otherwise equal PendingIntents, and FLAG_UPDATE_CURRENT
        // updates the extras of an existing match instead of creating a new one.
        switch (mIntentType) {
        case NOTIFICATION_TYPE_SERVICCE:
            outPendingIntent = PendingIntent.getService(mContext, mRequestCode, pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            break;
        case NOTIFICATION_TYPE_BROADCAST:
            outPendingIntent = PendingIntent.getBroadcast(mContext, mRequestCode, pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            break;
        case NOTIFICATION_TYPE_ACTIVITY:
            outPendingIntent = PendingIntent.getActivity(mContext, mRequestCode, pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            break;
        default:
            // An unknown type leaves the result null, so the notification gets no content intent.
            CcbLogger.debug(TAG, "-未知跳转类型-");
            break;
        }
        return outPendingIntent;
    }
}
