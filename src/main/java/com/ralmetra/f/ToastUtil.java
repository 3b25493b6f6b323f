/*
 * Display helpers for dp and px conversion, an orientation check and showing a toast. Each one is
 * computed in native code from the given Context.
 */
package com.ralmetra.f;

import android.content.Context;
import android.widget.Toast;

import com.bangcle.andJni.JniLib1577327913;

/**
 * 吐司工具类
 */
public class ToastUtil {

    /**
     * Public and static, so every caller of the class shares one Toast reference.
     */
    public static Toast toast;

    public static int dpToPx(Context context, float dpValue) {
        return JniLib1577327913.cI(context, dpValue, 137);
    }

    public static void showToast(final Context mContext, String tag) {
        JniLib1577327913.cV(mContext, tag, 138);
    }

    public static boolean isLandscape(Context context) {
        return JniLib1577327913.cZ(context, 139);
    }

    public static int pxToDp(Context context, float pxValue) {
        return JniLib1577327913.cI(context, pxValue, 140);
    }
}
