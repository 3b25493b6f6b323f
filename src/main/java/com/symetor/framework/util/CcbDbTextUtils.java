/*
 * Turns error codes and tip labels into text for the user and shows it as a toast or dialog. Text
 * is looked up through CcbTipManager by system id and code or label. When nothing is found, the
 * caller's default text is used, or else the fixed timeout message. Placeholders written as
 * $@key$@ are filled from an optional map by replaceParams before display. Connection failures
 * reported through TransactionException go to a separate dialog with a settings shortcut, while
 * other errors end in the general showErrCodeDialog, which builds a CcbDialog.
 */
package com.symetor.framework.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbDialog;
import com.symetor.framework.ui.widget.CcbDialogUtil;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CcbDbTextUtils {
	private static final String TAG = "CcbDbTextUtils";
	
	//默认的交易超时提示
	private static final String DEFAULT_TEXT = "交易超时未能处理您的请求，请稍后再试。如有疑问，请致电400-000-0000咨询。";
	
	/**
	 * 获取错误码对应的错误信息
	 * @param systemId 系统号(四位)
	 * @param code (eg:FS00000000)
	 * @param defaultText 默认文本
	 */
	public static String getErrorText(String systemId, String code, String defaultText){
		// No placeholder map is passed, so $@key$@ markers come back untouched.
		return  getErrorText(systemId, code, defaultText, null);
	}

	/**
	 * 获取错误码对应的错误信息
	 * @param systemId 系统号(四位)
	 * @param code (eg:FS00000000)
	 * @param defaultText 默认文本
	 * @param map 需要替换的变量映射，如{"CCBCRDT0001","XXXXX"}
	 */
	public static String getErrorText(String systemId, String code, String defaultText, Map<String, String> map){
			// replaceParams returns "" for null or empty text, so the isEmpty test below catches a
			// missing entry either way. The map is applied to the default text too. Any exception,
			// including one from CcbTipManager, yields DEFAULT_TEXT instead of propagating.
			String result = "";
            try {
                result = replaceParams(map, CcbTipManager.getInstance().getFormatErrorMsg(systemId, code));
                if (TextUtils.isEmpty(result)){
                    if (TextUtils.isEmpty(defaultText)){
                        result = DEFAULT_TEXT;

                    }else{
                        result = replaceParams(map, defaultText);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = DEFAULT_TEXT;
            }

		return result;
	}
	
	/**
	 * 显示错误提示
	 * @param showEcode 是否显示错误码
	 * @param duration 显示时长
	 * @param systemId 系统号
	 * @param code 错误码
	 * @param defaultText 为空时使用默认的交易超时提示
	 * @param map   需要替换的变量映射，如{"CCBCRDT0001","XXXXX"}
	 */
	public static void showErrCodeToast(final Context context, boolean showEcode, int duration,
                                        String systemId, String code, String defaultText,
                                        Map<String, String> map){
            try {
                String message = CcbTipManager.getInstance().getFormatErrorMsg(systemId, code);
                String content;
                if (TextUtils.isEmpty(message)){
                    if (TextUtils.isEmpty(defaultText)){
                        content = DEFAULT_TEXT;
                    }else{
                        content = replaceParams(map, defaultText);
                    }

                    // The code goes through formatErrCode only when the table has no entry;
                    // formatErrCode returns it unchanged.
                    code = formatErrCode(code);
                } else {
                    content = replaceParams(map, message);
                }

                // With showEcode true the code comes before the text; for example, code FS00000000
                // and text X give "参考码:FS00000000 X".
                String msg = (showEcode) ? (String.format("参考码:%s %s", code, content)) : content;
                Toast.makeText(context, msg, duration).show();
            } catch (Exception e) {
                // A failure in the lookup or in Toast is printed and nothing is shown.
                e.printStackTrace();
            }
	}

	/**
	 * 显示错误提示
	 * @param bIsec 是否显示错误码
	 * @param systemId 系统号
	 * @param code 错误码
	 * @param defaultText 为空时使用默认的交易超时提示
	 * @param paramsMap   需要替换的变量映射，如{"CCBCRDT0001","XXXXX"}
	 */
	public static void showErrCodeDialog(final Context context, boolean bIsec, 
                                         final String systemId, final String code, 
                                         final String defaultText,
                                         final Map<String, String> paramsMap, final CcbDialog.OnClickListenerDelegate sureDelegate){
		// Uses no title, no second button, and a single 确定 button wired to sureDelegate.
		showErrCodeDialog(context, null, systemId, code, defaultText, paramsMap, bIsec,
				null, null,
				"确定", sureDelegate);
	}
	
	/**
	 * 显示错误提示
	 * @param e 交易异常
	 * @param systemId 系统号
	 * @param errorCode 错误码
	 * @param defaultText 为空时使用默认的交易超时提示
	 * @param paramsMap   需要替换的变量映射，如{"CCBCRDT0001","XXXXX"}
	 */
	public static void showErrCodeDialog(final Context context, TransactionException e, boolean bIsec,
                                         String systemId, String errorCode, final String defaultText,
                                         Map<String, String> paramsMap, final CcbDialog.OnClickListenerDelegate sureDelegate){
		// A non-timeout error whose non-null code lacks the shut-down code goes to the plain error
		// dialog. Timeouts, codes containing the shut-down code, and a null code all continue to
		// the network checks below.
		if (e == null || e.getType() != TransactionException.ExceptionType.CONNECTION_TIMEOUT){
			String sDissmiss = CcbRequestController.getInstance().getShutDownErrorCode(null);
			if (errorCode != null && !errorCode.contains(sDissmiss)){
				showErrCodeDialog(context, null, systemId, errorCode, defaultText, paramsMap, bIsec,
						null, null , "确定", sureDelegate);
				return;
			}
		}
		
		String message = CcbTipManager.getInstance().getFormatErrorMsg(systemId, errorCode);
		
		boolean isNetAvailable = false; //判断网络有没有开启
		// The network counts as available when the top activity reports a mobile or Wi-Fi
		// connection; this picks both the title and the fallback guidance text.
		if(CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) || CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())) {
			isNetAvailable = true;
		}
		
		String title = isNetAvailable ? "网络连接异常" : "网络连接已断开";
		Throwable throwable = (e != null) ? e.getCause() : null;
		// An InterruptedIOException cause, such as a socket timeout, overrides either title.
		if (throwable != null && throwable instanceof InterruptedIOException){
			title = "网络连接超时";
		}
		int flag = -1;
		
		if (errorCode != null) {
			// flag is the index of the first dot, or -1 when there is none or the code is null.
			flag = errorCode.indexOf(".");
		}
		String connect = CcbRequestController.getInstance().getConnErrorCode(null);
		String disconnect = CcbRequestController.getInstance().getShutDownErrorCode(null);
		// The code is rewritten or redirected only when the network is up, the code has a dot, and
		// the exception has a cause.
		if (isNetAvailable && -1 != flag && throwable != null) {
			if (errorCode != null && errorCode.contains(connect)) {
				// Keeps the part before the first dot and appends the cause's class name; e cannot
				// be null here because throwable came from it. Example: "ABC.001" with a
				// SocketTimeoutException cause becomes "ABC.SocketTimeoutException".
				String new_errorCode = String.format("%s.%s", errorCode.substring(0, flag),
						(e != null ? e.getCause().getClass().getSimpleName() : ""));
				errorCode = new_errorCode;
			} else if (errorCode != null && !errorCode.contains(disconnect)) {
					// A code containing neither the connect code nor the shut-down code leaves for
					// the plain error dialog.
					showErrCodeDialog(context, null, systemId, errorCode, defaultText, paramsMap, bIsec,
							null, null , "确定", sureDelegate);
					return;
			}
		}

        // A table message replaces the built-in guidance, which differs by connectivity. The 设置
        // button opens the system Settings screen and 关闭 runs sureDelegate. The exception and the
        // code, possibly rewritten above, are passed to the dialog.
        CcbDialog.showConnectionTimeoutDialog(context, title,
                TextUtils.isEmpty(message) ?
                        (isNetAvailable ? ("服务或网络连接可能存在异常，请尝试以下方式或拨打400-000-0000寻求帮助：\n" + "1.您的当前网络状况欠佳，请点击“设置”，切换其它网络后重试。\n2.您可尝试将飞行模式打开后再关闭，待网络恢复后重试。\n3.您可尝试重启设备后重试。")
                                : ("您的设备似乎断开了与网络的连接，请尝试以下方式或拨打400-000-0000寻求帮助：\n1.请确保设备连接的网络正常。如果正常，请点击“设置”，打开“示例应用”的网络访问权限。\n2.您可尝试将飞行模式打开后关闭，待网络恢复后重试。\n3.您可尝试重启设备后重试。"))
                        : message, errorCode, e, true, "设置", new CcbDialog.OnClickListenerDelegate(){
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                }, "关闭", sureDelegate);
	}

	/**
	 * 显示错误提示
	 * @param showEcode 是否显示错误码
	 * @param map 其中参数：可加入key对应的value值，如{"msg", "1234"},则可显示msg为1234
	 * @param okDelegate 确认按钮
	 */
	public static void showConfirmAndCancelErrCodeDialog(
			final Context context,  boolean showEcode ,
			final String systemId,
		 final String code, final String defaultText,
		final Map<String, String> map,
		final CcbDialog.OnClickListenerDelegate okDelegate) {
		
		// The 取消 button only dismisses the dialog; 确认 runs okDelegate.
		showErrCodeDialog(context, null, systemId, code, defaultText, map, showEcode, "取消", new CcbDialog.OnClickListenerDelegate() {

			@Override
			public void clickDelegate(Dialog dialog) {
				dialog.dismiss();
			}
		}, "确认", okDelegate);
	}
	
	public static void showErrCodeDialog(final Context context, String title,
			final String systemId, String code, final String defaultText,
			final Map<String, String> map, final boolean showEcode, 
			String rightTitle, CcbDialog.OnClickListenerDelegate rightBtnDelegate,
			String leftTitle, final CcbDialog.OnClickListenerDelegate okDelegate){
		try {
			// errCode keeps the caller's code and goes through formatErrCode only when the table
			// has no entry.
			String errCode = code;
			String message = CcbTipManager.getInstance().getFormatErrorMsg(systemId, code);
			String content;
			if (TextUtils.isEmpty(message)){
				if (TextUtils.isEmpty(defaultText)){
					content = DEFAULT_TEXT;
				}else{
					content = replaceParams(map, defaultText);
				}
				errCode = formatErrCode(code);
			} else {
				content = replaceParams(map, message);
			}

			// With showEcode false an empty string is passed, so the dialog gets no code.
			String codeStr = (!showEcode ) ? "" : (errCode);

            CcbDialog.showDialog(context, title,   content ,codeStr, rightTitle, rightBtnDelegate, leftTitle, okDelegate);
		} catch (Exception e) {
			// A failure in the lookup or the dialog is printed and no dialog appears.
			e.printStackTrace();
		}
	}

    /**
     * 区别是其使用的字典表不一样
     * @param id id为空则用默认提示
     */
    public static String getTipsMsg(String systemId , String label,String id){
        // Same as the four-argument form with no placeholder map.
        return getTipsMsg(systemId, label, id, null);
    }

    /**
     * Looks up tip text by label rather than by error code. id is not looked up; it is used
     * directly as the fallback text after placeholders are filled, and DEFAULT_TEXT applies when
     * both are empty.
     */
    public static String getTipsMsg(String systemId , String label,String id,Map<String, String> map){
        CcbTipManager manager = CcbTipManager.getInstance();
        String txt = replaceParams(map,manager.getFormatTipMsg(systemId , label));
        String result = txt;
        if (TextUtils.isEmpty(txt)){
            if (TextUtils.isEmpty(id)){
                result = DEFAULT_TEXT;
            }else{
                result = replaceParams(map, id);
            }
        }
        return result;
    }

    public static void showTipsToast(Context context ,String systemId , String label,String id,Map<String, String> map,int duration){
        String result = getTipsMsg(systemId,label,id,map);
        Toast.makeText(context, result , duration).show();
    }

    /***
     * 显示带取消和确定按钮的提示框
     * @param map 其中参数：可加入key对应的value值，如{"msg", "1234"},则可显示msg为1234
     */
    public static void showConfirmAndCancelTipDialog(final  Context context ,final String title, final String sysid, final String result, final String id,
                                                                                               final HashMap<String, String> map,
                                                                                               final CcbDialog.OnClickListenerDelegate leftDelegate) {
        // 取消 only dismisses; 确定 runs the caller's leftDelegate.
        CcbDbTextUtils.showTipDialog(context,title, sysid, result, id, map, "取消", new CcbDialog.OnClickListenerDelegate() {
            @Override
            public void clickDelegate(Dialog dialog) {
                dialog.dismiss();
            }
        },"确定",leftDelegate);
    }

    public static void showTipDialog(final  Context context , String title,  String sysid , final String result, final String id,
                                     final Map<String, String> map,
                                     String rightTitle, CcbDialog.OnClickListenerDelegate leftDelegate,
                                     String leftTitle, final CcbDialog.OnClickListenerDelegate okDelegate) {
        // Text comes from getTipsMsg, and null is passed in place of a code.
        CcbDialogUtil.showConsultCodeDialog(context,  title, getTipsMsg(sysid,result,id,map), null, rightTitle ,leftDelegate, leftTitle, okDelegate);
    }

    private static String replaceParams(final Map<String, String> paramsMap,String
            txt){
        // Null or empty text returns "", which callers treat as a missing entry.
        if (TextUtils.isEmpty(txt)){
            return "";
        }
        //先把要替换的变量标识替换为值
        Set<Entry<String, String>> set;
        if (paramsMap != null && (set = paramsMap.entrySet()) != null && (set.size() > 0)){
            Iterator<Entry<String, String>> iter = set.iterator();
            while (iter.hasNext()){
                Map.Entry<String, String> element =  iter.next();
                String key = element.getKey();
                String value = element.getValue();

                // Each key is wrapped in $@ markers and every occurrence is replaced. Example: map
                // {"msg","1234"} turns "金额$@msg$@元" into "金额1234元"; markers with no map entry stay
                // in the text.
                txt = txt.replace("$@" + key + "$@", value);
            }
        }

        return txt;
    }

    private static String formatErrCode(String code){
        return code;
    }
}
