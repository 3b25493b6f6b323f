/*
 * Provides a FrameLayout whose background can follow the app skin and can be swapped for a named
 * icon drawable. Layout attributes from Ccb_Custom set the skin flag, the icon flag and the icon
 * name. Skinning recolours the current background through CcbSkinColorTool, both on creation and
 * when the enabled state changes. Every background change passes through the overridden
 * setBackgroundDrawable. When the icon flag is on or an icon name is set, that method defers the
 * change to a posted call that looks up the named drawable.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralIcon;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

public class CcbFrameLayout extends FrameLayout implements ICcbGeneralIcon, ICcbGeneralSkin {
	private boolean isGeneralSkin = false;// 是否换肤
	
	private boolean isGeneralIcon = false;// 是否应用生成图标
	private String mGeneralIconName = "";
	
	public CcbFrameLayout(Context context) {
		super(context);
		// With null attrs, initAttrs returns at once. This constructor also skips onSkinChange,
		// but the skin flag is still false here, so that call would do nothing.
		initAttrs(context, null);
	}

	public CcbFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		onSkinChange();
	}
	
	public CcbFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		onSkinChange();
	}
	
	private void initAttrs(Context context, AttributeSet attrs){
		if(attrs == null){
			return;
		}
		//获取布局文件中关于属性集
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
		isGeneralSkin = mTypedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
		isGeneralIcon = mTypedArray.getBoolean(R.styleable.Ccb_Custom_generalIcon, false);
		// getString returns null when the attribute is absent, and the TextUtils.isEmpty checks
		// below treat null as empty.
		mGeneralIconName = mTypedArray.getString(R.styleable.Ccb_Custom_generalIconName);
		// Applies the icon while the attributes are being read, before the constructors call
		// onSkinChange.
		onIconChange();
		//回收属性
		mTypedArray.recycle();
	}
	
	public void setGeneralSkin(boolean isGeneral) {
		isGeneralSkin = isGeneral;
		if(isGeneral){
			onSkinChange();
		}
	}
	
	@Override
	public void onSkinChange() {
		if(!isGeneralSkin){
			return;
		}
		Drawable mDrawable = CcbSkinColorTool.getInstance().changeDrawableColor(getBackground());
		if(mDrawable == null){
			return;
		}
		// Both calls go through the overridden setBackgroundDrawable below, so with an icon name
		// set the recoloured drawable is only applied later through a posted call.
		setBackgroundDrawable(null);
		setBackgroundDrawable(mDrawable);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(isGeneralSkin){
			// Returns early when the state is unchanged, so the background is not recoloured
			// twice. It also skips super.setEnabled, which would change nothing.
			if(enabled == isEnabled()){
				return;
			}
			CcbSkinColorTool mCcbSkinColorTool = CcbSkinColorTool.getInstance();
			Drawable d = getBackground();
			// Enabling recolours with the skin colour; disabling recolours with the tool's
			// getEnableColor colour.
			Drawable mDrawable = enabled ?  mCcbSkinColorTool.changeDrawableColor(d) : mCcbSkinColorTool.changeDrawableColor(d,CcbSkinColorTool.getInstance().getEnableColor());
			setBackgroundDrawable(null);
			setBackgroundDrawable(mDrawable);
		}
		super.setEnabled(enabled);
	}
	
	@Override
	public boolean isGeneralSkin() {
		return isGeneralSkin;
	}
	//===========================Icon==========================
	public void setGeneralIcon(boolean isIcon) {
		isGeneralIcon = isIcon;
		onIconChange();
	}

	public void setGeneralIconName(String iconName) {
		// Only stores the name; the background changes on the next setBackgroundDrawable or
		// onIconChange.
		mGeneralIconName = iconName;
	}

	@Override
	public void onIconChange() {
		if(!isGeneralIcon){
			return;
		}
		setGeneralBackground(this.getBackground());
	}

	@Override
	public boolean isGeneralIcon() {
		return isGeneralIcon;
	}

	@Override
	public void setBackgroundDrawable(final Drawable background) {
		// Goes straight to the platform only when the icon flag is off and the name is empty.
		// Otherwise the work is posted to the view's queue, so getBackground still returns the old
		// drawable right after this call.
		if((!isGeneralIcon)&&TextUtils.isEmpty(mGeneralIconName)){
			super.setBackgroundDrawable(background);
			return;
		}
		post(new Runnable() {
			public void run() {
				setGeneralBackground(background);
			}
		});
	}
	
	/**
	 * Calls super directly, so it does not post again. If no drawable is found for the name, it
	 * falls back to the given background.
	 */
	private void setGeneralBackground(Drawable background){
		Drawable mDrawable = CcbSkinColorTool.getInstance().getSuffixDrawable(this,mGeneralIconName);
		int mId = CcbSkinColorTool.getInstance().getSuffixDrawableId(this,mGeneralIconName);
		if(mDrawable == null){
			super.setBackgroundDrawable(background);
		}else{
			super.setBackgroundDrawable(mDrawable);
		}
		// An id of 0 means no resource was found, so no id is passed to the tool.
		if(mId != 0){
			CcbSkinColorTool.getInstance().setBackgroundResourceId(this,mId);
		}
	}
}
