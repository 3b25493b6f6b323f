/*
 * Delivers transaction outcomes on an Activity's UI thread and turns errors into error-code
 * dialogs. Each public final handleInner* entry point calls checkContext to find an Activity,
 * stores its data in fields, and posts a HandleRunnable tagged with a HandleType. When it runs,
 * the runnable dismisses the loading dialog for error kinds and calls onResult or the matching
 * overridable handler. Error handlers go through showErrDialog, whose button delegate first
 * finishes pending not-shown activities and then runs the subclass action or dismisses the dialog.
 * The stored fields are written before posting and read when the runnable runs, so each holds the
 * data of the latest call that set it.
 */
package com.symetor.framework.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.util.CcbDbTextUtils;
import com.symetor.framework.util.CcbUtils;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public abstract class RunUiThreadResultListener<T> extends ResultListener<T> {

    /**
     * Taken from the constructor's context. When that is null, checkContext replaces it with the
     * top activity.
     */
    protected Activity mActivity;

    /**
     * Set by handleInnerConnException and by each HandleRunnable built with a
     * TransactionException. handleConnException and showErrDialog read it later.
     */
    protected TransactionException mException;

    /**
     * Set only by handleInnerDefaultException(String) and never cleared here. Once set, every
     * later default-exception dialog shows this code.
     */
    private String mResponseCode;

    /**
     * Security payload saved by handleInnerTopSecurity, for subclasses to read.
     */
    protected JSONObject mTopJsonData;

    private boolean isNewSafe;

    private JSONObject marketJson;

    public RunUiThreadResultListener(Context context) {
        // May be null; each entry point calls checkContext before posting.
        mActivity = CcbUtils.getActFromContext(context);
    }

    public RunUiThreadResultListener(Context context, boolean showProgressDlg) {
        this(context);
    }

    /**
     * If no top activity exists either, mActivity stays null and callers return without posting
     * anything.
     */
    private void checkContext() {
        if (mActivity == null) {
            MbsLogManager.logE("Current context is null");
            mActivity = CcbActivityManager.getInstance().getTopActivity();
        }
    }

    /**
     * Only a non-null result is posted to onResult, so an exception that arrives with a null
     * result is not delivered here.
     */
    @Override
    public void onExecuted(T result, Exception e) {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        if (mActivity instanceof Activity) {
            if (result != null) {
                mActivity.runOnUiThread(new HandleRunnable(result, e, HandleType.HANDLE_NORMAL, null));
            }
        }
    }

    /**
     * Posts a 702 runnable with the request. That kind has no case in HandleRunnable.run, so
     * nothing more happens there.
     */
    public final void handleInner702(TransactionRequest request) {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_702, request));
    }

    /**
     * Called by the response's flush branch. Like 702, it skips the loading-dialog dismissal.
     */
    public final void handleInner701(TransactionRequest request) {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_701, request));
    }

    /**
     * A parameter-check refusal shows a dialog only when LOCAL_PARAMS_CHECK_SHOW_DIALOG is set. A
     * repeat-send refusal shows one only when isCcbVersionTypeEqualsPRO() is false. Other refusals
     * are ignored.
     */
    @Override
    public void onRefused(TransactionException e) {
        if (e instanceof TransactionParamsCheckException) {
            if (CcbGlobal.LOCAL_PARAMS_CHECK_SHOW_DIALOG) {
                handleInnerTransException(e);
            } else {
                return;
            }
        }
        if (e instanceof TransactionRepeatSendException) {
            if (!CcbGlobal.isCcbVersionTypeEqualsPRO()) {
                handleInnerTransException(e);
            } else {
                return;
            }
        }
    }

    @Override
    public void onShutDown(TransactionRequest request, AsyncTask caller) {
        // Connection shutdowns are reported only when callBackConnException is set.
        if (!callBackConnException) {
            return;
        }
        String errCode = CcbRequestController.getInstance().getShutDownErrorCode(CcbRequestController.getInstance().getTxCode(request));
        String msg = "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。";
        // The message is chosen from whether the top activity has mobile or Wi-Fi access.
        if (!CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) && !CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())) {
            msg = "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服！";
        }

        TransactionException e = new TransactionException(errCode, msg, new ConnectTimeoutException());
        String txCode = CcbRequestController.getInstance().getTxCode(request);
        // The code is prefixed with the transaction code. For example, txCode "T1" and errCode
        // "E9" give "T1.E9", and an empty errCode leaves just "T1". With an empty txCode the
        // constructor's code is kept.
        if (!TextUtils.isEmpty(txCode)) {
            if (!TextUtils.isEmpty(errCode)) {
                errCode = String.format("%s.%s", txCode, errCode);
            } else {
                errCode = txCode;
            }
            e.setCode(errCode);
        }
        handleInnerConnException(e);
    }

    public void handleTransException(Exception e) {
        if (!(e instanceof TransactionException)) {
            showErrDialog(mActivity, null, e.getMessage());
        } else {
            String message = e.getMessage();
            String code = ((TransactionException) e).getCode();
            // Drops a leading "code" plus newline from the message so the code is not shown twice.
            // For example, code "T1.E9" and message "T1.E9\nFailed" show "Failed".
            if (!TextUtils.isEmpty(code) && message.startsWith(code)) {
                message = message.replaceFirst(code + "\\n", "");
            }
            showErrDialog(mActivity, code, message);
        }
    }

    public void handleDefaultException() {
        // Without a stored response code the generic busy text is shown; with one, that code and a
        // backend-error text are shown.
        if (TextUtils.isEmpty(mResponseCode)) {
            showErrDialog(mActivity, null, "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。");
        } else {
            showErrDialog(mActivity, mResponseCode, "后端服务异常，请稍后再试。");
        }
    }

    public void handleConnException() {
        String errMsg = "";

        // The stored connection exception's message wins. Otherwise the text depends on whether
        // the activity has mobile or Wi-Fi access.
        if (mException != null) {
            errMsg = mException.getMessage();
        } else {
            errMsg = (!CcbUtils.isMobile(mActivity) && !CcbUtils.isWIFI(mActivity)) ? "您的手机未连接网络，请检查网络设置。" : "服务或网络繁忙，请稍后再试。如有疑问，请拨打95533咨询客服。";
        }
        showErrDialog(mActivity, (null == mException) ? null : mException.getCode(), errMsg);
    }

    public void handleParseError() {
        String errMsg = "解析异常，请联系95533";
        showErrDialog(mActivity, null, errMsg);
    }

    /**
     * Top-level errors and flushes default to the transaction-exception dialog; subclasses may
     * override.
     */
    public void handleTopError(Exception e) {
        handleTransException(e);
    }

    public void handleTopFlush(Exception e) {
        handleTransException(e);
    }

    /**
     * Like the other handleInner* methods, this may be called from any thread and only posts work
     * to mActivity's UI thread.
     */
    public final void handleInnerTransException(Exception e) {
        checkContext();
        if (mActivity == null) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        mActivity.runOnUiThread(new HandleRunnable(null, e, HandleType.HANDLE_TRANSEXCEPTION, null));
    }

    public final void handleInnerDefaultException() {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }

        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_DEFAULTEXCEPTION, null));
    }

    public final void handleInnerDefaultException(String responseCode) {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // Stored before posting so handleDefaultException reads it on the UI thread.
        mResponseCode = responseCode;
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_DEFAULTEXCEPTION, null));
    }

    public final void handleInnerConnException(TransactionException e) {
        // Stored before the context check, so it is kept even when nothing can be posted.
        mException = e;
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }

        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_CONNEXCEPTION, null));
    }

    public final void handleInnerParseError() {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }

        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_PARSEERROR, null));
    }

    public final void handleInnerTopError(Exception e) {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }

        mActivity.runOnUiThread(new HandleRunnable(null, e, HandleType.HANDLE_TOP_ERROR, null));
    }

    public final void handleInnerTopMarket(JSONObject json) {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // Kept in a private field. The HANDLE_MARKETING kind has no case in run, so only the
        // loading dialog is dismissed.
        marketJson = json;
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_MARKETING, null));
    }

    public final void handleInnerTopSecurity(TransactionRequest request, JSONObject jsonL, boolean isNewSafe) {
        checkContext();
        if (null == mActivity) {
            MbsLogManager.logE("checked context is null");
            return;
        }
        // The payload and flag are saved first, so subclasses can read them when HANDLE_SECURITY
        // is posted.
        mTopJsonData = jsonL;
        this.isNewSafe = isNewSafe;
        mActivity.runOnUiThread(new HandleRunnable(null, null, HandleType.HANDLE_SECURITY, request));
    }

    /**
     * Called on the UI thread, only for HANDLE_NORMAL.
     */
    public abstract void onResult(T postResult, Exception e);

    private enum HandleType {
        HANDLE_NORMAL, HANDLE_SECURITY, HANDLE_MARKETING, HANDLE_701, HANDLE_702, HANDLE_TRANSEXCEPTION,
        HANDLE_DEFAULTEXCEPTION, HANDLE_CONNEXCEPTION, HANDLE_PARSEERROR, HANDLE_TOP_ERROR, HANDLE_TOP_FLUSH
    }

    /**
     * Carries one outcome to the UI thread. Its fields are fixed when it is posted.
     */
    private class HandleRunnable implements Runnable {

        private T result;

        private Exception e;

        private HandleType handleType;

        private TransactionRequest mRequest;

        public HandleRunnable(T result, Exception e, HandleType handleType, TransactionRequest request) {
            this.result = result;
            this.e = e;
            // Overwrites the listener's shared mException at posting time, so showErrDialog and
            // handleConnException see this exception.
            if (e != null) {
                if (e instanceof TransactionException) {
                    mException = (TransactionException) e;
                }
            }
            this.handleType = handleType;
            mRequest = request;
        }

        @Override
        public void run() {
            // The loading dialog is dismissed only for error kinds, and only when isShowUi()
            // allows UI. Normal results, 701 and 702 leave it alone.
            if (HandleType.HANDLE_NORMAL != handleType && HandleType.HANDLE_701 != handleType && HandleType.HANDLE_702 != handleType) {
                if (isShowUi()) {
                    CcbLoadingDialog.getInstance().dismissLoadingDialog();
                }
            }
            MbsLogManager.logE("handleType " + handleType);
            switch (handleType) {
                case HANDLE_NORMAL:
                    onResult(result, e);
                    break;
                case HANDLE_TRANSEXCEPTION:
                    handleTransException(e);
                    break;
                case HANDLE_CONNEXCEPTION:
                    handleConnException();
                    break;
                case HANDLE_DEFAULTEXCEPTION:
                    handleDefaultException();
                    break;
                case HANDLE_PARSEERROR:
                    handleParseError();
                    break;
                case HANDLE_TOP_ERROR:
                    handleTopError(e);
                    break;
                case HANDLE_TOP_FLUSH:
                    handleTopFlush(e);
                    break;
                // Kinds with no case, such as HANDLE_SECURITY and HANDLE_MARKETING, do nothing
                // here beyond the dismissal above.
                default:
                    break;
            }
        }
    }

    protected void finishNotShownAct() {
        CcbRequestController.getInstance().finishNotShownAct();
    }

    /**
     * Pending not-shown activities are finished before the subclass hook runs.
     */
    public final void handleInnerLoginCancel() {
        finishNotShownAct();
        handleLoginCancel();
    }

    protected void handleLoginCancel() {
    }

    protected void showErrDialog(Context context, String errCode, String errMsg) {
        // When isShowUi() is false no dialog appears, and the error is dropped silently.
        if (!isShowUi()) {
            return;
        }
        // Passes the shared mException, which may come from an earlier call when this error
        // carried none.
        CcbDbTextUtils.showErrCodeDialog(context, mException, true, "*", errCode, errMsg, null, mDefaultDelegate);
    }

    public final void showInnerErrDialog(Context context, String errCode, String errMsg) {
        showErrDialog(context, errCode, errMsg);
    }

    /**
     * Shared by every error dialog. When a subclass supplies a button action, dismissing the
     * dialog is left to that action.
     */
    private CcbDialog.OnClickListenerDelegate mDefaultDelegate = new CcbDialog.OnClickListenerDelegate() {

        @Override
        public void clickDelegate(Dialog dialog) {
            finishNotShownAct();
            if (getErrDialogBtnAction() != null) {
                getErrDialogBtnAction().clickDelegate(dialog);
            } else {
                dialog.dismiss();
            }
        }
    };

    /**
     * Override to replace the default dismissal; null keeps it.
     */
    protected CcbDialog.OnClickListenerDelegate getErrDialogBtnAction() {
        return null;
    }

    public final CcbDialog.OnClickListenerDelegate getInnerErrDialogBtnAction() {
        return getErrDialogBtnAction();
    }
}
