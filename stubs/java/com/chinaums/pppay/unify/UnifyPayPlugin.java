/*
 * Stand-in for the UMS UnifyPay SDK (vendor AAR, not served). A billing service: it starts no
 * payment. A pay request is answered unpaid through the listener, after the call returns, as a pay
 * app answers once the user is back; a WeChat response is handed on to the same listener.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class UnifyPayPlugin {

    /** Hands WeChat's answer to the pay listener. */
    public interface WXListener {
        void onResponse(Context context, BaseResp resp);
    }

    private static UnifyPayPlugin instance;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        final String code = request.payData == null || request.payData.isEmpty() ? "1001" : "1000";
        final String info = "unpaid: no UnifyPay service here, channel " + request.payChannel;
        new Handler(Looper.getMainLooper()).post(() -> answer(code, info));
    }

    public WXListener getWXListener() {
        return (context, resp) -> answer(String.valueOf(resp.errCode),
                resp instanceof WXLaunchMiniProgram.Resp ? ((WXLaunchMiniProgram.Resp) resp).extMsg : resp.errStr);
    }

    private void answer(String code, String info) {
        if (listener != null) {
            listener.onResult(code, info);
        }
    }
}
