/*
 * Row of two sides inflated from a layout that holds a gray and a blue button for each side. The
 * leftshowblue and rightshowblue attributes pick which button of each side is shown, and the
 * hidden one is set to GONE. A click on a shown button forwards to the listener registered for
 * that side. setBtnText and setOnButtonSelectListener can be called at any time after
 * construction, because the click handlers read the side flags and listener fields when they run.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.view.CcbOnClickListener;

@Deprecated
public class CcbButtonGroupBlueAndGrayBorder extends CcbLinearLayout{
	private View view;
	private Button leftGraybtn;
	private Button rightBlueBtn;
	private Button leftBluebtn;
	private Button rightGrayBtn;
	
	/**
	 * Compared exactly with "true", so any other value, for example "TRUE", selects the gray
	 * button; the defaults give gray on the left and blue on the right.
	 */
	private String leftBlue = "false";
	private String rightBlue = "true";
	
	private OnButtonSelectListener leftAction;
	private OnButtonSelectListener rightAction;
	private final String nameSpace = "http://com.symetor.main";
	private final String LEFTSHOWBLUE = "leftshowblue";
	private final String RIGHTSHOWBLUE = "rightshowblue";
	public CcbButtonGroupBlueAndGrayBorder(Context context) {
		super(context);
		initViewStyle(context);
	}

	public CcbButtonGroupBlueAndGrayBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Only this constructor reads the attributes; the other two keep the defaults, and an
		// absent or empty value leaves its default unchanged.
		String strLeft = attrs.getAttributeValue(nameSpace, LEFTSHOWBLUE);
		String strRigth = attrs.getAttributeValue(nameSpace, RIGHTSHOWBLUE);
		if(!TextUtils.isEmpty(strLeft)){
			leftBlue = strLeft;
		}
		if(!TextUtils.isEmpty(strRigth)){
			rightBlue = strRigth;
		}
		initViewStyle(context);
	}

	public CcbButtonGroupBlueAndGrayBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewStyle(context);
		

	}
	
	protected void initViewStyle(Context context){
		// Inflated with no parent, so the layout root's own parameters are dropped and replaced by
		// those passed to addView; each call adds a fresh copy.
		this.view = LayoutInflater.from(context).inflate(R.layout.ccbbutton_group_blue_and_gray_border, null);
		leftGraybtn = (Button)view.findViewById(R.id.leftGrayBtn);
		rightBlueBtn = (Button)view.findViewById(R.id.rightBlueBtn);
		leftBluebtn = (Button)view.findViewById(R.id.leftBlueBtn);
		rightGrayBtn = (Button)view.findViewById(R.id.rightGrayBtn);
		if("true".equals(leftBlue)){
			leftGraybtn.setVisibility(View.GONE);
			leftBluebtn.setVisibility(View.VISIBLE);
		}else{
			leftGraybtn.setVisibility(View.VISIBLE);
			leftBluebtn.setVisibility(View.GONE);
		}
		if("true".equals(rightBlue)){
			rightGrayBtn.setVisibility(View.GONE);
			rightBlueBtn.setVisibility(View.VISIBLE);
		}else{
			rightGrayBtn.setVisibility(View.VISIBLE);
			rightBlueBtn.setVisibility(View.GONE);
		}
		
		// Each handler fires only when the flag matches its own color, and it reads the listener
		// at click time, so a null listener makes the click do nothing.
		leftGraybtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View v) {
				if("false".equals(leftBlue)){
					if(leftAction != null){
						leftAction.onSelect();
					}
				}
			}
		});
		leftBluebtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View v) {
				if("true".equals(leftBlue)){
					if(leftAction != null){
						leftAction.onSelect();
					}
				}
			}
		});
		rightBlueBtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View v) {
				if("true".equals(rightBlue)){
					if(rightAction != null){
						rightAction.onSelect();
					}
				}
			}
		});
		rightGrayBtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View v) {
				if("false".equals(rightBlue)){
					if(rightAction != null){
						rightAction.onSelect();
					}
				}
			}
		});
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(view, params);
	}
	
	/**
	 * Sets text only on the visible button of each side; null or empty text keeps that side's
	 * current label.
	 */
	public void setBtnText(String left,String right){
		if(!TextUtils.isEmpty(left)){
			if("true".equals(leftBlue)){
				leftBluebtn.setText(left);
			}else{
				leftGraybtn.setText(left);
			}
		}
		if(!TextUtils.isEmpty(right)){
			if("true".equals(rightBlue)){
				rightBlueBtn.setText(right);
			}else{
				rightGrayBtn.setText(right);
			}
		}
	}
	
	/**
	 * Replaces both listeners at once; pass null to silence a side.
	 */
	public void setOnButtonSelectListener(OnButtonSelectListener left,OnButtonSelectListener right){
		leftAction = left;
		rightAction = right;
	}
	
	
	/**
	 * Carries no side or view, so the caller knows the side only from the slot it registered in.
	 */
	public interface OnButtonSelectListener{
		void onSelect();
	}
}
