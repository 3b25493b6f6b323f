/*
 * Attaches a watcher that keeps an EditText in decimal-number shape while the user types. It cuts
 * extra fraction digits, turns a lone point into "0." and collapses a leading zero that is not
 * followed by a point.
 */
package com.symetor.framework.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 包名：com.symetor.framework.util
 **/
public class CcbEditTextUtils {

    //格式化数字，保留digit位小数
    public static  void setPricePoint(final EditText editText,final int digit){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //先截断小数点后多余的位数，再处理只输入了点的情况，最后去掉多余的前导0
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // The count of digits after the point is length - 1 - index. With digit 2,
                    // "12.345" has 3, so it is cut to the first index + 3 = 5 characters, giving
                    // "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > digit) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + digit+1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // For example, "05" becomes "0", while "0.5" is kept because its second
                    // character is the point.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
