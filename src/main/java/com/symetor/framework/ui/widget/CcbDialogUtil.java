/*
 * Static helpers open the app's standard dialogs with preset button labels and default handlers.
 * Overloads fill in whatever the caller leaves out, usually a "确定" label and a delegate that only
 * dismisses the dialog. They then pass on to a fuller overload or straight to CcbDialog or
 * CcbDbTextUtils. Text and confirm/cancel dialogs go to CcbDialog.showDialog, error-code dialogs
 * to CcbDbTextUtils.showErrCodeDialog, and priorShowDefaultMsgDialog chooses between the two by
 * whether text is given.
 */
package com.symetor.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbDialog.OnClickListenerDelegate;
import com.symetor.framework.ui.widget.CcbDialog.OnClickListenerDelegateWithEditText;
import com.symetor.framework.util.CcbDbTextUtils;

public class CcbDialogUtil {

	/**
	 * Static synchronized methods hold the class lock, so concurrent calls to these one-button
	 * helpers open their dialogs one at a time.
	 */
	public static synchronized void showTextDialog(Context context,String strTitle, String strText) {
		showTextDialog(context, strTitle, strText, new OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dlg) {
				dlg.dismiss();
			}
		});
	}
	
	public static synchronized void showTextDialog(Context context,String strTitle, String strText, OnClickListenerDelegate clickDelegate) {
		// The first label and delegate are null, so only the "确定" button and its delegate are
		// configured.
		CcbDialog.showDialog(context, strTitle, strText, null, null, "确定", clickDelegate);
	}
	
	public static synchronized void showDrawbleDialog(Context context, Drawable illus, String strText){
		showDrawbleDialog(context, illus, strText, new OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dlg) {
				dlg.dismiss();
			}
		});
	}
	
	public static synchronized void showDrawbleDialog(Context context,Drawable illus, String strText, OnClickListenerDelegate clickDelegate){
		// The title is an empty string and the drawable is shown with the text.
		CcbDialog.showDlg(context, "", strText, illus, true, null, null, "确定", clickDelegate);
	}

	
	public static synchronized void showConfirmAndCancelTextDialog(Context context, String strTitle, String strText){
		showConfirmAndCancelTextDialog(context, strTitle, strText,
				new OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dlg) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Cancel behaviour comes from the caller, while the confirm action only dismisses.
	 */
	public static void showConfirmAndCancelTextDialog(Context context,String strTitle,String strText,final OnClickListenerDelegate cancelOnClickListenerDelegate) {
		showConfirmAndCancelTextDialog(context, strTitle, strText,
				new OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dlg) {
						dlg.dismiss();
					}
				}, cancelOnClickListenerDelegate);
	}
	public static void showConfirmAndCancelTextDialog(Context context,String strTitle,String strText, String confirmBtnText,
			final OnClickListenerDelegate cancelOnClickListenerDelegate){
		
		showConfirmAndCancelTextDialog(context, strTitle, strText, confirmBtnText,
				new OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dlg) {
						dlg.dismiss();
					}
				}, cancelOnClickListenerDelegate);
	}

	public static void  showConfirmAndCancelTextDialog(Context context,String strTitle,String strText,final OnClickListenerDelegate confirmOnClickListenerDelegate,final OnClickListenerDelegate cancelOnClickListenerDelegate) {
		// Labels and delegates are passed in pairs: "取消" with the cancel delegate, then "确定" with
		// the confirm delegate.
		CcbDialog.showDialog(context, strTitle, strText, "取消", cancelOnClickListenerDelegate, "确定", confirmOnClickListenerDelegate);

	}
	public static void  showConfirmAndCancelTextDialog(Context context,String strTitle,String strText, String confirmBtnText,final OnClickListenerDelegate confirmOnClickListenerDelegate,final OnClickListenerDelegate cancelOnClickListenerDelegate) {
		// A null or empty label falls back to "确定"; for example "" becomes "确定", while "提交" is
		// kept.
		if(TextUtils.isEmpty(confirmBtnText)) {
			confirmBtnText = "确定";
		}
		CcbDialog.showDialog(context, strTitle, strText, "取消", cancelOnClickListenerDelegate, confirmBtnText, confirmOnClickListenerDelegate);

	}

	
	public static void showConsultCodeDialog(Context context, String strTitle,String strText, String strCode,
			String cancelBtnText, OnClickListenerDelegate confirmOnClickListenerDelegate, String confirmBtnText,
			OnClickListenerDelegate cancelOnClickListenerDelegate) {

		// Arguments pass through in the order they arrive, with "*" after the title and null after
		// the text. The delegate given after cancelBtnText sits beside that label, and the last
		// delegate sits beside confirmBtnText.
		CcbDbTextUtils.showErrCodeDialog(context, strTitle, "*", strCode, strText, null, true,
				cancelBtnText, confirmOnClickListenerDelegate, confirmBtnText, cancelOnClickListenerDelegate);
	}
	
	public static void showConsultCodeDialog(Context context,TransactionException e, String strTitle,String strText, String strCode,
			String cancelBtnText, OnClickListenerDelegate confirmOnClickListenerDelegate, String confirmBtnText,
			OnClickListenerDelegate cancelOnClickListenerDelegate) {

		// This exception-based form forwards only the exception, the code, the text and the last
		// delegate.
		CcbDbTextUtils.showErrCodeDialog(context, e,true,"*", strCode, strText, null, cancelOnClickListenerDelegate);
	}
	
	public static void priorShowDefaultMsgDialog(Context context, String strTitle,String strText, String strCode,
			String cancelBtnText, OnClickListenerDelegate confirmOnClickListenerDelegate, String confirmBtnText,
			OnClickListenerDelegate cancelOnClickListenerDelegate) {
		// With no text the error-code dialog is used; with text, the text is shown as given along
		// with the code.
		if(TextUtils.isEmpty(strText)) {
			CcbDbTextUtils.showErrCodeDialog(context, strTitle, "*", strCode, strText, null, true,
					cancelBtnText, confirmOnClickListenerDelegate, confirmBtnText, cancelOnClickListenerDelegate);
		}else {
			CcbDialog.showDialog(context, strTitle, strText, strCode,cancelBtnText, confirmOnClickListenerDelegate, confirmBtnText, cancelOnClickListenerDelegate);
		}
	}
	
	public static void showConsultCodeDialog(Context context, String strTitle, String strText, String strCode){
		// No cancel label and a null delegate beside it, so the only action set is "确定", which
		// dismisses.
		showConsultCodeDialog(context, strTitle, strText, strCode,null,null, "确定",
				new OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dlg) {
						dlg.dismiss();

					}
				});
	}
	
	public static void showConsultCodeDialog(Context context,String strTitle, String strText, String strCode,TransactionException e) {
		showConsultCodeDialog(context,e, strTitle, strText, strCode,null,null, "确定",
				new OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dlg) {
						dlg.dismiss();

					}
				});
	}

	public static void showThreeButtonDialog(Context context, String strTitle,
			String strText, String strCode){
		// Forwards exactly the same arguments as the four-argument showConsultCodeDialog: null
		// cancel label and delegate, then "确定" with a dismiss-only delegate.
		showConsultCodeDialog(context, strTitle, strText, strCode,null, null, "确定",
				new OnClickListenerDelegate() {
					@Override
					public void clickDelegate(Dialog dlg) {
						dlg.dismiss();
					}
				});
	}
	
	public static void showConsultCodeDialog(Context context,String strTitle, String strText, String strCode,
			 OnClickListenerDelegate confirmOnClickListenerDelegate) {
		// The caller's delegate goes into the last slot, paired with "确定".
		showConsultCodeDialog(context, strTitle, strText, strCode,null, null, "确定", confirmOnClickListenerDelegate);
	}
	
	/**
	 * 带取消和确定按钮的错误码弹窗
	 * @param cancelOnClickListenerDelegate  取消点击事件
	 * @param confirmOnClickListenerDelegate  确定点击事件
	 */
	public static void showConsultCodeDialog(Context context,String strTitle, String strText, String strCode,OnClickListenerDelegate cancelOnClickListenerDelegate,
			OnClickListenerDelegate confirmOnClickListenerDelegate) {
		// By position, the cancel delegate sits beside "取消" and the confirm delegate beside "确定"
		// in the eight-argument overload.
		showConsultCodeDialog(context, strTitle, strText, strCode, "取消", cancelOnClickListenerDelegate, "确定", confirmOnClickListenerDelegate);
	}
	
	/**
	 * 带输入框的对话框
	 * @param cancelOnClickListenerDelegate  取消点击事件
	 * @param confirmOnClickListenerDelegate  确定点击事件
	 * @param withEditText   是否带有输入框
	 */
	public static void showDialogWithEditText(Context context, String strTitle, OnClickListenerDelegateWithEditText cancelOnClickListenerDelegate, OnClickListenerDelegateWithEditText confirmOnClickListenerDelegate, boolean withEditText){
		// Button labels are fixed to "取消" and "确定", and withEditText is passed through unchanged.
		CcbDialog.showDialogWithEditText(context, strTitle, "取消", cancelOnClickListenerDelegate, "确定", confirmOnClickListenerDelegate, withEditText);
	}
}
