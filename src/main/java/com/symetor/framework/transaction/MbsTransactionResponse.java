/*
 * Turns an HTTP reply into a typed transaction result, or into an error that is thrown or handed
 * to the listener. parseNormal first records the Date header as the server time. For status 200 it
 * parses the body as a JSON object, and getTopCase sorts it into a top-level case. handle200 then
 * runs the matching branch: security, flush, channel or common error, marketing, or normal
 * business. Each error is thrown as a TransactionException when isUiThreadListener is false;
 * otherwise it goes to the RunUiThreadResultListener's handleInner* methods and null is returned.
 * getErrorMsg stores the error code in mErrCode, so it must run before any branch reads that
 * field.
 */
package com.symetor.framework.transaction;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.transaction.mbsChannel.FileAccessUtil;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MbsTransactionResponse extends GenericResponse {

    /**
     * Compared with the "status" of the first element of the "response" array in handle200Normal;
     * any other status is treated as a transaction error.
     */
    private final String RESPONSE_CODE_SUCCESS = "01";

    /**
     * Written only by getErrorMsg, in the form "txcode.errCode", and read afterwards by the FLUSH
     * and TOP_COMMON_ERROR branches.
     */
    private String mErrCode;

    /**
     * The constants are chosen by getTopCase; SECURITY is tested first and BUSINESS is the
     * fallback.
     */
    private enum TopCase200 {
        SECURITY, FLUSH, TOP_COMMON_ERROR, BUSINESS, MARKETING, CHANNEL
    }

    /**
     * Only status 200 is parsed. Any other status returns null with no error and no listener call.
     */
    @Override
    public <T> T parseNormal(MbsResult result)
            throws TransactionException {
        // 记录服务器时间
        ServerCacheManager.getInstance().setServerTime((List) result.getHeader().get("Date"));
        // 处理响应
        if (result.getResponseCode() == 200) {
            // Kept outside the try so the JSON fallback can pass the raw body to parseResult.
            String innerContent = result.getStrContent();
            try {
                return handle200(result, innerContent);
            } catch (Exception e) {
                // A body that is not the expected JSON gets a second try: the subclass's
                // parseResult receives the whole raw content instead of the extracted result
                // object.
                if (e instanceof JSONException || e instanceof JsonSyntaxException) {
                    MbsLogManager.logE("===================报文JSON解析异常 交由子类自行处理=================\n" + e.toString());
                    try {
                        return parseResult(innerContent, result.getOrgInputStream());
                    } catch (Exception ex) {
                        // The fallback also failed. Without a UI listener the caller gets a
                        // TransactionException naming mTxcode; with one, a parse-error dialog is
                        // posted and null is returned.
                        if (!isUiThreadListener) {
                            MbsLogManager.logE("===================实例化子类出错 抛出给父类处理=================\n" + e.toString());
                            throw new TransactionException(String.format("交易%s无法创建Response对象", TextUtils.isEmpty(mTxcode) ? "" : mTxcode));
                        }

                        MbsLogManager.logE("===================实例化子类出错 以默认异常抛出=================\n" + e.toString());
                        ((RunUiThreadResultListener) mResultListener).handleInnerParseError();
                    }
                } else if (e instanceof TransactionException) {
                    // Passed through unchanged. This covers SecurityException from the flush
                    // branch and the errors thrown by handle200Normal, which keep their own code
                    // and message.
                    throw (TransactionException) e;
                } else {
                    // Any other failure becomes the generic busy message, or a default-exception
                    // dialog on the listener.
                    MbsLogManager.logE("===================未处理的异常=================\n" + e.toString());
                    if (!isUiThreadListener) {
                        throw new TransactionException("服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
                    }
                    ((RunUiThreadResultListener) mResultListener).handleInnerDefaultException();
                }
            }
        }
        // Also reached after an error was handed to the listener, so null does not mean the
        // transaction succeeded.
        return null;
    }

    /**
     * 200结果的处理
     */
    @SuppressWarnings("unchecked")
    private <T> T handle200(MbsResult result, String innerContent) throws Exception {
        // A JSONException here sends parseNormal into its parseResult fallback.
        JSONObject json200 = new JSONObject(innerContent);
        TopCase200 caseType = getTopCase(json200);

        switch (caseType) {
            case SECURITY:
                // 安全导航
                if (!isUiThreadListener) {
                    // parseNormal rethrows this message unchanged.
                    throw new TransactionException("safe not handle");
                }
                JSONObject jsonTemp = json200;
                // The security payload is either the top-level object when it has "safe", or the
                // "result" of the first entry in "response".
                if (!json200.has("safe")) {
                    jsonTemp = json200.optJSONArray("response").optJSONObject(0);
                    jsonTemp = jsonTemp.optJSONObject("result");
                }
                ((RunUiThreadResultListener) mResultListener).handleInnerTopSecurity(mRequest, jsonTemp, false);

                // The listener finishes the security step on the UI thread, so there is no typed
                // result.
                return null;
            // getErrorMsg runs before the exception is built, so mErrCode already holds
            // "txcode.errCode" when it is passed at the throw.
            case FLUSH:
                // 刷新本地数据 0760I3000002
                final String msg = getErrorMsg(json200);
                // The toast is posted through runOnUiThread because parsing may not run on the UI
                // thread. msg and topActivity are final so the Runnable can capture them.
                final Activity topActivity = CcbActivityManager.getInstance().getTopActivity();
                if (topActivity != null) {
                    topActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(topActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (!isUiThreadListener) {
                    // SecurityException extends TransactionException, so parseNormal's catch
                    // rethrows it as is.
                    throw new SecurityException(mErrCode, "请重新登陆", null);
                }
                ((RunUiThreadResultListener) mResultListener).handleInner701(mRequest);
                return null;
            // Clears the current channel rules and then falls through with no break, so the reply
            // is also reported as a common error.
            case CHANNEL:
                // 通道指令异常
                FileAccessUtil.getInstance().clearCurrRules();
                
            case TOP_COMMON_ERROR:
                // 通用error
                TransactionException te = new TransactionException(getErrorMsg(json200));

                // getErrorMsg has already run as the constructor argument, so mErrCode is at least
                // "txcode." here. For example, mTxcode "A1" with no error object gives "A1.".
                if (!TextUtils.isEmpty(mErrCode)) {
                    te.setCode(mErrCode);
                }

                if (!isUiThreadListener) {
                    throw te;
                }

                ((RunUiThreadResultListener) mResultListener).handleInnerTopError(te);

                return null;
            // After the payload goes to the listener there is no break, so control falls into the
            // business branch and the transaction result is still parsed and returned.
            case MARKETING:
                // 营销节点
                if (isUiThreadListener) {
                    ((RunUiThreadResultListener) mResultListener).handleInnerTopMarket(json200);
                } else {
                    MbsLogManager.logI("营销节点需要处理");
                }
            case BUSINESS:
            default:
                // 交易级error
                JSONObject json200Fin = handle200Normal(json200);
                // Null means handle200Normal already passed a transaction error to the listener.
                if (json200Fin == null) {
                    return null;
                }
                // Only the extracted result object is serialized again and parsed, not the whole
                // reply.
                return parseResult(json200Fin.toString(), result.getOrgInputStream());
        }
    }

    /**
     * 普通交易报文处理
     */
    private JSONObject handle200Normal(JSONObject mResponse200) throws Exception {
        JSONArray responArr = mResponse200.optJSONArray("response");
        // 处理交易级别的异常
        if (mResponse200.toString().contains("errCode") || mResponse200.toString().contains("errMessage")) {
            String errCode = "", errMsg = "";
            StringBuilder builder = new StringBuilder();
            // With no "response" array the error sits under the top-level "error" object.
            if (responArr == null || responArr.length() == 0) {
                // 普通接入
                JSONObject errObj = mResponse200.optJSONObject("error");
                errCode = errObj.optString("errCode");
                builder.append(String.format("%s", errObj.optString("errMessage")));
            } else {
                JSONObject transObj = responArr.optJSONObject(0);
                JSONObject errObj = transObj.optJSONObject("result");
                // A status of "01" returns the result object as a success, even though error text
                // appeared somewhere in the reply.
                if (!RESPONSE_CODE_SUCCESS.equals(transObj.optString("status"))) {
                    // 响应吗不成功,处理错误
                    errCode = errObj.optString("errCode");
                    builder.append(String.format("%s", errObj.optString("errMessage")));
                } else {
                    return errObj;
                }
            }
            // Prefixes the transaction code. For example, mTxcode "A0001" and errCode "E12" give
            // "A0001.E12".
            errCode = String.format("%s.%s", mTxcode, errCode);
            TransactionException e = new TransactionException(errCode, builder.toString(), null);
            if (!isUiThreadListener) {
                MbsLogManager.logE("==================交易级异常处理 抛出自行处理=================\n" + e.toString());
                throw e;
            }
            MbsLogManager.logE("==================交易级异常处理 交给RunUiThreadResultListener=================\n" + e.toString());
            ((RunUiThreadResultListener) mResultListener).handleInnerTransException(e);
            return null;
        }
        try {
            // With no error markers, the first response's "result" is the payload.
            return responArr.optJSONObject(0).optJSONObject("result");
        } catch (Exception e) {
            // Any failure here, such as a missing "response" array causing a NullPointerException,
            // is turned into a JSONException. parseNormal then retries with parseResult on the raw
            // body.
            throw new JSONException("报文解析异常");
        }
    }

    private String getErrorMsg(JSONObject json200) throws Exception {
        JSONObject errorObj = json200.optJSONObject("error");
        // A missing "error" object becomes an empty one, so both optString calls return "". The
        // message is then empty and mErrCode is "txcode.".
        if (errorObj == null) {
            errorObj = new JSONObject();
        }
        mErrCode = errorObj.optString("errCode");
        mErrCode = String.format("%s.%s", mTxcode, mErrCode);
        String msg = String.format("%s", errorObj.optString("errMessage"));

        return msg;
    }

    /**
     * Order matters. A reply with both safe markers and an "error" object is SECURITY, and
     * "marketing" is only checked when there is no "error".
     */
    private TopCase200 getTopCase(JSONObject json200) throws JSONException {
        // Substring tests on the serialized JSON, so the names may appear at any depth.
        if (json200.toString().contains("safeCode") && json200.toString().contains("safeData")) {
            return TopCase200.SECURITY;
        } else if (json200.has("0760I3000002")) {
            return TopCase200.FLUSH;
        } else if (json200.has("error")) {
            // getJSONObject and getString throw JSONException when "error" is not an object or has
            // no errCode. parseNormal then sends the reply to the parseResult fallback.
            String error_code = json200.getJSONObject("error").getString("errCode");
            if ("0760I3000002".equals(error_code)) {
                return TopCase200.FLUSH;
            } else if ("XHWP1MBS0001".equals(error_code)) {
                return TopCase200.CHANNEL;
            } else {
                return TopCase200.TOP_COMMON_ERROR;
            }
        } else if (json200.has("marketing")) {    // 营销节点判断
            return TopCase200.MARKETING;
        } else {
            return TopCase200.BUSINESS;
        }
    }

}
