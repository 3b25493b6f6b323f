/*
 * Composite button that inflates a row with an optional left icon, a text label and an optional
 * right icon, and adds the row to itself at full width and wrapped height. The attribute
 * constructors read the visibility flags, icon resources and text before building the row. The
 * one-argument constructor builds the row from the field defaults: left icon shown, right icon
 * hidden, default label.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.cloudauthentication.R;

/**
 * Buttons with icons
 */
public class CcbButtonToImageView extends CcbLinearLayout {

    private CcbImageView showLeftImage;
    private CcbTextView btn_text;
    private CcbImageView showRightImage;
    private View view;

    private Boolean isshowLeftBtnImage = true;
    private Boolean isshowRightBtnImage = false;
    private int leftBtnDrawable = R.mipmap.myaccount_add_btn, rigghtBtnDrawable = R.mipmap.myaccount_add_btn;
    private String ccbText = "下一步";

    public CcbButtonToImageView(Context context) {
        super(context);
        initView(context);
    }

    public CcbButtonToImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbButtonToImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.CcbButtonToImageView, defStyleAttr, 0);
        isshowLeftBtnImage = tya.getBoolean(R.styleable.CcbButtonToImageView_leftImageState, true);
        isshowRightBtnImage = tya.getBoolean(R.styleable.CcbButtonToImageView_rightImageState, false);
        leftBtnDrawable = tya.getResourceId(R.styleable.CcbButtonToImageView_leftIcon,R.mipmap.myaccount_add_btn);  //给个默认值
        rigghtBtnDrawable = tya.getResourceId(R.styleable.CcbButtonToImageView_rightIcon,R.mipmap.myaccount_add_btn);  //给个默认值
        // This is null when the attribute is absent; initView then falls back to the default
        // label.
        ccbText = tya.getString(R.styleable.CcbButtonToImageView_text);
        tya.recycle();
        initView(context);
    }

    /**
     * Public, but each call inflates and adds another copy of the row, and repoints the view
     * fields at the newest copy.
     */
    public void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.ccbbutton_to_imageview, null);
        showLeftImage = (CcbImageView) view.findViewById(R.id.showLeftImage);
        btn_text = (CcbTextView) view.findViewById(R.id.labelTextView);
        showRightImage = (CcbImageView) view.findViewById(R.id.showRightImage);
        if (TextUtils.isEmpty(ccbText)){
            btn_text.setText("下一步");
        }else {
            btn_text.setText(ccbText);
        }
        if (isshowLeftBtnImage) {
            showLeftImage.setVisibility(VISIBLE);
            // An icon is loaded only when its side is visible, so a hidden image keeps whatever
            // the layout gives it.
            showLeftImage.setImageResource(leftBtnDrawable);
        } else {
            showLeftImage.setVisibility(GONE);
        }
        if (isshowRightBtnImage) {
            showRightImage.setVisibility(VISIBLE);
            showRightImage.setImageResource(rigghtBtnDrawable);
        } else {
            showRightImage.setVisibility(GONE);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        this.addView(view, params);
    }

}
