/*
 * Supplies a fixed popup layout with a title bar, a content area and one or two bottom buttons,
 * and lets a subclass fill only the content area through getSubContentView. Because getContentView
 * is called from the base constructor, findViews runs before this class's or any subclass's field
 * initializers; it looks up every part of the layout, makes both buttons close the popup, and
 * appends the subclass view. The setters return this so callers can chain title, button text,
 * style and listener changes before showing.
 */
package com.symetor.framework.ui.widget.popwindow;

import android.content.Context;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbImageButton;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.ui.widget.CcbView;

/**
 * 1、标题栏左侧支持关闭按钮，中间支持标题；标题栏下方是内容部分，由子类添加实现；
 * 2、内容部分下方是底部按钮部分：支持一个/两个按钮，具体由子类初始化；
 */
public abstract class CcbAbsDialogStyleWithTitleAndButtonsPopWindow extends CcbAbsDialogStylePopWindow {
    //claim on:标题区
    private CcbRelativeLayout mLayoutTitle;
    private CcbImageButton mIvClose;
    private CcbTextView mTvTitle;

    //claim on:内容区
    private CcbLinearLayout mLayoutContent;

    //claim on:按钮区
    private CcbImageView mIvDividerAboveButtons;
    private CcbTextView mBtnCancel;
    private CcbView mDividerBetweenButtons;
    private CcbTextView mBtnSure;

    /**
     * The base constructor inflates the layout and binds every view before this returns, so the
     * setters below can be used right after construction.
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow(Context context) {
        super(context);
    }

    protected abstract View getSubContentView(Context context);

    /**
     * Final so every subclass gets the same frame; subclass content enters only through
     * getSubContentView.
     */
    @Override
    protected final View getContentView(Context context) {
        View contentView = View.inflate(context, R.layout.ccb_abs_dialogstyle_with_title_and_buttons_popwindow, null);
        findViews(context, contentView);
        return contentView;
    }

    private void findViews(Context context, View contentView){
        //claim on:标题区
        mLayoutTitle = contentView.findViewById(R.id.layout_title);
        mIvClose = contentView.findViewById(R.id.iv_close);
        mTvTitle = contentView.findViewById(R.id.tv_title);

        //claim on:内容区
        mLayoutContent = contentView.findViewById(R.id.layout_content);

        //claim on:按钮区
        mIvDividerAboveButtons = contentView.findViewById(R.id.iv_divider);
        mBtnCancel = contentView.findViewById(R.id.btn_cancel);
        mDividerBetweenButtons = contentView.findViewById(R.id.divider_between_buttons);
        mBtnSure = contentView.findViewById(R.id.btn_sure);

        //claim on:按钮的默认响应事件：设置为公共基类中的关闭
        //本方法在父类构造中调用，此时字段初始化尚未执行，因此在此处创建默认监听
        mDefaultOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Both buttons start out only dismissing; setBtnConfirmOnClick and setBtnCancelOnClick
        // replace this listener, so a replacement has to call dismiss itself if the popup should
        // close.
        mBtnCancel.setOnClickListener(mDefaultOnClickListener);
        mBtnSure.setOnClickListener(mDefaultOnClickListener);

        //claim on:将子类传来的subContentView，添加到内容区
        View subContentView = getSubContentView(context);
        if(subContentView!=null) {
            mLayoutContent.addView(subContentView);
        }
    }

    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setTitle(String text){
        mTvTitle.setText(text);

        return this;
    }

    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnConfirmText(String text){
        //claim on:设置确认按钮的文本
        mBtnSure.setText(text);

        return this;
    }

    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnCancelText(String text){
        mBtnCancel.setText(text);

        return this;
    }

    /**
     * GONE takes the whole title bar, close button included, out of the layout, so the content
     * moves up.
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setNoTitleStyle(){
        mLayoutTitle.setVisibility(View.GONE);

        return this;
    }

    /**
     * 只显示一个按钮的样式
     */
    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setOneButtonStyle(){
        // Hides the cancel button together with the divider between the buttons; the divider above
        // the buttons stays.
        mBtnCancel.setVisibility(View.GONE);
        mDividerBetweenButtons.setVisibility(View.GONE);

        return this;
    }

    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnConfirmOnClick(View.OnClickListener onClickListener){
        mBtnSure.setOnClickListener(onClickListener);

        return this;
    }

    public CcbAbsDialogStyleWithTitleAndButtonsPopWindow setBtnCancelOnClick(View.OnClickListener onClickListener){
        mBtnCancel.setOnClickListener(onClickListener);

        return this;
    }

    /**
     * Has no initializer, so the listener assigned in findViews during construction is not
     * overwritten when this class's field initializers run afterwards.
     */
    View.OnClickListener mDefaultOnClickListener;

    /**
     * 提供给子类来直接操作的控件对象，以在必要的场景实现定制化
     */
    public CcbRelativeLayout getLayoutTitle() {
        return mLayoutTitle;
    }

    /**
     * This class sets no click listener on the close button, so a caller or subclass has to wire
     * it.
     */
    public CcbImageButton getIvClose() {
        return mIvClose;
    }

    public CcbTextView getTvTitle() {
        return mTvTitle;
    }

    public CcbLinearLayout getLayoutContent() {
        return mLayoutContent;
    }

    public CcbImageView getIvDividerAboveButtons() {
        return mIvDividerAboveButtons;
    }

    public CcbTextView getBtnCancel() {
        return mBtnCancel;
    }

    public CcbView getDividerBetweenButtons() {
        return mDividerBetweenButtons;
    }

    public CcbTextView getBtnSure() {
        return mBtnSure;
    }
}
