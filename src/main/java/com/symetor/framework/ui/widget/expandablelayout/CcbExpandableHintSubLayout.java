/*
 * One row of the hint panel: it inflates a layout holding a left marker text and a content text,
 * and adds it as its only child. The setters return the row itself, so the panel can set marker
 * visibility and text in one chained call before adding the row.
 */
package com.symetor.framework.ui.widget.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbTextView;

public class CcbExpandableHintSubLayout extends CcbLinearLayout {
    private View mContent;
    private CcbTextView mTvLeft;
    private CcbTextView mTvContent;

    public CcbExpandableHintSubLayout(Context context) {
        this(context, null);
    }

    public CcbExpandableHintSubLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbExpandableHintSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        findViews();
    }

    private void findViews() {

        // Inflated without a root, so the explicit match-parent and wrap-content params below
        // decide the child's size.
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_expandable_hint_sub_layout, null);
        mTvLeft = (CcbTextView) mContent.findViewById(R.id.tv_left);
        mTvContent = (CcbTextView) mContent.findViewById(R.id.tv_content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // CONTENT_VIEW
        addView(mContent, lp);
    }

    /*****************************外观接口****************************/
    public CcbExpandableHintSubLayout setTvContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    public CcbExpandableHintSubLayout setTvLeftVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden marker takes no space in the row.
        mTvLeft.setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    /**
     * Exposes the inner views so callers can style them beyond the two setters.
     */
    public CcbTextView getTvLeft() {
        return mTvLeft;
    }

    public CcbTextView getTvContent() {
        return mTvContent;
    }
}
