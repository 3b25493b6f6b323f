/*
 * Opens and at once requests the permissions named in the EXTRA_PERMISSIONS string-array extra. It
 * closes when the system answers, handing the permissions and grant results to the helper
 * singleton.
 */
package com.symetor.framework.permission;

import android.app.Activity;
import android.os.Bundle;

/**
 * 透明页：向系统申请权限，把结果交给CcbPermissionHelper
 */
public class CcbPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // finish() runs before the helper callback, so the activity is already closing when the
        // result is handled.
        finish();
        CcbPermissionHelper.getInstance().onResult(permissions, grantResults);
    }
}
