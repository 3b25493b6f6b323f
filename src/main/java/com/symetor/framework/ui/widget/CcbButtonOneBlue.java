/*
 * Button preset that applies a fixed background, text colour and size in each constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.cloudauthentication.R;

@Deprecated
public class CcbButtonOneBlue extends CcbButton {

	public CcbButtonOneBlue(Context context) {
		super(context);
		initViewStyle();
	}

	public CcbButtonOneBlue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewStyle();
	}

	public CcbButtonOneBlue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewStyle();
	}

	protected void initViewStyle() {
		setBackgroundResource(R.drawable.ccbmainbutton_click);
		setTextColor(getResources().getColor(R.color.ccbmainbutton_textcolor));
		// Width and height are raw pixel values, not scaled by screen density.
		setWidth(562);
		setHeight(86);
	}
}
