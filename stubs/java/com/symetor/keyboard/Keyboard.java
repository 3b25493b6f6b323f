/*
 * Stand-in for the vendor security keyboard (com.symetor.keyboard.Keyboard), which no registry
 * serves. It drives the bound EditText with the platform input method: number or text input, a
 * length limit, password masking when encryption is on, and hides the input method on close.
 */
package com.symetor.keyboard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Keyboard {

    private EditText editText;
    private boolean encrypt;
    private int kbType;

    public void bind(EditText editText, SafeInterface.SafePlain safePlain) {
        this.editText = editText;
        apply();
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        apply();
    }

    public void setShiftKey(boolean shiftKey) {
    }

    /** 0 letters, 1 digits */
    public void setKbType(int kbType) {
        this.kbType = kbType;
        apply();
    }

    public void setNormalArrange(boolean normalArrange) {
    }

    public void setInputLength(int length) {
        if (editText != null && length > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void close(boolean clear) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void apply() {
        if (editText == null) {
            return;
        }
        int type = kbType == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        if (encrypt) {
            type |= kbType == 1 ? InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        editText.setInputType(type);
    }
}
