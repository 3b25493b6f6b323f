/*
 * Turns a raw HTTP result into a typed response. A non-200 status fails at once, and a JSON body
 * whose SUCCESS is not true becomes a TransactionException built from ERRORCODE and ERRORMSG.
 * Otherwise the text and the original input stream go to the inherited parseResult. This also
 * happens when the body is not JSON at all. Failures there name mTxcode, falling back to an empty
 * code.
 */
package com.symetor.framework.transaction.ebank;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbLogger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class EbsP2TransactionResponse extends GenericResponse {

    private static final String TAG = EbsP2Request.class.getSimpleName();
    
    @Override
    public <T> T parseNormal(MbsResult httpResult) throws TransactionException {
        // Empty fallback used in the error message when mTxcode is unset.
        final String txcode = "";
        final int responseCode = httpResult.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打55500咨询客服。");
        }
        final String response = httpResult.getStrContent();
        MbsLogManager.logI("response length =[" + (response == null ? 0 : response.length()) + "]");

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The JSON object is used only to check SUCCESS; parsing of the fields is left to
        // parseResult.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.optBoolean("SUCCESS", false)) {
                String errCode = jsonObject.optString("ERRORCODE");
                String errMsg = jsonObject.optString("ERRORMSG");
                throw new TransactionException(errCode, String.format("%s%n%s", errCode, errMsg), null);
            }
        } catch (JSONException e) {
            try {
                return parseResult(response, httpResult.getOrgInputStream());
            } catch (Throwable e2) {
                throw new TransactionException(String.format("交易%s无法创建Response对象", !TextUtils.isEmpty(mTxcode) ? mTxcode : txcode));
            }
        } catch (TransactionException e) {
            throw e;
        } catch (Throwable e) {
            CcbLogger.error(TAG, "Failed to parse NetBankResponse", e);
            throw new TransactionException("服务响应非法！");
        }
        // Reached only when the body is JSON and SUCCESS is true.
        try {
            return parseResult(response, httpResult.getOrgInputStream());
        } catch (Throwable e) {
            throw new TransactionException(String.format("交易%s无法创建Response对象", !TextUtils.isEmpty(mTxcode) ? mTxcode : txcode));
        }
    }

}
