/*
 * A TabHost that only forwards the two standard constructors and adds no behaviour of its own.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class CcbTabHost extends TabHost {
   
    public CcbTabHost(Context context) {  
        super(context);  
    }  
  
    public CcbTabHost(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    } 
}
