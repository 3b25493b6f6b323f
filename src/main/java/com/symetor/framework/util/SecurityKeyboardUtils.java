/*
 * Decides whether the security keyboard is enabled, and attaches either that keyboard or the app's
 * regular keyboard to an input field. isUsingSecurityKeyBoard reads a shared parameter, but
 * registerSecurityKbOnPasswordEditText does not consult it; callers choose the keyboard through
 * m_PasswordControl.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.keyboard.CcbKeyboard;
import com.symetor.framework.keyboard.CcbKeyboardLayer;
import com.symetor.framework.ui.widget.CcbEditText;
import com.symetor.keyboard.Keyboard;
import com.symetor.keyboard.SafeInterface.SafePlain;

/**
 * 安全键盘控制：帐户密码、查询密码
 */
public class SecurityKeyboardUtils {
	/**
	 * 安全键盘标识 <br>
	 */
	public static final String  SECURITY_KEYBORD_FLAG = "!![C#C%B*KeyB$oa11r22d]!!::";
    /*
     * Android是否使用安全键盘
     */
    public static final String SECURITY_KEYBOARD_ANDROID = "securityKeyboard_android";
    
    /**
     * 是否使用安全键盘
     * @return
     */
    public static boolean isUsingSecurityKeyBoard(){
    	MbsLogManager.logD(" CommonParam.hasParam(SECURITY_KEYBOARD_ANDROID) = " + CommonParam.hasParam(SECURITY_KEYBOARD_ANDROID) + "," );
    	MbsLogManager.logD(" CommonParam.getParamValue(SECURITY_KEYBOARD_ANDROID) = " + CommonParam.getParamValue(SECURITY_KEYBOARD_ANDROID) + "," );
    	
    	// Enabled by default: it is off only when the parameter exists and equals exactly "0", so
    	// a missing parameter or any other value such as "false" gives true.
    	if (!CommonParam.hasParam(SECURITY_KEYBOARD_ANDROID) || !"0".equals(CommonParam.getParamValue(SECURITY_KEYBOARD_ANDROID))) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
	 * 密码类editText的安全键盘绑定
	 * 这个不区分是否使用安全键盘
	 * 
	 * @param editText
	 * @param m_PasswordControl 是否是密码键盘 true 是密码类：使用安全键盘 false 不是密码类：注册普通键盘
	 * @param maxLength 最大输入长度
	 * @param layer 键盘类型，DIG为数字键盘
	 */
    public static void registerSecurityKbOnPasswordEditText(final Context context,CcbEditText editText,boolean m_PasswordControl,final Keyboard securityKeyboard, int maxLength, CcbKeyboardLayer layer) {
    	
		// In password mode securityKeyboard must be non-null, since bind is called on it directly.
		if (m_PasswordControl) {
			final Keyboard kb = securityKeyboard;
			
			//安全键盘控制
			kb.bind((EditText) editText, (SafePlain) null);
			kb.setEncrypt(true); //加密输入
			kb.setShiftKey(false);//大写键盘时禁止输入
			//默认字母 ： 0
			kb.setKbType(0);
			kb.setNormalArrange(true);
		    //数字类型使用数字键盘
            if(CcbKeyboardLayer.DIG == layer){
                // Type 1 overrides the default 0 set just above, so the order of the setKbType
                // calls matters: DIG yields the numeric pad, while every other layer, including
                // null, stays on letters.
                kb.setKbType(1);   
            }
			
            //设置最大输入长度
			kb.setInputLength(maxLength);
			
			//控制在页面退出时，关闭键盘
			editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewDetachedFromWindow(View v) {
				    // Closing on detach keeps the keyboard from staying open after the field's
				    // page is gone.
				    if (kb != null)
				        kb.close(true);
				}
				@Override
				public void onViewAttachedToWindow(View v) {}
			});
			
		} else {
			// A null layer uses CcbKeyboard's default registration; maxLength and securityKeyboard
			// are not used on this path.
			if (layer == null) {
				CcbKeyboard.registerEditText(editText);
			} else {
				CcbKeyboard.registerEditText(editText, layer);
			}
		}
		
    }
}
