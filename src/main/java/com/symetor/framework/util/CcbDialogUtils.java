/*
 * Shows error dialogs on the current activity for exceptions or plain messages, and hides the
 * shared loading dialog. Transaction exceptions are first classified by CcbWhatExceptionUtil. The
 * three kinds parsed from a code (HTTP status, bank error code, exception name) get the
 * consult-code dialog with the exception attached, and all other cases fall back to simpler
 * dialogs. The finish variants close the current activity when the user taps the confirm button.
 * Every dialog takes its host from CcbContextUtils at call time, so a current activity must exist
 * when these methods run.
 */
package com.symetor.framework.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbDialogUtil;
import com.symetor.framework.ui.widget.CcbLoadingDialog;

/**
 * 包名：com.symetor.framework.util
 * 确定与取消的输出
 **/
public class CcbDialogUtils {
    public static ProgressDialog progressDialog;
    public static void showError(final Exception e) {
        // Only TransactionException carries a code; any other exception shows its message with a
        // null code.
        if (e instanceof TransactionException) {
            TransactionException e1 = (TransactionException) e;
            CcbWhatExceptionUtil.ExceptionType exceptionType = CcbWhatExceptionUtil.whatKindOfTheException(e1);
            if (exceptionType == CcbWhatExceptionUtil.ExceptionType.CCB_ERROR_CODE || exceptionType == CcbWhatExceptionUtil.ExceptionType.EXCEPTION_NAME || exceptionType == CcbWhatExceptionUtil.ExceptionType.HTTP_STATUS_CODE) {
                // The five-argument overload receives the exception itself in addition to its
                // message and code.
                CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(), "", e.getMessage(), e1.getCode(), e1);
            } else {
                CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(), "", e.getMessage(), e1.getCode());
            }
        } else {
            CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(), "", e.getMessage(), null);
        }
    }

    public static void showError(final String error) {
        CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(), "", error, null);
    }

    public static void showErrorFinish(String error) {
        CcbDialog.showDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                "",
                error,
                "确定",
                new CcbDialog.OnClickListenerDelegate() {

                    // The activity is looked up again at click time, so the one finished is
                    // whichever activity is current then.
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                        CcbContextUtils.getCcbContext().getCurrentActivity().finish();
                    }
                },
                null,
                null);
    }

    public static void showErrorFinish(Exception e) {
        final boolean b = e instanceof TransactionException;
        CcbDialog.OnClickListenerDelegate finishOnConfirm = new CcbDialog.OnClickListenerDelegate() {
            @Override
            public void clickDelegate(Dialog dialog) {
                dialog.dismiss();
                CcbContextUtils.getCcbContext().getCurrentActivity().finish();
            }
        };
        if (b) {
            TransactionException e2 = (TransactionException) e;
            CcbWhatExceptionUtil.ExceptionType exceptionType = CcbWhatExceptionUtil.whatKindOfTheException(e2);
            if (exceptionType == CcbWhatExceptionUtil.ExceptionType.CCB_ERROR_CODE || exceptionType == CcbWhatExceptionUtil.ExceptionType.EXCEPTION_NAME || exceptionType == CcbWhatExceptionUtil.ExceptionType.HTTP_STATUS_CODE) {
                CcbDialogUtil.showConsultCodeDialog(CcbContextUtils.getCcbContext().getCurrentActivity(), e2, "", e.getMessage(), e2.getCode(),
                        null, null, "确定", finishOnConfirm);
                // Classified codes take the consult dialog, which finishes the activity on confirm,
                // and return here.
                return;
            }
        }

        // Non-transaction exceptions, and transaction ones of any other kind, get a plain dialog
        // that shows their code or an empty code.
        CcbDialog.showDialog(CcbContextUtils.getCcbContext().getCurrentActivity(),
                "",
                e.getMessage(),
                b ? ((TransactionException) e).getCode() : "",
                "确定",
                finishOnConfirm,
                null,
                null);
    }

    public static void showProgress(Context context) {
    }

    /**
     * Hides the loading dialog held by the CcbLoadingDialog singleton.
     */
    public static void dismiss() {
        CcbLoadingDialog.getInstance().dismissLoadingDialog();
    }
}
