/*
 * Runs a three-step authorization flow against a remote service: it checks whether the customer
 * already has an enabled authorization for an authentication method. If not, it asks the user for
 * consent in a dialog and submits an authorization request, then records a footprint. Each step
 * reports through its own abstract listener. The two start methods chain the steps by nesting
 * callbacks, so a later request is sent only after the earlier one has answered. Each step comes
 * in a plain form taking customer and platform fields and an encrypt form taking a prebuilt
 * ccbParam payload. The singleton holds no data between calls, and everything travels through
 * parameters and captured final variables.
 */
package com.symetor.framework.bluenet.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.bluenet.BlueNetRequestUtils;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.bluenet.MbsNPP001Response;
import com.symetor.framework.transaction.bluenet.MbsNPP002Response;
import com.symetor.framework.transaction.bluenet.MbsNPP003Response;
import com.symetor.framework.ui.widget.CcbDialog;

public class AuthorizationController {

	/**
	 * Created lazily by getInstance; the class has no other fields, so one instance serves every
	 * caller without shared mutable data.
	 */
	private static AuthorizationController instance;

	private AuthorizationController() {
	}

	/**
	 * Synchronized so that two threads calling for the first time at once cannot each create their
	 * own instance.
	 */
	public static synchronized AuthorizationController getInstance() {

		if (instance == null) {
			instance = new AuthorizationController();
		}

		return instance;
	}

	/**
	 * 查询授权信息，未授权时申请授权并记录足迹
	 *
	 * @param context
	 * @param Cst_Nm
	 *            客户名称
	 * @param Crdt_TpCd
	 * @param Crdt_No
	 * @param Ctfn_TpCd
	 *            认证方式
	 * @param CoPlf_ID
	 *            平台编号
	 * @param Pltfrm_Nm
	 *            平台名称
	 * @param authorizationAndFootprintListener
	 *            授权和足迹记录接口
	 */
	public void startAuthorizationAndFootprint(final Context context, String Cst_Nm, String Crdt_TpCd, String Crdt_No, final String Ctfn_TpCd, final String CoPlf_ID, final String Pltfrm_Nm, final AuthorizationAndFootprintListener authorizationAndFootprintListener) {

		//查询账户和平台对应的授权信息
		checkAuthorized(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, new CheckAuthorizedListener() {
			// Already authorized: success is reported at once, with no authorization request and
			// no footprint, so a footprint is recorded only when authorization is newly granted in
			// this flow.
			@Override
			public void isCustomerAuthorized() {
				authorizationAndFootprintListener.success();
			}

			// Not yet authorized, so the user is asked; a deny from the method-code check, the
			// dialog or the server ends the flow with fail().
			@Override
			public void isCustomerUnauthorized() {
				//账户未授权，开启授权流程
				startRequestCustomerAuthorize(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, new RequestCustomerAuthorizeListener() {
					// Authorization granted: the overall result now depends on the footprint
					// request, where true maps to success() and false to fail().
					@Override
					public void permit() {
						//授权成功，开启足迹记录流程
						recordFootPrint(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, new RecodeFootPrintListener() {
							@Override
							public void isRecordSuccess(boolean isRecordSuccess) {
								if (isRecordSuccess) {
									authorizationAndFootprintListener.success();
								} else {
									authorizationAndFootprintListener.fail();
								}
							}
						});
					}

					@Override
					public void deny() {
						//账户未授权，返回失败
						authorizationAndFootprintListener.fail();
					}
				});
			}

			// Reached when the query itself failed with a TransactionException (see
			// checkAuthorized), so no consent is asked for.
			@Override
			public void isPlatformUnauthorized() {
				//平台未授权，返回失败
				authorizationAndFootprintListener.fail();
			}
		});
	}

	/**
	 * 查询授权信息，未授权时申请授权并记录足迹（加密报文）
	 *
	 * @param context
	 * @param appName
	 * @param appVersion
	 * @param ccbParam1
	 *            查询授权信息参数
	 * @param ccbParam2
	 *            申请授权参数
	 * @param ccbParam3
	 *            记录足迹参数
	 * @param labelIcon
	 *            弹窗图标名
	 * @param labelName
	 *            弹窗应用名称
	 * @param Ctfn_TpCd
	 *            认证方式
	 * @param authorizationAndFootprintListener
	 *            授权和足迹记录接口
	 */
	public void startAuthorizationAndFootprintForEncrypt(final Context context, final String appName, final String appVersion, String ccbParam1, final String ccbParam2, final String ccbParam3, final String labelIcon, final String labelName, final String Ctfn_TpCd, final AuthorizationAndFootprintListener authorizationAndFootprintListener) {

		//查询账户和平台对应的授权信息
		checkAuthorizedForEncrypt(context, appName, appVersion, ccbParam1, Ctfn_TpCd, new CheckAuthorizedListener() {
			// Same chaining as the plain flow, but each step sends its own payload: ccbParam1 to
			// the query, ccbParam2 to the authorization request and ccbParam3 to the footprint.
			@Override
			public void isCustomerAuthorized() {
				authorizationAndFootprintListener.success();
			}

			@Override
			public void isCustomerUnauthorized() {
				//账户未授权，开启授权流程
				startRequestCustomerAuthorizeForEncrypt(context, appName, appVersion, ccbParam2, labelIcon, labelName, Ctfn_TpCd, new RequestCustomerAuthorizeListener() {
					@Override
					public void permit() {
						//授权成功，开启足迹记录流程
						recordFootPrintForEncrypt(context, appName, appVersion, ccbParam3, new RecodeFootPrintListener() {
							@Override
							public void isRecordSuccess(boolean isRecordSuccess) {
								if (isRecordSuccess) {
									authorizationAndFootprintListener.success();
								} else {
									authorizationAndFootprintListener.fail();
								}
							}
						});
					}

					@Override
					public void deny() {
						//账户未授权，返回失败
						authorizationAndFootprintListener.fail();
					}
				});
			}

			@Override
			public void isPlatformUnauthorized() {
				//平台未授权，返回失败
				authorizationAndFootprintListener.fail();
			}
		});
	}

	/**
	 * 检查平台授权信息
	 * @param context
	 * @param Cst_Nm 客户名称
	 * @param Crdt_TpCd
	 * @param Crdt_No
	 * @param Ctfn_TpCd 认证方式
	 * @param CoPlf_ID 平台编号
	 * @param checkAuthorizedListener 授权查询结果回调接口
	 */
	public void checkAuthorized(final Context context, String Cst_Nm, String Crdt_TpCd, String Crdt_No, final String Ctfn_TpCd, String CoPlf_ID, final CheckAuthorizedListener checkAuthorizedListener) {
		// Asks the service for the customer's authorization groups on the given platform; the
		// fixed "3" is passed to requestMbsNPP001 as it is.
		BlueNetRequestUtils.getInstance().requestMbsNPP001(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, "3", new RunUiThreadResultListener<MbsNPP001Response> (context) {
			@Override
			public void onResult(MbsNPP001Response result, Exception err) {
				// The customer counts as authorized only if a group has the same Ctfn_TpCd,
				// ignoring case, and strtUsInd equal to "1"; the first match ends the scan.
				// Example: with groups ("05","0") and ("06","1"), Ctfn_TpCd "06" gives
				// isCustomerAuthorized, while "05" lets the loop finish and isCustomerUnauthorized
				// fires. A null or empty list also counts as unauthorized.
				if (result.CTFN_GROUP != null && result.CTFN_GROUP.size() != 0) {
					for (MbsNPP001Response.CTFN_GROUP CTFN_GROUP : result.CTFN_GROUP) {
						if (CTFN_GROUP.Ctfn_TpCd.equalsIgnoreCase(Ctfn_TpCd) && "1".equalsIgnoreCase(CTFN_GROUP.strtUsInd)) {
							checkAuthorizedListener.isCustomerAuthorized();
							return;
						}
					}
					//用户没有对应的授权
					checkAuthorizedListener.isCustomerUnauthorized();
				} else {
					//用户没有对应的授权
					checkAuthorizedListener.isCustomerUnauthorized();
				}
			}

			@Override
			public void handleTransException(Exception err) {
				// A TransactionException is reported as a platform-level failure, in one branch
				// after the base handling; for any other exception this override calls no listener
				// method.
				if (err instanceof TransactionException) {
					TransactionException transactionException = (TransactionException)err;
					if (transactionException.getCode().equalsIgnoreCase("")) {
						//查询平台授权信息失败
						checkAuthorizedListener.isPlatformUnauthorized();
					} else {
						super.handleTransException(err);
						checkAuthorizedListener.isPlatformUnauthorized();
					}
				} else {
					super.handleTransException(err);
				}
			}
		});
	}

	/**
	 * 检查平台授权信息（加密报文）
	 * @param context
	 * @param appName
	 * @param appVersion
	 * @param ccbParam
	 * @param Ctfn_TpCd 认证方式
	 * @param checkAuthorizedListener 授权查询结果回调接口
	 */
	public void checkAuthorizedForEncrypt(final Context context, String appName, String appVersion, String ccbParam, final String Ctfn_TpCd, final CheckAuthorizedListener checkAuthorizedListener) {
		// Reads the response exactly as checkAuthorized does; only the request differs, carrying
		// ccbParam with the app name and version instead of customer and platform fields.
		BlueNetRequestUtils.getInstance().requestMbsNPP001ForEncrypt(context, appName, appVersion, ccbParam, new RunUiThreadResultListener<MbsNPP001Response>(context) {
			@Override
			public void onResult(MbsNPP001Response result, Exception err) {
				if (result.CTFN_GROUP != null && result.CTFN_GROUP.size() != 0) {
					for (MbsNPP001Response.CTFN_GROUP CTFN_GROUP : result.CTFN_GROUP) {
						if (CTFN_GROUP.Ctfn_TpCd.equalsIgnoreCase(Ctfn_TpCd) && "1".equalsIgnoreCase(CTFN_GROUP.strtUsInd)) {
							checkAuthorizedListener.isCustomerAuthorized();
							return;
						}
					}
					//用户没有对应的授权
					checkAuthorizedListener.isCustomerUnauthorized();
				} else {
					//用户没有对应的授权
					checkAuthorizedListener.isCustomerUnauthorized();
				}
			}

			@Override
			public void handleTransException(Exception err) {
				if (err instanceof TransactionException) {
					TransactionException transactionException = (TransactionException)err;
					if (transactionException.getCode().equalsIgnoreCase("")) {
						//查询平台授权信息失败
						checkAuthorizedListener.isPlatformUnauthorized();
					} else {
						super.handleTransException(err);
						checkAuthorizedListener.isPlatformUnauthorized();
					}
				} else {
					super.handleTransException(err);
				}
			}
		});
	}

	/**
	 * Each path through the response handlers of checkAuthorized and checkAuthorizedForEncrypt
	 * calls at most one of these three methods.
	 */
	public abstract static class CheckAuthorizedListener {

		public abstract void isCustomerAuthorized();

		public abstract void isCustomerUnauthorized();

		public abstract void isPlatformUnauthorized();
	}

	/**
	 * 申请授权
	 * @param context
	 * @param Cst_Nm 客户名称
	 * @param Crdt_TpCd
	 * @param Crdt_No
	 * @param Ctfn_TpCd 认证方式
	 * @param CoPlf_ID 平台编号
	 * @param Pltfrm_Nm 平台名称
	 * @param requestCustomerAuthorizeListener 授权申请结果回调接口
	 */
	public void startRequestCustomerAuthorize(final Context context, final String Cst_Nm, final String Crdt_TpCd, final String Crdt_No, final String Ctfn_TpCd, final String CoPlf_ID, final String Pltfrm_Nm, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {
		// The method code must be a key of BlueNetConstants.certTypeMap, whose display name goes
		// into the dialog; an unknown code is denied without showing anything or contacting the
		// server.
		if(!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)){
			requestCustomerAuthorizeListener.deny();
			return;
		}

		final String appName = AppUtils.getAppName(context);
		Drawable appIcon = AppUtils.getAppIcon(context);
		String certTypeName = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);

		String title = "蓝网认证";
		String content1 = appName + "申请获取权限";
		String content2 = "·使用身份验证信息（" + certTypeName + "）";
		// Buttons are passed as label and handler pairs, deny first and allow second, followed by
		// the icon and the method line; each handler dismisses the dialog before reporting.
		CcbDialog.showDialogWithBlueNetAuhorize(context, title, content1, "", "拒绝", new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dialog) {
				dialog.dismiss();
				//用户点击拒绝，返回失败
				requestCustomerAuthorizeListener.deny();
			}
		}, "允许", new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dialog) {
				dialog.dismiss();
				//用户点击允许，发起授权请求
				BlueNetRequestUtils.getInstance().requestMbsNPP002(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, "1", new RunUiThreadResultListener<MbsNPP002Response> (context) {
					// Any response that reaches onResult counts as granted; the response body is
					// not inspected.
					@Override
					public void onResult(MbsNPP002Response result, Exception err) {
						//授权成功
						requestCustomerAuthorizeListener.permit();
					}

					// Failures are caught by hooking the error dialog: the base dialog is still
					// shown, then deny() reports the failure.
					@Override
					protected void showErrDialog(Context context, String title, String content) {
						super.showErrDialog(context, title, content);
						//授权失败，返回失败
						requestCustomerAuthorizeListener.deny();
					}
				});
			}
		}, appIcon, content2,false);
	}

	/**
	 * 静默申请授权
	 * @param context
	 * @param Cst_Nm 客户名称
	 * @param Crdt_TpCd
	 * @param Crdt_No
	 * @param Ctfn_TpCd 认证方式
	 * @param CoPlf_ID 平台编号
	 * @param Pltfrm_Nm 平台名称
	 * @param requestCustomerAuthorizeListener 授权申请结果回调接口
	 */
	public void startRequestCustomerAuthorizeForSlient(final Context context, final String Cst_Nm, final String Crdt_TpCd, final String Crdt_No, final String Ctfn_TpCd, final String CoPlf_ID, final String Pltfrm_Nm, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {
		// Same method-code check and request as startRequestCustomerAuthorize, but with no consent
		// dialog, so the request is sent at once; server errors still show the base error dialog
		// before deny().
		if(!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)){
			requestCustomerAuthorizeListener.deny();
			return;
		}

		final String appName = AppUtils.getAppName(context);
		Drawable appIcon = AppUtils.getAppIcon(context);
		String certTypeName = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);

		//不弹窗，直接发起授权请求
		BlueNetRequestUtils.getInstance().requestMbsNPP002(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, "1", new RunUiThreadResultListener<MbsNPP002Response> (context) {
			@Override
			public void onResult(MbsNPP002Response result, Exception err) {
				//授权成功
				requestCustomerAuthorizeListener.permit();
			}

			@Override
			protected void showErrDialog(Context context, String title, String content) {
				super.showErrDialog(context, title, content);
				//授权失败，返回失败
				requestCustomerAuthorizeListener.deny();
			}
		});
	}

	/**
	 * 申请授权（加密报文）
	 * @param context
	 * @param appName
	 * @param appVersion
	 * @param ccbParam
	 * @param sealImage 弹窗图标名
	 * @param sealName 弹窗应用名称
	 * @param Ctfn_TpCd 认证方式
	 * @param requestCustomerAuthorizeListener 授权申请结果回调接口
	 */
	public void startRequestCustomerAuthorizeForEncrypt(final Context context, final String appName, final String appVersion, final String ccbParam, String sealImage, final String sealName, final String Ctfn_TpCd, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {
		// The seal image name selects the icon and sealName replaces the app name in the dialog
		// text; the request sends ccbParam instead of customer and platform fields.
		if (!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)) {
			requestCustomerAuthorizeListener.deny();
			return;
		}

		Drawable appIcon = AppUtils.getAppIcon(context, sealImage);
		String certTypeName = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);

		String title = "蓝网认证";
		String content1 = sealName + "申请获取权限";
		String content2 = "·使用身份验证信息（" + certTypeName + "）";
		CcbDialog.showDialogWithBlueNetAuhorize(context, title, content1, "", "拒绝", new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dialog) {
				dialog.dismiss();
				//用户点击拒绝，返回失败
				requestCustomerAuthorizeListener.deny();
			}
		}, "允许", new CcbDialog.OnClickListenerDelegate() {
			@Override
			public void clickDelegate(Dialog dialog) {
				dialog.dismiss();
				//用户点击允许，发起授权请求
				BlueNetRequestUtils.getInstance().requestMbsNPP002ForEncrypt(context, appName, appVersion, ccbParam, new RunUiThreadResultListener<MbsNPP002Response> (context) {
					@Override
					public void onResult(MbsNPP002Response result, Exception err) {
						//授权成功
						requestCustomerAuthorizeListener.permit();
					}

					@Override
					protected void showErrDialog(Context context, String title, String content) {
						super.showErrDialog(context, title, content);
						//授权失败，返回失败
						requestCustomerAuthorizeListener.deny();
					}
				});
			}
		}, appIcon, content2,false);
	}

	/**
	 * Deny covers an unknown method code, a refusal in the dialog and a server error reported
	 * through the error dialog; permit covers any response that reaches onResult.
	 */
	public abstract static class RequestCustomerAuthorizeListener {

		public abstract void permit();

		public abstract void deny();
	}

	/**
	 * 记录蓝网足迹
	 * @param context
	 * @param Cst_Nm 客户名称
	 * @param Crdt_TpCd
	 * @param Crdt_No
	 * @param Ctfn_TpCd 认证方式
	 * @param CoPlf_ID 平台编号
	 * @param Pltfrm_Nm 平台名称
	 * @param recodeFootPrintListener 记录蓝网足迹回调接口
	 */
	public void recordFootPrint(Context context, String Cst_Nm, String Crdt_TpCd, String Crdt_No, String Ctfn_TpCd, String CoPlf_ID, String Pltfrm_Nm, final RecodeFootPrintListener recodeFootPrintListener) {
		// Any response that reaches onResult counts as recorded; an error shows the base dialog
		// and then reports false.
		BlueNetRequestUtils.getInstance().requestMbsNPP003(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, new RunUiThreadResultListener<MbsNPP003Response> (context) {
			@Override
			public void onResult(MbsNPP003Response result, Exception err) {
				recodeFootPrintListener.isRecordSuccess(true);
			}

			@Override
			protected void showErrDialog(Context context, String title, String content) {
				super.showErrDialog(context, title, content);

				//记录失败，返回失败
				recodeFootPrintListener.isRecordSuccess(false);
			}
		});
	}

	/**
	 * 记录蓝网足迹(静默)
	 * @param context
	 * @param Ctfn_TpCd 认证方式
	 * @param Cst_Nm 客户名称
	 * @param Crdt_TpCd
	 * @param Crdt_No
	 * @param recodeFootPrintListener 记录蓝网足迹回调接口
	 */
	public void recordFootPrintForSilent(Context context, String Ctfn_TpCd, String Cst_Nm, String Crdt_TpCd, String Crdt_No, final RecodeFootPrintListener recodeFootPrintListener) {
		try {
			// All three customer fields must be non-empty, and TextUtils treats null as empty;
			// otherwise no request is sent and false is reported.
			if (TextUtils.isEmpty(Cst_Nm) || TextUtils.isEmpty(Crdt_TpCd) || TextUtils.isEmpty(Crdt_No)) {
				MbsLogManager.logD("客户信息为空，足迹记录终止");
				recodeFootPrintListener.isRecordSuccess(false);
				return;
			}
			// Ctfn_TpCd, the fixed "1" and the provider name are passed along with the customer
			// fields.
			BlueNetRequestUtils.getInstance().requestMbsNPP003ForSilent(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, "1", "示例服务商", new RunUiThreadResultListener<MbsNPP003Response>(context) {
				@Override
				public void onResult(MbsNPP003Response result, Exception err) {
					recodeFootPrintListener.isRecordSuccess(true);
				}

				// super is not called here, unlike in the other footprint methods, so the base
				// error dialog is skipped and only false is reported.
				@Override
				protected void showErrDialog(Context context, String title, String content) {
					//静默记录，不弹出错误提示，返回失败
					recodeFootPrintListener.isRecordSuccess(false);
				}
			});
		} catch (Exception e) {
			// Any exception thrown while building or sending the request is reported as false
			// instead of reaching the caller.
			e.printStackTrace();
			recodeFootPrintListener.isRecordSuccess(false);
		}
	}

	/**
	 * 记录蓝网足迹（加密报文）
	 * @param context
	 * @param appName
	 * @param appVersion
	 * @param ccbParam
	 * @param recodeFootPrintListener 记录蓝网足迹回调接口
	 */
	public void recordFootPrintForEncrypt(Context context, String appName, String appVersion, String ccbParam, final RecodeFootPrintListener recodeFootPrintListener) {
		// Maps results the same way as recordFootPrint, with the request built from ccbParam, the
		// app name and the version.
		BlueNetRequestUtils.getInstance().requestMbsNPP003ForEncrypt(context, appName, appVersion, ccbParam, new RunUiThreadResultListener<MbsNPP003Response> (context) {
			@Override
			public void onResult(MbsNPP003Response result, Exception err) {
				recodeFootPrintListener.isRecordSuccess(true);
			}

			@Override
			protected void showErrDialog(Context context, String title, String content) {
				super.showErrDialog(context, title, content);

				//记录失败，返回失败
				recodeFootPrintListener.isRecordSuccess(false);
			}
		});
	}

	/**
	 * Receives true when the footprint request got a response, and false on an error or, in the
	 * silent variant, on missing customer fields.
	 */
	public abstract static class RecodeFootPrintListener {

		public abstract void isRecordSuccess(boolean isRecordSuccess);
	}

	/**
	 * Final outcome of the chained flows: success() when the customer is already authorized or
	 * when authorization and footprint both succeed, fail() on any refusal or error path that
	 * reaches a listener.
	 */
	public abstract static class AuthorizationAndFootprintListener {

		public abstract void success();

		public abstract void fail();
	}

}
