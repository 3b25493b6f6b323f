/*
 * Radio button that tints its check drawable with the skin color when the generalSkin flag is set,
 * either from XML or through setGeneralSkin.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

/**
 * 描述：单选按钮<br/>
 *
 */
public class CcbRadioButton extends RadioButton implements ICcbGeneralSkin {
	private boolean isGeneralSkin = false;

	public CcbRadioButton(Context context) {
		super(context);
		// No attributes, so the flag stays false and no tint is applied until
		// setGeneralSkin(true).
		initAttrs(context, null);
	}

	public CcbRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		onSkinChange();
	}

	public CcbRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		onSkinChange();
	}

	@Override
	public void onSkinChange() {
		if (!isGeneralSkin) {
			return;
		}

		Drawable btnDrawable = null;
		try {
			// The current button drawable is read from CompoundButton's private field by
			// reflection. If that fails, it stays null and is still handed to changeDrawableColor.
			Field field = CompoundButton.class.getDeclaredField("mButtonDrawable");
			field.setAccessible(true);
			btnDrawable = (Drawable) field.get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Drawable tmp = CcbSkinColorTool.getInstance().changeDrawableColor(btnDrawable);
		// A null result leaves the button as it was.
		if (tmp == null) {
			return;
		}
		// Clearing first makes the setter take tmp even when it is the same object as the current
		// drawable.
		setButtonDrawable(null);
		setButtonDrawable(tmp);
	}

	/**
	 * 是否是通用皮肤包
	 *
	 * @return 是否通用皮肤包
	 */
	@Override
	public boolean isGeneralSkin() {
		return isGeneralSkin;
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
		isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
		typedArray.recycle();
	}

	public void setGeneralSkin(boolean isSkin) {
		this.isGeneralSkin = isSkin;
		// Turning the flag off keeps any tint already applied.
		if (isGeneralSkin) {
			onSkinChange();
		}
	}
}
