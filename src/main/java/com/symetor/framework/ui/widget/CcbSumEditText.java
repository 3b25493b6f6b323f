/*
 * Lays out, from ccb_money_edittext, a vertical block with a title, a right-hand title, an amount
 * field (SumEditText) and a tip line. XML attributes set the amount field's currency sign,
 * valid-digit value, hint and starting text, and the three labels; a label is hidden whenever its
 * text is empty. getText returns the field's text with the currency-sign prefix removed.
 * setTextViewLink colours the first occurrence of a given substring in the tip text and makes it
 * clickable.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

public class CcbSumEditText extends CcbLinearLayout {

    private Context mContext;

    private View contentView;
    private CcbTextView sumEdittextTitle;
    private CcbTextView sumEdittextTitleRight;
    private SumEditText sumEdittextEt;
    private CcbTextView sumEdittextTips;

    //属性
    private int digit = -1;

    public CcbSumEditText(Context context) {
        this(context, null);
    }

    public CcbSumEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs before initAttrs because initAttrs writes into the views found there; with no
     * attrs, the labels keep the visibility given in the inflated layout.
     */
    public CcbSumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Inflated with a null root, so the content gets its layout params only from the explicit
        // MATCH_PARENT/WRAP_CONTENT params passed to addView.
        contentView = View.inflate(context, R.layout.ccb_money_edittext, null);

        sumEdittextTitle = contentView.findViewById(R.id.sum_edittext_title);
        sumEdittextTitleRight = contentView.findViewById(R.id.sum_edittext_title_right);
        sumEdittextEt = contentView.findViewById(R.id.sum_edittext_et);
        sumEdittextTips = contentView.findViewById(R.id.sum_edittext_tips);

        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, rootParams);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbSumEditText);

        String hint = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_hint);
        String right_title = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_right_title);
        String title = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_title);
        String text = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_text);
        String tips = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_tips);
        String currencySign = typedArray.getString(R.styleable.CcbSumEditText_sum_edittext_currency_sign);
        // Defaults to -1 when the attribute is absent, and the value is forwarded to the field in
        // either case.
        digit = typedArray.getInt(R.styleable.CcbSumEditText_sum_edittext_valid_digit, -1);
        sumEdittextEt.setValidDigit(digit);
        // The currency sign, hint and text are applied only when they are non-empty, so the field
        // otherwise keeps what its own layout gave it.
        if (!TextUtils.isEmpty(currencySign)) {
            sumEdittextEt.setCurrencySign(currencySign);
        }
        if (!TextUtils.isEmpty(hint)) {
            sumEdittextEt.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            sumEdittextEt.setText(text);
        }
        // Each of the three labels below follows the same rule: non-empty text is set and shown,
        // and empty or missing text makes the label GONE.
        if (!TextUtils.isEmpty(right_title)) {
            sumEdittextTitleRight.setText(right_title);
            sumEdittextTitleRight.setVisibility(VISIBLE);
        }else{
            sumEdittextTitleRight.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            sumEdittextTitle.setText(title);
            sumEdittextTitle.setVisibility(VISIBLE);
        } else {
            sumEdittextTitle.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(tips)) {
            sumEdittextTips.setText(tips);
            sumEdittextTips.setVisibility(VISIBLE);
        } else {
            sumEdittextTips.setVisibility(GONE);
        }

        // Recycled only after every value has been read, since the TypedArray must not be used
        // after recycle.
        typedArray.recycle();
    }

    public void setEtText(String text){
        sumEdittextEt.setText(text);
    }

    public void setTitle(String title){
        sumEdittextTitle.setText(title);
        // Visibility follows the text, so setTitle with null or "" hides the title.
        sumEdittextTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setRightTitle(String right_title){
        sumEdittextTitleRight.setText(right_title);
        sumEdittextTitleRight.setVisibility(TextUtils.isEmpty(right_title) ? GONE : VISIBLE);
    }

    public void setRightTitleListener(OnClickListener onClickListener) {
        sumEdittextTitleRight.setOnClickListener(onClickListener);
    }

    public void setTips(String tips){
        sumEdittextTips.setText(tips);
        sumEdittextTips.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public String getTitle() {
        return sumEdittextTitle.getText().toString();
    }

    public String getText() {
        // With sign "$" and field text "$12.50", the method returns "12.50"; an empty field
        // returns "" without calling substring. It drops as many leading characters as the sign
        // has, whatever they are.
        String text = sumEdittextEt.getText().toString();
        return TextUtils.isEmpty(text) ? "" : text.substring(sumEdittextEt.getCurrencySign().length());
    }

    public SumEditText getSumEdittextEt() {
        return sumEdittextEt;
    }

    public CcbTextView getTitleTextView() {
        return sumEdittextTitle;
    }

    public CcbTextView getRightTitleTextView() {
        return sumEdittextTitleRight;
    }
    public CcbTextView getTipsTextView() {
        return sumEdittextTips;
    }

    public void setCurrencySign(String currencySign) {
        sumEdittextEt.setCurrencySign(currencySign);
    }

    public String getCurrencySign() {
        return sumEdittextEt.getCurrencySign();
    }

    public void setValidDigit(int validDigit) {
        // Stores the value and forwards it at once, so the field and this wrapper stay in step.
        digit = validDigit;
        sumEdittextEt.setValidDigit(digit);
    }

    /**
     * 设置提示文本中的部分内容为可点击链接
     *
     */
    public void setTextViewLink(String link, final CcbLinkOnClickListener clickListener) {
        // An empty or null link leaves the tip text untouched.
        if(TextUtils.isEmpty(link)){
            return;
        }
        // Only a link that appears in the current tip text is styled; otherwise the tips stay
        // unchanged.
        if(sumEdittextTips.getText().toString().contains(link)){
            int skinColor = CcbSkinColorTool.getInstance().getSkinColor();
            CharSequence charSequence = sumEdittextTips.getText();
            SpannableString spannableString = new SpannableString(charSequence);
            // Only the first occurrence is used: tips "Read the terms" with link "terms" give
            // start 9 and end 14.
            int start = charSequence.toString().indexOf(link);
            int end =  start+ link.length();
            // EXCLUSIVE_EXCLUSIVE stops text inserted at either edge of the range from joining the
            // coloured span.
            spannableString.setSpan(new ForegroundColorSpan(skinColor),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The clickable span covers the same range as the colour, and a null listener makes a
            // tap do nothing.
            spannableString.setSpan(new CcbClickableSpan() {
                @Override
                public void ccbOnClick(View widget) {
                    if(null != clickListener) {
                        clickListener.ccbOnClick();
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sumEdittextTips.setText(spannableString);
            // Without LinkMovementMethod, a TextView does not pass taps to its ClickableSpans.
            sumEdittextTips.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    public interface CcbLinkOnClickListener {
        void ccbOnClick();
    }

}
