/*
 * Tracks the registered EditText that last gained focus in one static weak reference. hideKeyboard
 * can then close the soft keyboard for that field from anywhere without keeping the view alive.
 * Registration may switch the field to numeric decimal input, and it wraps any focus listener
 * already set.
 */
package com.symetor.framework.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * 输入框的键盘：按键盘类型设置输入方式，记住正在输入的框，以便统一收起键盘
 */
public class CcbKeyboard {

    /** 正在输入的输入框 */
    private static WeakReference<EditText> sCurrent = new WeakReference<EditText>(null);

    /** 注册输入框，使用普通键盘 */
    public static void registerEditText(EditText editText) {
        registerEditText(editText, null);
    }

    /** 注册输入框，DIG 为数字键盘 */
    public static void registerEditText(final EditText editText, CcbKeyboardLayer layer) {
        if (editText == null) {
            return;
        }
        // Only DIG changes the input type; a null or any other layer leaves the field's input type
        // unchanged.
        if (CcbKeyboardLayer.DIG == layer) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        // The previous listener is captured and called after the tracking step, so existing focus
        // handling is kept. A listener set on the field later replaces this wrapper and ends the
        // tracking.
        final View.OnFocusChangeListener old = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sCurrent = new WeakReference<EditText>(editText);
                }
                if (old != null) {
                    old.onFocusChange(v, hasFocus);
                }
            }
        });
        // Without this, a field focused at registration time would not be tracked until it lost
        // focus and regained it.
        if (editText.isFocused()) {
            sCurrent = new WeakReference<EditText>(editText);
        }
    }

    /** 收起键盘 */
    public static void hideKeyboard() {
        EditText editText = sCurrent.get();
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }
}
