/*
 * Static view helpers: enabling or disabling a whole view subtree, focusing a text field and
 * raising the keyboard, and testing whether a value prints as blank.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 界面工具
 */
public class UiTool {

    /**
     * 设置控件及其全部子控件是否可用
     */
    public static void setAllChildEnable(View view, boolean enable) {
        if (view == null) {
            return;
        }
        // The parent is set before its children, depth first, so every view in the subtree ends
        // with the same state.
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAllChildEnable(group.getChildAt(i), enable);
            }
        }
    }

    /**
     * 输入框取得焦点并弹出软键盘
     */
    public static void autoShowKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard request runs later from the view's message queue, after the current work,
        // instead of immediately.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * 对象为null，或其字符串为空白
     */
    public static boolean isObjectEmpty(Object obj) {
        // Trims before checking the length: null → true, "  " → true, and 0 → false because it
        // prints "0".
        return obj == null || obj.toString().trim().length() == 0;
    }
}
