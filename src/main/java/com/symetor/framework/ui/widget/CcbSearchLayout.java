/*
 * Vertical LinearLayout holding one CcbSearchTextView, inset on both sides by the x65 dimension,
 * whose label comes from the searchlayout_text attribute or later from setText.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;

/**
 * 自定义CcbSearchLayout
 */
public class CcbSearchLayout extends LinearLayout {

    private static final String DEFAULT_TEXT = "搜索";

    private CcbSearchTextView mSearchTextView;

    /**
     * Field initializers run after the LinearLayout constructor returns and before initView, so
     * resources are available and the margin is ready when initView needs it.
     */
    private final int DEFAULT_MARGIN = (int) getResources().getDimension(R.dimen.x65);

    public CcbSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initAttrs writes text into the view that initView
        // creates.
        initView(context);
        initAttrs(context, attrs);
    }

    public CcbSearchLayout(Context context) {
        this(context, null);
    }

    public CcbSearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CcbSearchLayout);
        String text = ta.getString(R.styleable.CcbSearchLayout_searchlayout_text);
        ta.recycle();
        // A missing or empty attribute falls back to DEFAULT_TEXT, so the bar is never blank after
        // construction; setText can still set any text later.
        if (!TextUtils.isEmpty(text)) {
            mSearchTextView.setText(text);
        } else {
            mSearchTextView.setText(DEFAULT_TEXT);
        }
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DEFAULT_MARGIN, 0, DEFAULT_MARGIN, 0);
        mSearchTextView = new CcbSearchTextView(context);
        addView(mSearchTextView, params);
    }

    /**
     * 对外修改搜索栏文字
     */
    public void setText(String text) {
        mSearchTextView.setText(text);
    }
}
