/*
 * Bridges a Cordova JavaScript call to one of four native payment SDKs and reports the outcome
 * back as JSON strings. execute stores the caller's callback in a shared field, and startUmsPay
 * picks a handler by the channel argument. Most handlers reply at once with a kept-alive OK result
 * through answerAndWait. The final result comes later from onResult or the CcbPayResultListener,
 * which sends it and clears the field. The UNIONPAY channel sends no early reply and answers only
 * in onActivityResult. Because one field holds the callback, a second call made before the first
 * finishes replaces it, and the earlier caller gets no final answer.
 */
package sdk.ums.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.platform.CcbPayPlatform;
import com.symetor.ccbnetpay.platform.Platform;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrovex.yqt.common.utils.JSONUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the UnifyPayListener, so results from the UMSALIPAY and UMSWECHATPAY
 * handlers arrive in onResult on this instance.
 */
public class SdkUmsPlugin extends CordovaPlugin implements UnifyPayListener {
    public static final String TAG = "sdkUmsPlugin";

    private Context mContext = null;
    /**
     * Holds the callback of the request in progress. Every final reply path sets it to null after
     * use, so each request is answered once with a final result.
     */
    private CallbackContext mycallbackContext = null;

    private final String mMode = "00"; // 接入银联环境
    private IWXAPI api;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Refreshed on every call, so the SDK calls below always get the current context.
        mContext = cordova.getContext();

        if (action.equals("startUmsPay")) {

            // Stored before dispatch because the handlers and the later SDK callbacks reply
            // through this field, not through the parameter. args index 0 is the payload and index
            // 1 the channel; a missing entry throws JSONException out of execute.
            mycallbackContext = callbackContext;
            startUmsPay(args.getString(0), args.getString(1));
            return true;
        }

        // Returning false for any other action makes Cordova report it as an invalid action.
        return false;
    }

    private void startUmsPay(final String message, final String channel) {
        JsonObject result = new JsonObject();

        Log.i(TAG, "startUmsPay: message入参:[" + message + "]");
        Log.i(TAG, "startUmsPay: channel入参:[" + channel + "]");
        // Channel names are matched exactly and are case-sensitive. For example "umsalipay" falls
        // to the else branch and gets the unsupported-channel error.
        if (channel.equals("UMSALIPAY"))
            payAliPay(message);
        else if (channel.equals("UMSWECHATPAY"))
            payWxMini(message);
        else if (channel.equals("UNIONPAY"))
            startUnionPay(message);
        else if (channel.equals("CCBPAY"))
            startCcbPay(message);
        else {
            result.addProperty("errCode", "fail");
            result.addProperty("msg", "不支持当前的支付方式");
            mycallbackContext.error(new Gson().toJson(result));
            mycallbackContext = null;
        }
    }

    private void payWX(String payData) {
        JsonObject result = new JsonObject();

        api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID", false);

        UnifyPayRequest payRequest = new UnifyPayRequest();
        payRequest.payChannel = "01"; // 微信
        payRequest.payData = payData;
        UnifyPayPlugin.getInstance(mContext).setListener(this);
        boolean openwx = api.openWXApp();
        UnifyPayPlugin.getInstance(mContext).sendPayRequest(payRequest);

        if (openwx)
            result.addProperty("code", "success");
        else {
            result.addProperty("code", "fail");
            result.addProperty("msg", "未安装微信客户端");
        }

        mycallbackContext.success(new Gson().toJson(result));
        mycallbackContext = null;
    }

    /**
     * Launches a mini-program with payData as its page path. The early reply reflects only whether
     * openWXApp returned true, not whether payment succeeded, and answerAndWait keeps the callback
     * open.
     */
    public void payWxMini(String payData) {

        JsonObject result = new JsonObject();
        api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID");

        WXLaunchMiniProgram.Req launch = new WXLaunchMiniProgram.Req();
        boolean openwx = api.openWXApp();
        launch.userName = "MINI_PROGRAM_ID"; // 小程序gh_号
        launch.path = payData;
        launch.miniprogramType = 2;

        UnifyPayPlugin.getInstance(mContext).setListener(this);
        api.sendReq(launch);

        if (openwx)
            result.addProperty("code", "success");
        else {
            result.addProperty("code", "fail");
            result.addProperty("msg", "未安装微信客户端");
        }

        answerAndWait(result);
    }

    /**
     * Hands payData to UnifyPayPlugin on channel "02" and reports "success" right away. That only
     * means the request was passed on; the outcome comes later in onResult.
     */
    private void payAliPay(String payData) {

        UnifyPayRequest payRequest = new UnifyPayRequest();

        payRequest.payChannel = "02"; // 支付宝
        payRequest.payData = payData;
        UnifyPayPlugin.getInstance(mContext).setListener(this);
        UnifyPayPlugin.getInstance(mContext).sendPayRequest(payRequest);

        JsonObject result = new JsonObject();
        result.addProperty("code", "success");

        answerAndWait(result);
    }

    private void startUnionPay(String payData) {
        // A null or empty payload is answered through success, not error, with a plain text
        // message, and no SDK is started.
        if (payData != null && payData.length() > 0) {
            Log.i(TAG, "startPay: 入参:[" + payData + "]");
            JsonObject json = null;
            try {
                // The payload must be a JSON object with a string "tn". For example {"tn":"123"}
                // gives tn "123". A string that is not a JSON object lands in the catch, and the
                // caller gets an error.
                json = new JsonParser().parse(payData).getAsJsonObject();
                if (json == null)
                    throw new Exception();
            } catch (Exception exception) {
                mycallbackContext.error("请确认入参不为空并且是正确的json字符串");
                mycallbackContext = null;

                return;
            }
            final String tn = json.get("tn").getAsString();
            // Registers this plugin so the result of the started pay screen reaches
            // onActivityResult, which sends this channel's only reply.
            cordova.setActivityResultCallback(this);
            UPPayAssistEx.startPay(mContext, null, null, tn, mMode);
        } else {
            mycallbackContext.success("拉取SDK错误");
            mycallbackContext = null;
        }

    }

    // 调用建行SDK 总接口
    public void startCcbPay(String payInfo) {
        // Both listener methods reply through success. Only the "code" field ("success" or "fail")
        // tells the caller the outcome.
        CcbPayResultListener payResultListener = new CcbPayResultListener() {
            @Override
            public void onSuccess(Map<String, String> resultMap) {
                Log.d(TAG, "成功 --" + resultMap);

                JsonObject result = new JsonObject();
                result.addProperty("code", "success");
                result.addProperty("info", JSONUtils.obj2json(resultMap));
                mycallbackContext.success(new Gson().toJson(result));
                mycallbackContext = null;
            }

            @Override
            public void onFailed(String resultMap) {
                Log.d(TAG, "失败 --" + resultMap);
                JsonObject result = new JsonObject();
                result.addProperty("code", "fail");
                result.addProperty("info", resultMap);
                mycallbackContext.success(new Gson().toJson(result));
                mycallbackContext = null;
            }
        };

        CcbPayPlatform.Builder builder = new CcbPayPlatform.Builder();
        CcbPayPlatform platform = builder.setActivity(cordova.getActivity())  //绑定activity
                .setListener(payResultListener) //绑定支付结果监听
                .setParams(payInfo)    // 支付信息
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build();  //创建
        // The interim "process" reply below keeps the callback open, so the listener's final
        // answer can still be delivered.
        platform.pay();

        JsonObject result = new JsonObject();
        result.addProperty("code", "process");
        answerAndWait(result);
    }

    // 先回复已拉起, 保留回调等待SDK的支付结果
    private void answerAndWait(JsonObject result) {
        // setKeepCallback(true) keeps the JavaScript callback registered, so a later success from
        // onResult, onActivityResult or the listener can still be delivered. Without it, Cordova
        // drops the callback after this first message. The stored field is not cleared here.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, new Gson().toJson(result));
        pluginResult.setKeepCallback(true);
        mycallbackContext.sendPluginResult(pluginResult);
    }

    @Override
    public void onResult(String resultCode, String resultInfo) {
        Log.i(TAG, "onResult: resultCode:[" + resultCode + "]");
        Log.i(TAG, "onResult: resultInfo:[" + resultInfo + "]");
        String msg = "";
        // 支付结果码, 0000-成功, 1001-参数错误, 1002-网络连接错误, 1003-支付宝客户端未安装, 其余-支付失败
        if (resultCode.equals("0000")) {
            msg = "拉起SDK成功";
        } else if (resultCode.equals("1001")) {
            msg = "参数错误";
        } else if (resultCode.equals("1002")) {
            msg = "网络连接错误";
        } else if (resultCode.equals("1003")) {
            msg = "支付宝客户端未安装";
        } else {
            msg = "支付失败";
        }

        JsonObject result = new JsonObject();
        result.addProperty("code", resultCode);
        result.addProperty("msg", msg);
        result.addProperty("orgMsg", resultInfo);
        mycallbackContext.success(new Gson().toJson(result));
        mycallbackContext = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent returns without replying and leaves the stored callback open.
        if (data == null) {
            return;
        }

        // pay_result is matched case-insensitively. "SUCCESS" gives code 1, "fail" gives 2 and
        // "cancel" gives 3; any other text keeps code 2 with an empty msg.
        String msg = "";
        int code = 2;
        String payRet = data.getExtras().getString("pay_result");
        if (payRet.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            code = 1;
        } else if (payRet.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            code = 2;
        } else if (payRet.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
            code = 3;
        }

        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        mycallbackContext.success(new Gson().toJson(result));
        mycallbackContext = null;
    }

}
