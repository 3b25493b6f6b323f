/*
 * Sends a transaction through a common routing URL and turns the reply into the caller's response
 * type. The constructor points the request at that URL and swaps the result-code key, success
 * value and message key that the base class uses for replies. assembleRequestParam adds the
 * transaction code and a fixed branch id to the base parameters. handleSuccessResponse strips line
 * breaks and tabs from the body, sends JSON or empty bodies to the base success/error handling,
 * and hands any other text to the response class's own parser.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [统一交易路由上送]
 * 
 * <pre>
 * 以下是代码示意
 * SecurityServerTxRouteRequest<XXXXX> request = new SecurityServerTxRouteRequest<XXXXX>(XXXXX.class);
 * request.send(new ResultListener<XXXXX>() {
 * &#064;Override
 * public void onResult(XXXXX result) {
 * }});
 * </pre>
 */
public class SecurityServerTxRouteRequest<T extends CcbBaseTransactionResponse> extends SecurityServerRequest<T> {
    /**
     * Fixed branch id, sent as BRANCHID on every request of this class.
     */
    public static final String BRANCH_ID = "110000000";


    public SecurityServerTxRouteRequest(Class<T> clazz) {
        super(clazz);

        setUrl(getCCBCommonTXRouteUrl());
        // Reassigns the base class's keys for this route: a reply counts as successful when
        // Res_Rtn_Code is "000000", and its message is read from Res_Rtn_Msg.
        KEY_TRANS_RESULT_CODE        = "Res_Rtn_Code";
        VALUE_TRANS_RESULT_CODE_SUCCESS  = "000000";
        KEY_TRANS_RESULT_INFO        = "Res_Rtn_Msg";
    }

    @Override
    protected HashMap<String, String> assembleRequestParam(String strRequestParam) {
        HashMap<String, String> reqeustParams = super.assembleRequestParam(strRequestParam);
        // 添加交易码
        reqeustParams.put("TXCODE", mTxCode);
        reqeustParams.put("BRANCHID", BRANCH_ID);

        return reqeustParams;
    }

    @Override
    protected T handleSuccessResponse(MbsResult result) throws TransactionException {
        MbsLogManager.logI("handleSuccessResponse()");
        int responseCode = result.getResponseCode();
        String resultStrContent = result.getStrContent();
        // Removes newlines, carriage returns and tabs before parsing and logging, including any
        // inside string values; for example "{\n\"a\":1}" becomes "{\"a\":1}".
        if (resultStrContent != null)
            resultStrContent = resultStrContent.replace("\n", "").replace("\r", "").replace("\t", "");

        MbsLogManager.logI(" responseCode = " + responseCode + ", resultStrContent = " + resultStrContent + ".");

        // 返回报文
        MbsLogManager.logD("返回报文 = " + resultStrContent + ".");

        // 尝试从返回结果中解析出CCB错误
        JSONObject tempObject = null;
        // A parse failure is swallowed, so tempObject stays null and marks the body as non-JSON.
        try {
            tempObject = new JSONObject(resultStrContent);
        } catch (JSONException e) {
        }

        try {
            // An empty or null body also takes this branch, and handleTransSuccessOrError then
            // receives a null object.
            if (tempObject != null || TextUtils.isEmpty(resultStrContent)) {
                // JSON解析成功 or 为空都会走这里
                return handleTransSuccessOrError(tempObject);
            } else {
                // 非JSON的字符串，交给响应类自行解析
                return (T) responseClass.newInstance().parseResult(resultStrContent);
            }
        } catch (Throwable e) {
            // Any throwable from either branch lands here, including one from newInstance on a
            // class without a usable no-arg constructor.
            e.printStackTrace();
        }

        // Reached only after an exception, because both branches above return.
        return handleParseError();
    }
}
