/*
 * Reads this app's package name, label and icon from a Context, and resolves a drawable by its
 * resource name.
 */
package com.symetor.framework.bluenet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 本应用的包名、名称和图标
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * 按图标名取drawable，找不到时用应用图标
     */
    public static Drawable getAppIcon(Context context, String iconName) {
        // A null or empty iconName goes straight to the application icon.
        if (!TextUtils.isEmpty(iconName)) {
            // getIdentifier returns 0 when this package has no drawable of that name, and that
            // case also falls back to the application icon.
            int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (id != 0) {
                return context.getResources().getDrawable(id);
            }
        }
        return getAppIcon(context);
    }
}
