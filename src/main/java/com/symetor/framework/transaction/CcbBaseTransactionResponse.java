/*
 * Turns a raw HTTP result into either a parsed response or a TransactionException. parseResult
 * first patches body text that is neither markup nor valid JSON, then branches on the status: 200,
 * 701 and 702 go to the subclass's parseNormal, a connection exception becomes a timeout error,
 * and any other status becomes a service error. Both error paths throw when the listener is not a
 * RunUiThreadResultListener; otherwise they hand the exception to that listener and return null.
 * Parsed responses of this type are stamped with the response headers and the time of parsing,
 * which the getters then expose.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.util.CcbUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CcbBaseTransactionResponse extends TransactionResponse {

    /**
     * Set on each parseResult call, and decides whether errors are thrown or passed to the
     * listener.
     */
    protected boolean isUiThreadListener = false;
    /**
     * Starts as the caller's transaction code; on a timeout it is rewritten to include the error
     * code, e.g. A1 becomes A1.E9.
     */
    protected String mTxcode;
    protected TransactionRequest mRequest;
    protected ResultListener mResultListener;

    /**
     * Filled only on the object that parseNormal returns, and stays 0 on any other instance.
     */
    private long resultTime = 0;//业务返回时间

    private Map<String, List<String>> headerMap;



    @Override
    public <T> T parseResult(MbsResult content, TransactionRequest request, String txCode, ResultListener listener) throws TransactionException {
        mResultListener = listener;
        isUiThreadListener = listener instanceof RunUiThreadResultListener;
        mTxcode = txCode;
        mRequest = request;
        int code = content.getResponseCode();
        //非json内容兼容处理
        String jsonCONTENT = content.getStrContent();
        // Content containing </ or /> is treated as markup and left alone; empty content is
        // skipped too.
        if (!TextUtils.isEmpty(jsonCONTENT) && jsonCONTENT.indexOf("</") == -1 && jsonCONTENT.indexOf("/>") == -1) {//不是html
            try {
                // Parsed only as a check, and the result is discarded.
                new JSONObject(jsonCONTENT);
            } catch (JSONException e) {
                // Newlines are removed and each backslash is doubled, e.g. a\b becomes a\\b. The
                // body is then written back so that parseNormal reads the patched text.
                jsonCONTENT = jsonCONTENT.replace("\n", "");
                jsonCONTENT = jsonCONTENT.replace("\\", "\\\\");
                content.setString(jsonCONTENT);
            }
        }
        if (200 == code || 701 == code || 702 == code) {
            MbsLogManager.logD("================正常业务逻辑 code=" + code + "=================");
            Object object=parseNormal(content);
            // Headers and time go onto the returned object, so callers read them from the response
            // rather than from this parser.
            if (object!=null&&object instanceof CcbBaseTransactionResponse){
                CcbBaseTransactionResponse response=(CcbBaseTransactionResponse)object;
                response.headerMap = content.getHeader();
                response.resultTime = System.currentTimeMillis();
            }

            return (T) object;
        } else if (content.getConnExp() != null) {//超时处理
            // The network counts as present when the top activity reports either a mobile or a
            // Wi-Fi connection; this only picks which message text is used.
            boolean networkStatus = CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) ||
                    CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity());
            String errorMsg = networkStatus ? "服务或网络繁忙，请稍后再试。如有疑问，请拨打555-0100咨询客服。" : "您的手机未连接网络，请检查网络设置。";
            //获取配置 对应的超时errorCode
            String connErrorCode = CcbRequestController.getInstance().getConnErrorCode(txCode);
            TransactionException exception = new TransactionException(connErrorCode, errorMsg, content.getConnExp());
            exception.setType(TransactionException.ExceptionType.CONNECTION_TIMEOUT);
            // Keeps the bare transaction code so the listener path can rebuild the suffix from
            // scratch.
            String newTxcode = mTxcode;
            // With txCode A1 and configured code E9 the code becomes A1.E9; an empty configured
            // code leaves A1 unchanged.
            mTxcode = TextUtils.isEmpty(connErrorCode) ? mTxcode : String.format("%s.%s", mTxcode, connErrorCode);
            exception.setCode(mTxcode);
            //没有外层listener处理时 打印日志并抛出
            if (!isUiThreadListener) {
                MbsLogManager.logD("================超时处理抛出默认处理===============");
                throw exception;
            } else {
                //会判断手机有无网络
                connErrorCode = networkStatus ? CcbRequestController.getInstance().getConnErrorCode(newTxcode) : "MCLW00000011";
                newTxcode = TextUtils.isEmpty(connErrorCode) ? newTxcode : String.format("%s.%s", newTxcode, connErrorCode);
                //设置新的txcode
                mTxcode = newTxcode;
                exception.setCode(mTxcode);
                MbsLogManager.logD("================超时处理 交给RunUiThreadResultListener处理===============");
                ((RunUiThreadResultListener) mResultListener).handleInnerConnException(exception);
                return null;
            }
        } else {//非超时处理
            // The status goes into the code, e.g. txCode A1 with status 500 gives A1.500.
            String code2 = String.format("%s.%s", txCode, String.valueOf(code));
            if (!isUiThreadListener) {
                MbsLogManager.logD("====================code：" + code2 + "抛出默认处理=========================");
                throw new TransactionException(code2, "后端服务异常，请稍后再试。", null);
            } else {
                //获取配置 对应的errorCode
                String connErrorCode = CcbRequestController.getInstance().getConnErrorCode(null);
                // A configured tip for that error code wins, and the built-in text is used only
                // when the tip is empty.
                String tip = CcbTipManager.getInstance().getFormatErrorMsg("*", connErrorCode);
                String errorMsg = TextUtils.isEmpty(tip) ? "服务或网络连接可能存在异常，请尝试以下方式或拨打555-0100寻求帮助：\n1.您的当前网络状况欠佳，请点击“设置”，切换其它网络后重试。\n2.您可尝试将飞行模式打开后再关闭，待网络恢复后重试。\n3.您可尝试重启设备后重试。" : tip;
                // Typed as a connection timeout even though it comes from a status code, so it
                // carries the same type as the timeout path.
                TransactionException exception = new TransactionException(code2, errorMsg, TransactionException.ExceptionType.CONNECTION_TIMEOUT, null);
                MbsLogManager.logD("====================code：" + code2 + "交给RunUiThreadResultListener处理=========================");
                ((RunUiThreadResultListener) mResultListener).handleInnerConnException(exception);
            }
        }
        // Reached only after the listener has been given a status error.
        return null;
    }

    /**
     * 正常业务逻辑,返回正常应答结果
     *
     * @param content
     * @param <T>
     * @return 具体实现类
     */
    public abstract <T> T parseNormal(MbsResult content) throws TransactionException;



    /**获取Header值**/
    public List<String> getHeaderMapValueByKey(String key) {
        // Null until headers are stamped by a parseResult call, which happens only on objects
        // returned from parseNormal.
        if (null == headerMap) {
            return null;
        }
        return headerMap.get(key);
    }

    /**
     * 获取返回头信息
     */
    public Map<String, List<String>> getHeaderMap() {
        return headerMap;
    }

    /**
     * 获取业务返回时间
     */
    public long getResultTime() {
        return resultTime;
    }
}
