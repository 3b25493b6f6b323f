/*
 * Receives WeChat SDK callbacks on Android and passes the result of a launched mini program to the
 * UnifyPayPlugin WeChat listener. onCreate creates the API object and hands it the launching
 * intent. onNewIntent does the same for later intents, and the SDK then calls back onReq or
 * onResp. A request closes the activity at once, and only a mini program response is forwarded.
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 小程序支付回调页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "debug";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "WXEntryActivity --- onCreate");
        // api is set here before onNewIntent can use it; handleIntent reads the intent and invokes
        // onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");

        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "WXEntryActivity --- onNewIntent");
        // setIntent replaces the stored intent, so getIntent passes the new intent to the SDK
        // rather than the original.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "WXEntryActivity --- onReq");
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WXEntryActivity --- onResp");
        // Auth and send-message responses do nothing and leave the activity open.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                break;
            // 小程序返回
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProResp.extMsg;

                Log.d(TAG, "onResp   ---   " + extraData);

                String openid_res = resp.openId;
                String extMsg = launchMiniProResp.extMsg;
                // finish only schedules closing, so the listener call below still runs with this
                // activity as its context.
                finish();
                UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
                break;
        }
    }
}
