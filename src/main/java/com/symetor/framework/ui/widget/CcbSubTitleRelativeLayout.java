/*
 * Shows a title bar, inflated from ccb_sub_title, with title text, right-hand text, icons and a
 * divider below it, and applies XML attributes to these views. The constructor adds the inflated
 * content as this view's first child. After that, the overridden addView puts every later child
 * into the inner title layout rather than into this view, and ViewGroup routes its other addView
 * overloads through that same method. Public setters change the title, the right text, the right
 * text's click listener and the divider's visibility after construction.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

/**
 * 此控件上边用于显示一个标题栏，标题栏主要包含：左侧的图标，标题，右侧的文本，右侧的图标<br>
 * 标题栏下方有一条分割线，分割线可以通过属性或方法设置为不显示<br>
 *
 */
public class CcbSubTitleRelativeLayout extends CcbRelativeLayout {

    /**
     * Starts true so that the first child added, the content inflated in findViews, goes into this
     * view itself; the addView override clears it after that first call.
     */
    private boolean mIsInitForAddView = true;

    private CcbTextView mTvSubTitle;
    private CcbTextView mTvSubTitleRight;
    private CcbImageView mIvSubTitleLeft;
    private CcbImageView mIvSubTitleRight;
    private CcbImageView mIvDivider;

    private CcbRelativeLayout mContent;
    private CcbRelativeLayout mLayoutTitle;

    /**
     * init must come first because the attribute step writes into the views that findViews looks
     * up.
     */
    public CcbSubTitleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        getFromAttributesAndPreInit(context, attrs);
    }

    public CcbSubTitleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbSubTitleRelativeLayout(Context context) {
        this(context, null);
    }

    /**
     * 获取属性集合中设置的属性，并且根据其设置属性
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbSubTitleRelativeLayout);
        // The finally block recycles the TypedArray even when applying the attributes throws; such
        // an exception is only logged, and the views stay as far as they were set up.
        try {
            getFromAttributesAndPreInitNoCheck(mTypedArray);
        } catch (Exception e) {
            MbsLogManager.logE(e.getMessage());
        } finally {
            mTypedArray.recycle();
        }
    }

    /**
     * 获取属性集合中设置的属性，并且根据其设置属性
     *
     * @param mTypedArray 属性集合
     */
    private void getFromAttributesAndPreInitNoCheck(TypedArray mTypedArray) {
        String mStrTitle = mTypedArray.getString(R.styleable.CcbSubTitleRelativeLayout_subtitle_title_text);
        // The title is set unconditionally, so a missing attribute leaves the title text empty.
        mTvSubTitle.setText(mStrTitle);

        String mStrRightText = mTypedArray.getString(R.styleable.CcbSubTitleRelativeLayout_subtitle_right_text);
        // Empty or missing right text makes the view GONE, so it takes no space; setRightText
        // shows it again later.
        if (!TextUtils.isEmpty(mStrRightText)) {
            mTvSubTitleRight.setText(mStrRightText);
        } else {
            mTvSubTitleRight.setVisibility(GONE);
        }

        // The divider is shown unless the attribute explicitly sets it to false.
        boolean mIsShowDivider = mTypedArray.getBoolean(R.styleable.CcbSubTitleRelativeLayout_subtitle_is_showing_divider, true);
        mIvDivider.setVisibility(mIsShowDivider ? VISIBLE : GONE);
    }

    /**
     * 初始化方法
     */
    private void init() {
        findViews();
    }

    /**
     * 初始化布局中内容
     */
    private void findViews() {
        // Inflating with a null root applies none of the layout params declared on the XML root;
        // explicit params are supplied when the content is added below.
        mContent = (CcbRelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ccb_sub_title, null);
        mLayoutTitle = (CcbRelativeLayout) mContent.findViewById(R.id.layout_title);

        mIvSubTitleLeft = (CcbImageView) mContent.findViewById(R.id.iv_sub_title_left);
        mTvSubTitle = (CcbTextView) mContent.findViewById(R.id.tv_sub_title);
        mTvSubTitleRight = (CcbTextView) mContent.findViewById(R.id.tv_sub_title_right);
        mIvSubTitleRight = (CcbImageView) mContent.findViewById(R.id.iv_sub_title_right);
        mIvDivider = (CcbImageView) mContent.findViewById(R.id.iv_divider);

        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This is the first addView call, so it reaches the override while the flag is still true
        // and the content becomes this view's own child.
        addView(mContent, contentLayoutParams);
    }

    /**
     * 第一次添加的是自身的布局，之后添加的子控件都放入标题布局中
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every later call passes its index and params to mLayoutTitle, so the index counts
        // positions among the title layout's children, not this view's.
        if (mIsInitForAddView) {
            super.addView(child, index, params);
            mIsInitForAddView = false;
        } else {
            mLayoutTitle.addView(child, index, params);
        }
    }

    /**
     * 设置上层标题内容
     *
     * @param titleStr 内容
     */
    public void setTitleText(int titleStr) {
        // The resource id is resolved through getString; an id that does not exist throws
        // Resources.NotFoundException.
        setTitleText(getContext().getString(titleStr));
    }

    /**
     * 设置上层标题内容
     *
     * @param titleStr 内容
     */
    public void setTitleText(String titleStr) {
        mTvSubTitle.setText(titleStr);
    }

    /**
     * 设置上层标题右侧显示的内容，此处传入字符串资源
     *
     * @param rightStr 字符串ID
     */
    public void setRightText(int rightStr) {
        setRightText(getContext().getString(rightStr));
    }

    /**
     * 设置上层标题右侧显示的内容
     *
     * @param rightStr 内容
     */
    public void setRightText(String rightStr) {
        // Always makes the view visible, even for an empty string, unlike the attribute path,
        // which hides empty text.
        mTvSubTitleRight.setText(rightStr);
        mTvSubTitleRight.setVisibility(VISIBLE);
    }

    /**
     * 设置上层标题右侧文字点击事件（注意：仅文字区域能点击，其他区域是不能点击的）
     *
     * @param onClickListener 点击事件
     */
    public void setRightTextOnClickListener(OnClickListener onClickListener) {
        mTvSubTitleRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置是否显示分割线
     *
     * @param isShowingDivider 是否显示分割线
     */
    public void isShowDivider(boolean isShowingDivider) {
        // GONE rather than INVISIBLE, so a hidden divider also gives up its space.
        mIvDivider.setVisibility(isShowingDivider ? VISIBLE : GONE);
    }

    public CcbImageView getIvSubTitleRight() {
        return mIvSubTitleRight;
    }
}
