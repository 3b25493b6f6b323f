/*
 * Adds a shake animation to a CcbEditText, built from a horizontal translation that oscillates for
 * a set number of cycles over one second.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class CcbEditTextClear extends CcbEditText{
	private Drawable mClearDrawable;
	private boolean hasFoucs;
	
	public CcbEditTextClear(Context context) {
		this(context, null);
	}

	public CcbEditTextClear(Context context, AttributeSet attrs) {
		// Passes the platform edit-text style as the default, so it looks like a standard EditText
		// unless the layout overrides it.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CcbEditTextClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setShakeAnimation(){
		this.setAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator swings the 10-pixel offset both ways, so the view moves between -10
		// and +10 pixels. With counts 5 over 1000 ms, each swing cycle takes 200 ms.
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
