/*
 * Runtime permission requests go through one lazily created instance. requestPermission checks
 * each name and, if none is missing, calls onPermissionRequestSuccess at once with every requested
 * name. Otherwise it stores the listener and starts CcbPermissionActivity with only the missing
 * names. onResult later takes and clears that stored listener, splits the returned names into
 * granted and denied, and calls one of the two callbacks.
 */
package com.symetor.framework.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已有的权限直接回调成功，缺少的由CcbPermissionActivity向系统申请
 */
public class CcbPermissionHelper {
    private static CcbPermissionHelper mInstance;
    /**
     * Only one pending listener is held, so a second request made before onResult replaces the
     * first, and only the latest listener hears the result.
     */
    private ICcbPermissionListener mListener;

    public static synchronized CcbPermissionHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CcbPermissionHelper();
        }
        return mInstance;
    }

    public void requestPermission(Context context, ICcbPermissionListener listener, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Below API 23 nothing is added to missing, so every request succeeds at once without
            // any activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionRequestSuccess(permissions);
            return;
        }
        // The listener is stored only when the activity will run; on the immediate-success path it
        // is never kept.
        mListener = listener;
        Intent intent = new Intent(context, CcbPermissionActivity.class);
        intent.putExtra(CcbPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 系统返回申请结果
     */
    void onResult(String[] permissions, int[] grantResults) {
        // Reading and clearing the listener before anything else makes a second onResult call a
        // no-op.
        ICcbPermissionListener listener = mListener;
        mListener = null;
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Success needs at least one granted name and no denied ones. An empty result goes to
        // onPermissionRequestFailed with an empty array. A grantResults array shorter than
        // permissions counts the extra names as denied.
        if (denied.isEmpty() && !granted.isEmpty()) {
            listener.onPermissionRequestSuccess(granted.toArray(new String[0]));
        } else {
            listener.onPermissionRequestFailed(denied.toArray(new String[0]));
        }
    }
}
