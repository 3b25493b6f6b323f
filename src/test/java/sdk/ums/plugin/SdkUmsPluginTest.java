package sdk.ums.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.ixrovex.yqt.Start;
import com.ixrovex.yqt.wxapi.WXEntryActivity;
import com.ixrovex.yqt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SdkUmsPluginTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch().get();
    }

    @Test
    public void eachChannelStartsItsSdkAndAnswersWhatTheSdkGives() throws Exception {
        String ali = pay("{\"orderId\":\"1\"}", "UMSALIPAY");
        assertTrue(ali, ali.contains("{\"code\":\"success\"}") && ali.contains("\"code\":\"1000\",\"msg\":\"支付失败\""));

        String wx = pay("pages/pay?orderId=1", "UMSWECHATPAY");
        assertTrue(wx, wx.contains("\"code\":\"fail\",\"msg\":\"未安装微信客户端\""));

        String ccb = pay("MERCHANTID=1&ORDERID=1", "CCBPAY");
        assertTrue(ccb, ccb.contains("{\"code\":\"process\"}") && ccb.contains("\"code\":\"fail\",\"info\":\"unpaid"));

        pay("{\"tn\":\"201901010000\"}", "UNIONPAY");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started.intent.getComponent().getClassName().equals(UPPayAssistEx.class.getName()));
        Activity unionPay = Robolectric.buildActivity(UPPayAssistEx.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        String union = pending();
        assertTrue(union, union.contains("\"code\":3,\"msg\":\"用户取消了支付\""));

        String other = pay("{}", "PAYPAL");
        assertTrue(other, other.contains("不支持当前的支付方式"));
    }

    @Test
    public void unionPayRefusesMissingOrBadPayData() throws Exception {
        assertTrue(pay("", "UNIONPAY").contains("拉取SDK错误"));
        assertTrue(pay("tn=1", "UNIONPAY").contains("请确认入参不为空并且是正确的json字符串"));
    }

    @Test
    public void weChatCallbacksHandTheirResultToTheUnifyPayListener() throws Exception {
        pay("pages/pay?orderId=1", "UMSWECHATPAY");
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        mini.extMsg = "{\"orderId\":\"1\",\"status\":\"unpaid\"}";
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, mini)).setup();
        String miniAnswer = pending();
        assertTrue(miniAnswer, miniAnswer.contains("\"code\":\"-2\"") && miniAnswer.contains("unpaid"));

        pay("pages/pay?orderId=2", "UMSWECHATPAY");
        PayResp payResp = new PayResp();
        payResp.errCode = BaseResp.ErrCode.ERR_COMM;
        payResp.errStr = "pay failed in WeChat";
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, payResp)).setup();
        String payAnswer = pending();
        assertTrue(payAnswer, payAnswer.contains("\"code\":\"-1\"") && payAnswer.contains("pay failed in WeChat"));
    }

    private String pay(String payData, String channel) throws Exception {
        return Start.exec(activity, "SdkUmsPlugin", "startUmsPay", new JSONArray().put(payData).put(channel).toString());
    }

    /** What the native-to-JS queue holds now, as cordova.js polls it. */
    private String pending() throws Exception {
        WebView view = Start.webView(activity);
        JsPromptResult init = new JsPromptResult(result -> { });
        ((SystemWebChromeClient) shadowOf(view).getWebChromeClient())
                .onJsPrompt(view, "file:///android_asset/www/index.html", "", "gap_init:0", init);
        ExposedJsApi api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        return api.retrieveJsMessages(Integer.parseInt(init.getStringResult()), false);
    }

    /** An intent as WeChat sends it back to the app's callback activity. */
    private Intent fromWeChat(Class<? extends Activity> target, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://resp";
        int sdkVersion = 0x27000D00;
        return new Intent(activity, target).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }
}
