/*
 * Plain View subclass that adds no behaviour and offers the four standard View constructors, the
 * four-argument one marked for Lollipop.
 */
package com.symetor.framework.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CcbView extends View {
	public CcbView(Context context){
		super(context);
	}
	
    public CcbView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public CcbView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CcbView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
