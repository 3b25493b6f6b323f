/*
 * Checks a website response for two fixed codes and for error fields before turning it into the
 * response object. On the first response containing either code, it refreshes through the request,
 * marks the request and re-sends once, returning that result instead. XML-style ErrCode or ErrMsg
 * tags, or JSON error keys, become TransactionExceptions. Otherwise the text and the original
 * stream go to parseResult.
 */
package com.symetor.framework.transaction.website;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.transaction.GenericResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WebsiteV1TransactionResponse extends GenericResponse {
    private static final String TAG = WebsiteRequestV1.class.getSimpleName();

    @Override
    public <T> T parseNormal(MbsResult result) throws TransactionException {

        // Assumes the request was a WebsiteRequestV1; any other request type fails here with a
        // ClassCastException.
        WebsiteRequestV1 mRequest = (WebsiteRequestV1) this.mRequest;

        String resultString = result.getStrContent(); // 响应报文
        MbsLogManager.logI("response =[" + resultString + "]");

        String errCode = "", errMsg = "";
        JSONObject json = null;
        result.getStrContent();

        // The flag is set before the re-send, so if the codes appear again on the retry, handling
        // falls through to the normal error checks. refreshCookie runs here even if the
        // process-wide refresh has already happened.
        if ((!mRequest.hasCookieRefresh()) && resultString != null
                && (resultString.contains("0060Z1108006") || resultString.contains("0060Z1108912"))) {

            mRequest.refreshCookie();// 可能抛出异常

            // 这里注意 为了防止死循环
            // 我们需要刷新过一次cookie后 再次调用此函数
            // 就不再判断 cookie
            // 防止重复刷新
            mRequest.setCookieRefresh(true);
            return (T) mRequest.send();
        }
        // Either tag found in the raw text is enough to fail, even if the other is missing; the
        // missing one is passed as null.
        errCode = retrieveTagValue(resultString, "ErrCode");
        errMsg = retrieveTagValue(resultString, "ErrMsg");

        if (errCode != null || errMsg != null) {
            throw new TransactionException(errCode, errMsg, null);
        }

        try {
            // A TransactionException thrown inside this try is not caught by the JSONException
            // handler, so it propagates. Text that is not JSON is logged and then parsed the same
            // way as JSON text.
            json = new JSONObject(resultString);

            if (json.has("ErrCode") || json.has("ErrMsg")) {
                throw new TransactionException(json.optString("ErrCode"), json.optString("ErrMsg"), null);
            }

            if (json.has("ERRORCODE") || json.has("ERRORMSG")) {
                throw new TransactionException(json.optString("ERRORCODE"), json.optString("ERRORMSG"), null);
            }

        } catch (JSONException e) {
            CcbLogger.error(TAG, "Can't convert to JSON", e);
            try {
                Object obj = parseResult(resultString, result.getOrgInputStream());
                return (T) obj;
            } catch (Throwable t) {
                throw asTransactionException(t);
            }

        }

        try {
            Object obj = parseResult(resultString, result.getOrgInputStream());
            return (T) obj;
        } catch (Throwable t) {
            throw asTransactionException(t);
        }

    }

    /**
     * 解析失败时原样抛出交易异常，其他错误包装为带原因的交易异常
     */
    private TransactionException asTransactionException(Throwable t) {
        if (t instanceof TransactionException) {
            return (TransactionException) t;
        }
        // Any other failure is wrapped with its cause, naming mTxcode when it is set.
        return new TransactionException(String.format("交易%s无法创建Response对象", !TextUtils.isEmpty(mTxcode) ? mTxcode : ""), t);
    }

    /**
     * 提取标签值
     * 
     * @param source
     *            源数据（xml形式）
     * @param tag
     *            标签
     * @return 标签值
     */
    private String retrieveTagValue(String source, String tag) {
        if (source == null || source.length() == 0) {
            return null;
        }

        if (tag == null || tag.length() == 0) {
            return null;
        }

        // Example: tag ErrCode and source <ErrCode>E1</ErrCode> yield E1. The pattern is greedy
        // and its . does not match newlines. An empty tag or a value broken across lines gives
        // null, and two tags on one line are spanned from the first opening to the last closing.
        String regex = String.format("<%1$s>(.+)</%1$s>", tag);

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(source);

        if (m.find()) {
            // group() is the whole match; replacing it with the same regex leaves only the
            // captured value.
            return m.group().replaceAll(regex, "$1");
        }

        return null;
    }

}
