/*
 * An EditText for money amounts that keeps a currency sign at the front and accepts only digits, a
 * point, the sign and the group separator. onTextChanged applies one rewrite at a time: restore or
 * dedupe the sign, collapse a second decimal point, add a leading zero, trim or drop decimals,
 * insert group separators, then choose between two text sizes. Each setText re-enters
 * onTextChanged, so every rule returns right after rewriting and the next pass continues. Key,
 * selection and focus hooks keep the caret behind the sign and stop it being deleted, and
 * getFilterText returns the bare amount.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.keyboard.CcbKeyboard;
import com.symetor.framework.keyboard.CcbKeyboardLayer;

public class SumEditText extends CcbEditText {
    /**
     * Resource default for the sign; an attribute or setCurrencySign can replace it in
     * CURRENCY_SIGN.
     */
    public final String CURRENCY_SIGN_RMB = getResources().getString(R.string.currency_sign_rmb);
    private String CURRENCY_SIGN = CURRENCY_SIGN_RMB;
    /**
     * True initially and after the sign is auto-inserted; the next selection change then moves the
     * caret to the end once and clears it.
     */
    private boolean firstEdit = true;

    /**
     * Decimal places allowed after the point: -1 means no limit, 0 removes any point, and n keeps
     * at most n decimals.
     */
    private int digit = -1;

    //是否分割
    private boolean isSplit = false;
    //分割字符中间数字位数
    private int splitdigit = 3;
    //分割字符
    private String splitChar = ",";

    //上一次输入文本(去掉分割字符的整数部分)
    private String lastText;

    private Paint mPaint;
    private Rect rect;
    private Context mContext;

    /**
     * Without attributes, initAttrs is skipped and the field defaults stay in effect.
     */
    public SumEditText(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttrs(attrs);
        init();
    }

    public SumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttrs(attrs);
        init();
    }

    /**
     * An empty separator falls back to a comma, and an empty sign attribute keeps the resource
     * default.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.SumEditText);
        String sum_edittext_currency_sign = typedArray.getString(
                R.styleable.SumEditText_base_sum_edittext_currency_sign);
        splitdigit = typedArray.getInt(
                R.styleable.SumEditText_sum_edittext_currency_splitdigit, 3);
        String splitChar = typedArray.getString(
                R.styleable.SumEditText_sum_edittext_currency_splitChar);
        digit = typedArray.getInt(
                R.styleable.SumEditText_base_sum_edittext_valid_digit, -1);
        isSplit = typedArray.getBoolean(
                R.styleable.SumEditText_sum_edittext_currency_isSplit, false);
        if(TextUtils.isEmpty(splitChar)){
            this.splitChar = ",";
        }else{
            this.splitChar = splitChar;
        }
        if(!TextUtils.isEmpty(sum_edittext_currency_sign)){
            CURRENCY_SIGN = sum_edittext_currency_sign;
        }
        typedArray.recycle();
    }

    private void init() {
        mPaint = new Paint();
        rect = new Rect();
        setListener();
        CcbKeyboard.registerEditText(this, CcbKeyboardLayer.DIG);
        // The accepted characters are fixed from the sign and separator held at this moment; later
        // setters do not change this listener.
        setKeyListener(DigitsKeyListener.
                getInstance("0123456789." + CURRENCY_SIGN + splitChar));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        try {
            String result = getText().toString();
            // Empty text drops the right padding, and any content keeps a right margin.
            if (result.length() == 0 ) {
                setPadding(0,0,0,0);
                return;
            } else {
                setPadding(0,0,(int)getResources().getDimension(R.dimen.x27),0);
            }
            // A missing sign is put back in front, so typing 5 into an empty field gives sign+5.
            // firstEdit then sends the caret to the end.
            if (!TextUtils.isEmpty(CURRENCY_SIGN) && (!result.startsWith(CURRENCY_SIGN))) {
                setText(CURRENCY_SIGN + result);
                firstEdit = true;
                return;
            }
            // A sign typed again after the first character is removed, keeping only the leading
            // one.
            if (!TextUtils.isEmpty(CURRENCY_SIGN) && (result.substring(1).contains(CURRENCY_SIGN))) {
                String resultStr = result.substring(1).replace(CURRENCY_SIGN, "");
                setText(CURRENCY_SIGN + resultStr);
                return;
            }
            int endIndex = result.indexOf(".");
            // On a second point, all points are removed and one is put back near the caret. With
            // sign S, typing a point after the 3 of S12.34 gives S12.3.4 and caret 6; step is 2,
            // so the text becomes S123.4 with the caret at 5, just after the new point.
            if (endIndex != -1 && result.lastIndexOf(".") != endIndex && result.lastIndexOf(".") != -1) {
                int index = getSelectionStart();
                int step = index - 1 == endIndex ? 1 : 2;
                //先去掉点，然后在加上点
                String content = result.replaceAll("\\.", "");
                String newContent = content.substring(0, index - step)
                        + "." + content.substring(index - step, content.length());
                setText(newContent);
                int newIndex = index - (step == 1 ? 0 : 1);
                if (newIndex > newContent.length()) {
                    setSelection(newContent.length());
                } else {
                    setSelection(newIndex);
                }
                return;
            }
            // A point right after the sign gets a 0 inserted and the caret placed after the point,
            // so S.5 becomes S0.5. When digit is 0 this is skipped because the point is dropped
            // below.
            if (digit != 0 && (!TextUtils.isEmpty(CURRENCY_SIGN)) && result.indexOf(".") == CURRENCY_SIGN.length()) {
                setText(result.replace(CURRENCY_SIGN, CURRENCY_SIGN + "0"));
                setSelection(CURRENCY_SIGN.length() + 2);
                return;
            }
            if (digit != 0 && TextUtils.isEmpty(CURRENCY_SIGN) && result.indexOf(".") == 0) {
                setText("0" + result);
                setSelection(2);
                return;
            }
            // With digit 2, S1.234 has its point at 2, so it is cut to length 5, giving S1.23, and
            // the caret moves back one.
            if (endIndex != -1 && digit != -1) {
                if (digit == 0) {
                    setText(result.replaceAll("\\.", ""));
                    setSelection(endIndex);
                    return;
                } else if (result.length() > endIndex + digit + 1) {
                    int index = getSelectionStart();
                    result = result.substring(0, endIndex)
                            + result.substring(endIndex, endIndex + digit + 1);
                    setText(result);
                    setSelection(Math.min(index - 1, result.length()));
                    return;
                }
            }
            // Grouping runs only once none of the rewrites above has fired in this pass.
            setspiltChar();
            int lineCount = getLineCount();
            // Wrapped text gets the smaller size. Otherwise the text is measured at the larger
            // size and keeps it only if it fits between the padding and the compound drawables.
            if (lineCount > 1) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x75));
            } else {
                String editTextValue = getText().toString();
                Drawable[] compoundDrawables = getCompoundDrawables();
                int leftDrawableWidth = compoundDrawables[0] != null ?
                        compoundDrawables[0].getBounds().width() : 0;
                int rightDrawableWidth = compoundDrawables[2] != null ?
                        compoundDrawables[2].getBounds().width() : 0;

                mPaint.setTextSize(getResources().getDimension(R.dimen.x86));
                mPaint.getTextBounds(editTextValue, 0, editTextValue.length(), rect);

                if (rect.width() < getWidth() - getPaddingLeft() - getPaddingRight() - rightDrawableWidth - leftDrawableWidth) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x86));
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x75));
                }
            }
        } catch (Exception e) {
            // A failure during reformatting is only printed, and the text is left as it stands.
            e.printStackTrace();
        }
    }

    private void setListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming DEL when the collapsed caret sits right after the sign stops the sign
                // from being erased. When only the sign is left, the key is not consumed.
                return keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && (!TextUtils.isEmpty(CURRENCY_SIGN))
                        && getText().toString().startsWith(CURRENCY_SIGN)
                        && getSelectionStart() == CURRENCY_SIGN.length()
                        && getText().length() > CURRENCY_SIGN.length()
                        && getSelectionEnd() == CURRENCY_SIGN.length();
            }
        });
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // After an auto-inserted sign, the first selection change sends the caret to the end.
        if (firstEdit) {
            setSelection(text.length());
            firstEdit = false;
            return;
        }
        // A caret placed before or inside the sign is pushed to just after it.
        if ((!TextUtils.isEmpty(CURRENCY_SIGN)) && text.startsWith(CURRENCY_SIGN)
                && getSelectionStart() < CURRENCY_SIGN.length()) {
            setSelection(CURRENCY_SIGN.length());
            return;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focusing an empty field shows the sign alone, ready for digits.
        if (focused && (!TextUtils.isEmpty(CURRENCY_SIGN)) && TextUtils.isEmpty(getText())) {
            setText(CURRENCY_SIGN);
        }
    }

    /**
     * Reinserts separators every splitdigit digits from the right of the integer part and keeps
     * the caret beside the same digit. delta counts separators before the caret, so index first
     * refers to the unseparated text. lastText skips work when the integer part is unchanged,
     * which stops the setText below from recursing through onTextChanged.
     */
    private void setspiltChar(){
        if(!isSplit){
            return;
        }
        String text = getText().toString();
        int index = getSelectionEnd();
        String substring = text.substring(0, index);
        //计算光标前分割字符的个数
        int len = substring.length();
        int delta = (len - substring.replace(splitChar, "").length()) / splitChar.length();
        index -= delta;

        if(TextUtils.isEmpty(text)){
            return;
        }

        // Bounds the number of insertions; it counts every non-separator character, including the
        // sign and decimals.
        int numCount = text.replace(splitChar, "").length() / splitdigit;
        //获取小数点
        String[] split = text.split("\\.");
        //处理去掉分割字符串数字部分
        String centerStr = split[0].replace(splitChar, "");

        if(!TextUtils.isEmpty(lastText) && lastText.equals(centerStr)){
            //未发生改变
            return;
        }

        StringBuilder centerTextBuilder = new StringBuilder(centerStr);
        //记录此次输入文本
        lastText = centerTextBuilder.toString();
        for (int i = 1; i <= numCount; i++) {
            // Each insertion point counts back i groups plus the separators already inserted.
            // S1234567 with groups of 3 gives p = 8 - 3 = 5 (S1234,567), then p = 9 - 6 - 1 = 2
            // (S1,234,567).
            int p = centerTextBuilder.length() - i * splitdigit - splitChar.length() * (i - 1);
            if (p >= centerTextBuilder.length()) {
                break;
            }
            if ( p > 0 && !splitChar.equals(centerTextBuilder.charAt(p))) {
                centerTextBuilder.insert(p, splitChar);
                if (index >= p ) {
                    index += splitChar.length();
                }
            }
        }
        int currencySignLen = 0;
        if(!TextUtils.isEmpty(CURRENCY_SIGN)){
            currencySignLen = CURRENCY_SIGN.length();
        }
        // Removes a separator that lands right after the sign. S123456 would otherwise become
        // S,123,456, and the caret shifts back with it.
        if (centerTextBuilder.length() > 2 &&
                centerTextBuilder.substring(currencySignLen, currencySignLen + splitChar.length())
                .equals(splitChar)) {
            centerTextBuilder = centerTextBuilder.replace(currencySignLen, currencySignLen + splitChar.length(),"");
            index -= splitChar.length();
        }

        // The decimal part is reattached with any separators stripped.
        String point = "";
        if(split.length > 1){
            //处理去掉分割字符串小数部分
            String s = split[1].replace(splitChar, "");
            point = point + "." + s;
        }
        setText(centerTextBuilder.toString() + point);
        setSelection(index);
    }

    public void setCurrencySign(String currencySign) {
        this.CURRENCY_SIGN = currencySign;
    }

    public String getCurrencySign() {
        return this.CURRENCY_SIGN;
    }

    /**
     * With a sign set, the sign is cut off and separators are stripped even when isSplit is off.
     * Without a sign, separators are stripped only when isSplit is on.
     */
    public String getFilterText(){
        String text = getText().toString();
        if(TextUtils.isEmpty(CURRENCY_SIGN)){
            return isSplit? text.replace(splitChar, "") : text;
        }else{
            return (!TextUtils.isEmpty(text))? text.substring(CURRENCY_SIGN.length()).replace(splitChar, "") : "";
        }
    }

    public void setValidDigit(int digit) {
        this.digit = digit;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public void setSplit(boolean split) {
        isSplit = split;
    }

    public int getSplitdigit() {
        return splitdigit;
    }

    /**
     * Must be positive while grouping is on; zero makes the group-count division throw, and
     * onTextChanged only prints that.
     */
    public void setSplitdigit(int splitdigit) {
        this.splitdigit = splitdigit;
    }

    public String getSplitChar() {
        return splitChar;
    }

    public void setSplitChar(String splitChar) {
        this.splitChar = splitChar;
    }
}
