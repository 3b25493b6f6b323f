/*
 * Receives results from the WeChat SDK: onCreate and onNewIntent pass the current Intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. Requests only close the screen. Responses
 * are logged and the screen finishes, and pay responses are also forwarded to UnifyPayPlugin's WX
 * listener.
 */
package com.ixrovex.yqt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页: 把微信的支付结果交给统一支付
 */
public class EntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "debug";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns the new Intent rather than the one that
        // started the activity.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "EntryActivity --- onResp " + resp.getType());
        // finish only schedules closing, so the forwarding below still runs with this activity as
        // its context.
        finish();
        // Only pay responses are forwarded; other response types are just logged and closed.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        }
    }
}
