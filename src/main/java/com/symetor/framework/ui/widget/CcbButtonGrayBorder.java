/*
 * Button that draws a gray-bordered background and takes its size and text size from custom XML
 * attributes in its own namespace. The two-argument constructor turns those attributes into pixel
 * fields, initViewStyle applies the drawable, text color and size, and onMeasure reports the
 * stored size. Because initViewStyle reads textSize, it has to run after those fields are set.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

@Deprecated
public class CcbButtonGrayBorder extends CcbButton{
	/**
	 * Pixel defaults: the one- and three-argument constructors keep them, and the two-argument
	 * constructor keeps them only for a non-empty attribute not starting with "@", such as
	 * "200px".
	 */
	private int width = 390;
	private int height = 60;
	private int textSize = 28;
	private final String nameSpace = "http://com.symetor.main";
	private final String BUTTON_WIDTH = "button_width";
	private final String BUTTON_HEIGHT = "button_height";
	private final String BUTTON_TEXT_SIZE = "button_text_size";
	
	public CcbButtonGrayBorder(Context context) {
		super(context);
		
		initViewStyle();
	}

	public CcbButtonGrayBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		context.obtainStyledAttributes(attrs, R.styleable.ActionBar).recycle();
		width = px2dip(context, width);
		height = px2dip(context, height);
		// A "@dimen/name" value is resolved by name, another "@" form by the parser's resource id,
		// and plain text is skipped.
		String strWidth = attrs.getAttributeValue(nameSpace, BUTTON_WIDTH);
		String strHeight = attrs.getAttributeValue(nameSpace, BUTTON_HEIGHT);
		String strTextSize = attrs.getAttributeValue(nameSpace, BUTTON_TEXT_SIZE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		if(!TextUtils.isEmpty(strWidth)){
			if(strWidth.contains("@dimen/")){
				// "@dimen/btn_h" yields "btn_h"; an unknown name gives id 0, and getDimension then
				// throws Resources.NotFoundException.
				String childStr = strWidth.split("/")[1];
				int resId = context.getResources().getIdentifier(childStr, "dimen", appInfo.packageName);
				width = px2dip(context, context.getResources().getDimension(resId));
			}else if(strWidth.startsWith("@")){
				int resId = attrs.getAttributeResourceValue(nameSpace, BUTTON_WIDTH, 0);
				width = px2dip(context, context.getResources().getDimension(resId));
			}
		}else{
			// A missing or empty width or height uses a shared dimension, but a missing text size
			// keeps 28.
			width = (int) context.getResources().getDimension(R.dimen.x562);
		}
		if(!TextUtils.isEmpty(strHeight)){
			if(strHeight.contains("@dimen/")){
				String childStr = strHeight.split("/")[1];
				int resId = context.getResources().getIdentifier(childStr, "dimen", appInfo.packageName);
				height = px2dip(context, context.getResources().getDimension(resId));
			}else if(strHeight.startsWith("@")){
				int resId = attrs.getAttributeResourceValue(nameSpace, BUTTON_HEIGHT, 0);
				height = px2dip(context, context.getResources().getDimension(resId));
			}
		}else{
			height = (int) context.getResources().getDimension(R.dimen.y100);
		}
		if(!TextUtils.isEmpty(strTextSize)){
			if(strTextSize.contains("@dimen/")){
				String childStr = strTextSize.split("/")[1];
				int resId = context.getResources().getIdentifier(childStr, "dimen", appInfo.packageName);
				textSize = (int) context.getResources().getDimension(resId);
			}else if(strTextSize.startsWith("@")){
				int resId = attrs.getAttributeResourceValue(nameSpace, BUTTON_TEXT_SIZE, 0);
				textSize = (int) context.getResources().getDimension(resId);
			}
		}
		MbsLogManager.logI("height=="+this.height);
		MbsLogManager.logI("width=="+this.width);
		MbsLogManager.logI("textSize=="+this.textSize);
		// Called after resolution so the final textSize takes effect.
		initViewStyle();
	}

	public CcbButtonGrayBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initViewStyle();
	}
	
	/**
	 * Uses pixel units, so a dimension read from resources is applied exactly as resolved.
	 */
	protected void initViewStyle(){
		this.setBackgroundResource(R.drawable.ccbbutton_style_gray_border_line);
		this.setTextColor(getResources().getColor(R.color.ccbbutton_style_gray_textcolor));
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	/**
	 * Does not call super and ignores the measure specs, so the size is fixed at width by height
	 * pixels.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
	
	// Returns the value truncated to int; no density conversion is applied.
	public static int px2dip(Context context,float dpValue){ 
        return (int)dpValue;
    }
}
