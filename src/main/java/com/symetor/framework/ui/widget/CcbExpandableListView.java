/*
 * Wraps ExpandableListView and passes each constructor straight to the platform class, so it adds
 * no behaviour of its own.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可展开的listView
 *
 */
public class CcbExpandableListView extends ExpandableListView{

	public CcbExpandableListView(Context context) {
		super(context);
	}

	public CcbExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CcbExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
