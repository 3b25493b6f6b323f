/*
 * Button callbacks for a dialog shown after a permission is denied: subclasses must handle cancel,
 * while onSettingClick by default opens the system details page of the running app's own package.
 */
package com.symetor.framework.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒弹框的按钮回调
 */
public abstract class OnCcbPermissionDialogClickListener {
    public abstract void onCancelClick();

    /**
     * 去设置：打开本应用的系统设置页
     */
    public void onSettingClick(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the settings page open even when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
