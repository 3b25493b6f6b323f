/*
 * A row layout with an optional left icon, a text label, a CcbSwitch and an optional underline,
 * inflated from one layout and filled from XML attributes. init has to run before the attributes
 * are read, because the attribute step writes into the views it finds. The public methods mostly
 * forward to the inner switch.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

/**
 * 自定义布局SwitchLinearLayout<br>
 * 左边是图标,中间是文本内容,右边是开关
 *
 */
public class CcbSwitchLinearLayout extends CcbLinearLayout {
	private View mContent;
	private CcbImageView mIvLeft;
	private CcbTextView mTvContent;
	private CcbSwitch mSwitch;
	private CcbImageView mIvUnderline;

	public CcbSwitchLinearLayout(Context context) {
		this(context, null);
	}

	public CcbSwitchLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CcbSwitchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		getFromAttributesAndPreInit(context,attrs);
	}

	private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
		// Any exception while applying attributes is logged and swallowed, which leaves the later
		// attributes unapplied; the TypedArray is recycled either way.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CcbSwitchLinearLayout);
		try {
			getFromAttributesAndPreInitNoCheck(array);
		} catch (Exception ex) {
			MbsLogManager.logE(ex.getMessage());
		} finally {
			array.recycle();
		}
	}
	
	private void getFromAttributesAndPreInitNoCheck(TypedArray array) throws Exception {
		Drawable drawableLeft = array.getDrawable(R.styleable.CcbSwitchLinearLayout_drawableLeft);
		if (drawableLeft != null) {
			mIvLeft.setImageDrawable(drawableLeft);
		}else {
			// Without a drawableLeft attribute the icon is removed from the layout instead of
			// being left blank.
			mIvLeft.setVisibility(GONE);
		}
		String text = array.getString(R.styleable.CcbSwitchLinearLayout_textMiddle);
		if (!TextUtils.isEmpty(text)) {
			mTvContent.setText(text);
		}
		boolean switchChecked = array.getBoolean(R.styleable.CcbSwitchLinearLayout_isSwitchChecked, false);
		if (switchChecked) {
			// Set without animation, so the switch shows as on at once during construction.
			mSwitch.setChecked(switchChecked, false);
		}
		// The underline defaults to shown and is removed only when isShowingUnderLine is false.
		boolean isShowingUnderLine = array.getBoolean(R.styleable.CcbSwitchLinearLayout_isShowingUnderLine, true);
		mIvUnderline.setVisibility(isShowingUnderLine ? VISIBLE:GONE);
	}

	private void init() {
		findViews();
	}

	/**
	 * 拿到相应的资源
	 */
	private void findViews(){
		mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_switch_linear_layout, null);
		mIvLeft = (CcbImageView) mContent.findViewById(R.id.iv_left);
		mTvContent = (CcbTextView) mContent.findViewById(R.id.tv_content);
		mSwitch = (CcbSwitch) mContent.findViewById(R.id.btn_switch);
		mIvUnderline = (CcbImageView) mContent.findViewById(R.id.iv_underline);
		// Match-parent width so that the inflated row spans this whole layout.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mContent, lp);
	}
	
	/**
	 * 设置CcbSwitch按钮监听事件
	 * @param listener
	 */
	public void setOnSwitchCheckedListener(CcbSwitch.OnSwitchCheckedChangeListener listener) {
		mSwitch.setOnSwitchCheckedListener(listener);
	}
	
	/**
	 * 设置CcbSwitch按钮初始状态 true--开 false--关
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		// Animates the change; setting the current state again does nothing.
		mSwitch.setChecked(isChecked);
	}
	
	/**
	 * 给内部按钮设置点击事件
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		// The listener goes to the switch, which calls it after its own toggle, rather than to
		// this layout.
		mSwitch.setOnClickListener(listener);
	}
	
	/**
	 * 给内部开关设置点击事件，点击后不改变开关的状态。
	 */
	public void setOnClickListenerWithoutChecked(CcbSwitch.OnClickListenerWithoutChecked listener) {
		mSwitch.setOnClickListenerWithoutChecked(listener);
	}
	
	/**
	 * 获取当前CcbSwitch开启状态
	 * @return true--开启 false--关闭
	 */
	public boolean isChecked(){
		return mSwitch.isChecked();
	}

	/**
	 * 获取CCbSwitch
	 * @return
	 */
	public CcbSwitch getSwitch() {
		return mSwitch;
	}
	
	public CcbImageView getIvLeft() {
		return mIvLeft;
	}

	/**
	 * Only replaces the stored reference; the inflated icon stays in the layout.
	 */
	public void setIvLeft(CcbImageView mIvLeft) {
		this.mIvLeft = mIvLeft;
	}

}
