/*
 * Shows a non-cancelable alert naming denied permissions, with Cancel and Settings buttons that
 * report to a click listener. A null listener is replaced by a default that overrides only
 * onCancelClick, so the button handlers never call through null.
 */
package com.symetor.framework.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 权限被拒提示框
 */
public class CcbPermissionDialogUtil {
    private static CcbPermissionDialogUtil mInstance;

    public static synchronized CcbPermissionDialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CcbPermissionDialogUtil();
        }
        return mInstance;
    }

    public void showPermissionDeniedDialog(final Context context, final OnCcbPermissionDialogClickListener listener,
                                           String... permissions) {
        final OnCcbPermissionDialogClickListener clickListener = listener != null ? listener
                : new OnCcbPermissionDialogClickListener() {
            @Override
            public void onCancelClick() {
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("缺少必要权限" + (permissions.length > 0 ? "：" + TextUtils.join("，", permissions) : "")
                        + "，请到设置中开启")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickListener.onCancelClick();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clickListener.onSettingClick(context);
                    }
                })
                .show();
    }
}
