/*
 * Builds a menu row by inflating a fixed layout into this container, then sets its left icon,
 * middle text, arrow and underline from XML attributes. The constructor chain inflates first and
 * reads attributes second, so the child views exist when the attributes are applied. Getters
 * expose the icon, arrow and text views.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

public class CcbMenuLinearLayout extends CcbLinearLayout {
	private static final String TAG = "CcbMenuLinearLayout";
	private CcbImageView mIvLeft;
	
	private CcbTextView mTvContent;
	private CcbImageView mIvArrow;
	private CcbImageView mIvUnderline;
	private View mContent ;
	public CcbMenuLinearLayout(Context context) {
		this(context, null);
	}
	
	public CcbMenuLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CcbMenuLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		// Must follow init, because the attribute code writes into the views that findViews looks
		// up.
		getAttrsAndInitContent(context, attrs);
	}
	private void getAttrsAndInitContent(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CcbMenuLinearLayout);
		// Any exception while applying attributes is only logged, and the row keeps its inflated
		// defaults. The finally block recycles the TypedArray either way.
		try {
			getAttrsAndInitContentNoCheck(a);
		} catch (Exception e) {
			MbsLogManager.logE(e.getMessage());
		} finally {
			a.recycle();
		}
	}
	private void getAttrsAndInitContentNoCheck(TypedArray a) throws Exception {
		//左侧图片
		Drawable drawbleLeft = a.getDrawable(R.styleable.CcbMenuLinearLayout_menu_drawble_left);
		// Without a left drawable the icon is hidden with GONE, so it takes no space.
		if (null != drawbleLeft) {
			mIvLeft.setImageDrawable(drawbleLeft);
		} else {
			mIvLeft.setVisibility(View.GONE);
		}
		boolean left_general_skin = a.getBoolean(R.styleable.CcbMenuLinearLayout_menu_is_drawble_left_general_skin, false);
		mIvLeft.setGeneralSkin(left_general_skin);

		// 中间
		String textMiddle = a.getString(R.styleable.CcbMenuLinearLayout_menu_text_middle);
		mTvContent.setText(textMiddle);
		//是否显示箭头
		boolean isShowingArrow = a.getBoolean(R.styleable.CcbMenuLinearLayout_menu_is_showing_arrow, true);
		mIvArrow.setVisibility(isShowingArrow ? VISIBLE : GONE);
		//是否显示底部分隔线
		boolean reset_separates_line = a.getBoolean(R.styleable.CcbMenuLinearLayout_menu_is_showing_underline, true);
		mIvUnderline.setVisibility(reset_separates_line ? VISIBLE : GONE);
	}
	private void init() {		
		findViews();
	}
	private void findViews() {
		// Inflated without a parent, so the row's size comes from the match-parent, wrap-content
		// params passed to addView.
		mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_menu_linear_layout, null);
		mIvLeft = mContent.findViewById(R.id.iv_left);
		mTvContent = mContent.findViewById(R.id.tv_content);
		mIvArrow = mContent.findViewById(R.id.iv_arrow);
		mIvUnderline = mContent.findViewById(R.id.iv_underline);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mContent, layoutParams);
	}
	public CcbImageView getIvLeft() {
		return mIvLeft;
	}
	/**
	 * Replaces only the reference. The inflated view stays in the layout, and later calls to
	 * getIvLeft return the given view.
	 */
	public void setIvLeft(CcbImageView mIvLeft) {
		this.mIvLeft = mIvLeft;
	}
	public CcbImageView getIvArrow() {
		return mIvArrow;
	}
	public void setIvArrow(CcbImageView mIvArrow) {
		this.mIvArrow = mIvArrow;
	}
	public CcbTextView getmTvContent() {
		return mTvContent;
	}
}
