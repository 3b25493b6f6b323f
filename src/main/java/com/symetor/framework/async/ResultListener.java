/*
 * Base callback for transaction requests; every outcome a subclass sees arrives through
 * onExecuted. onRefused reports parameter-check refusals only when
 * CcbGlobal.LOCAL_PARAMS_CHECK_SHOW_DIALOG is set. It reports repeat-send refusals only outside
 * the production version type. onShutDown, only when callBackConnException is true, builds a
 * CONNECTION_TIMEOUT TransactionException whose code combines the request's transaction code and
 * its shutdown error code.
 */
package com.symetor.framework.async;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionParamsCheckException;
import com.symetor.framework.transaction.TransactionRepeatSendException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbUtils;

import org.apache.http.conn.ConnectTimeoutException;

/***
 *  
 * 请求结果监听器
 *
 * @param <T>
 */
public abstract class ResultListener<T> {

    /**
     * 是否显示菊花，默认显示
     */
    protected boolean showUi = true;

    /**
     * 是否需要返回连接超时类型异常，默认不校验该异常类型
     */
    protected boolean callBackConnException = false;

    public boolean isShowUi() {
        return showUi;
    }

    public void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }

    /**
     * 请求被拒绝时回调，子类可重写做特殊处理
     */
    public void onRefused(TransactionException e) {
        MbsLogManager.logE(String.format("=========================onRefused====================%s%s",e.getCode(),e.getMessage()));
        // Any other TransactionException type is only logged here and never reaches onExecuted;
        // subclasses override this method to handle those.
        if (e instanceof TransactionParamsCheckException) {
            if(!CcbGlobal.LOCAL_PARAMS_CHECK_SHOW_DIALOG){

            }else {
                onExecuted(null, e);
            }
        }
        if(e instanceof TransactionRepeatSendException){
            if(CcbGlobal.isCcbVersionTypeEqualsPRO()){
               //线上不弹提示框
            }else {
                onExecuted(null, e);
            }
        }
    }

    /**
     * 请求被中断时回调，按连接超时异常返回
     */

    public void onShutDown(final TransactionRequest request, AsyncTask asyncTask) {
        // With the default false, an interrupted request produces no callback at all.
        if (!callBackConnException) {
            return;
        }
        MbsLogManager.logE("=========================onShutDown====================");
        String shutdownErrorCode = CcbRequestController.getInstance().getShutDownErrorCode(CcbRequestController.getInstance().getTxCode(request));
        String msg;
        // The message ends with an exclamation mark only when neither mobile nor Wi-Fi
        // connectivity is detected for the top activity.
        if (CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) || CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())) {
            msg = "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。";
        } else {
            msg = "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服！";
        }
        TransactionException e = new TransactionException(shutdownErrorCode, msg, new ConnectTimeoutException());
        e.setType(TransactionException.ExceptionType.CONNECTION_TIMEOUT);
        String shutDownCode = CcbRequestController.getInstance().getTxCode(request);
        // Example: transaction code "A1" with error code "E9" gives "A1.E9"; an empty error code
        // gives just "A1"; an empty transaction code keeps the code passed to the constructor.
        if (!TextUtils.isEmpty(shutDownCode)) {
            String code = shutDownCode;
            if (!TextUtils.isEmpty(shutdownErrorCode)) {
                code = String.format("%s.%s", shutDownCode, shutdownErrorCode);
            }
            e.setCode(code);
        }
        onExecuted(null, e);
    }

    /**
     * 具体执行
     */

    public abstract void onExecuted(T result, Exception e);
}
