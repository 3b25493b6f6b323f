/*
 * Stand-in for UnionPay's payment control (vendor library, not served). A billing service:
 * startPay opens this screen for a result, as the control does, and it answers at once that the
 * payment was cancelled (extra pay_result), so nothing is paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UPPayAssistEx extends Activity {

    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, UPPayAssistEx.class).putExtra("tn", tn).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
