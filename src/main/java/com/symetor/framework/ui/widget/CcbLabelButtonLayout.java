/*
 * A composite row that inflates ccb_label_button_layout into itself and exposes its left label,
 * middle text and right button. All constructors chain to the three-argument one. It inflates the
 * children first and then reads the CcbLabelButtonLayout attributes into them, because every
 * attribute step writes to those child views. Getters hand out the child views so callers can
 * restyle them beyond the three text setters.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

/**
 * 左文本、中内容、右按钮
 * ccb_label_button_layout.xml
 *
 */
public class CcbLabelButtonLayout extends CcbRelativeLayout {


    /**
     * 左边的标签
     */
    private CcbTextView mTvLeftLabel;

    /**
     * 中间的内容
     */
    private CcbTextView mTvMiddleContent;

    /**
     * 右边的按钮
     */
    private CcbButton mBtnRight;

    /**
     * 根view
     */
    private View mContent;

    public CcbLabelButtonLayout(Context context) {
        this(context, null);
    }

    public CcbLabelButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbLabelButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Must follow init: the children written to here are null until findViews has run.
        getFromAttributesAndPreInit(context, attrs);
    }

    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CcbLabelButtonLayout);
        try {
            // Any exception while applying attributes is logged and swallowed, leaving whatever
            // was applied before it. The finally block recycles the array either way.
            getFromAttributesAndPreInitNoCheck(a);
        } catch (Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            a.recycle();
        }

    }

    private void getFromAttributesAndPreInitNoCheck(TypedArray a) {
        boolean isNeedBtn = a.getBoolean(R.styleable.CcbLabelButtonLayout_labelBtnLayout_isNeedBtn, true);
        // Default true. INVISIBLE rather than GONE keeps the button's space in the row.
        mBtnRight.setVisibility(isNeedBtn ? View.VISIBLE : View.INVISIBLE);

        String label = a.getString(R.styleable.CcbLabelButtonLayout_labelBtnLayout_label);
        // A missing attribute gives null, which TextView shows as empty text.
        mTvLeftLabel.setText(label);

        String content = a.getString(R.styleable.CcbLabelButtonLayout_labelBtnLayout_content);
        mTvMiddleContent.setText(content);

        String btnText = a.getString(R.styleable.CcbLabelButtonLayout_labelBtnLayout_btnText);
        mBtnRight.setText(btnText);


        //值为true则mTvLeftLabel占满父布局宽度
        if (a.getBoolean(R.styleable.CcbLabelButtonLayout_labelBtnLayout_isLabelMatchParent, false)) {
            // This overrides the button visibility set above, so both middle and button become
            // GONE. The cast assumes the label's parent in the inflated layout is a
            // RelativeLayout; otherwise the ClassCastException ends attribute handling and is
            // logged by the caller.
            mTvMiddleContent.setVisibility(GONE);
            mBtnRight.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvLeftLabel.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mTvLeftLabel.setLayoutParams(layoutParams);
        }
    }

    private void init() {
        findViews();
    }

    private void findViews() {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied.
        // Explicit match-parent width and wrap-content height are given when it is added below.
        mContent = LayoutInflater.from(getContext())
                .inflate(R.layout.ccb_label_button_layout, null);
        mTvLeftLabel = (CcbTextView) mContent.findViewById(R.id.tv_left_label);
        mTvMiddleContent = (CcbTextView) mContent.findViewById(R.id.tv_middle_content);
        mBtnRight = (CcbButton) mContent.findViewById(R.id.btn_right);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContent, lp);
    }

    /**
     * 获取左边的标签
     */
    public CcbTextView getLeftTextView() {

        return mTvLeftLabel;
    }

    public CcbTextView getMiddleTextView() {
        return mTvMiddleContent;
    }

    public CcbButton getRightButton() {
        return mBtnRight;
    }

    /**
     * This and the two setters below only change text; visibility and widths set from attributes
     * stay as they are.
     */
    public void setTvLeftLabelText(String text) {
        mTvLeftLabel.setText(text);
    }

    public void setTvMiddleContentText(String text) {
        mTvMiddleContent.setText(text);
    }

    public void setBtnRightText(String text) {
        mBtnRight.setText(text);
    }
}
