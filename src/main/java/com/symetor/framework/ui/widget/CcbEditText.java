/*
 * EditText that shows a clear icon as its right compound drawable and empties the text when that
 * icon is tapped. Focus changes, text changes and the show flag all go through
 * updateClearDrawable, which adds or removes the icon as needed.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 定制的 EditText：获得焦点且有内容时右侧显示清除图标，点击清空内容
 */
public class CcbEditText extends EditText {

    /** 清除图标 */
    private Drawable mClearDrawable;

    /** 是否显示清除图标，默认显示 */
    private boolean isShowClearDrawable = true;

    public CcbEditText(Context context) {
        super(context);
        init();
    }

    public CcbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CcbEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The icon is a square sized to the text size in pixels; a 42 px text size gives a 42 by
        // 42 icon.
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearDrawable();
    }

    /** 是否显示清除图标 */
    public void isShowClearDrawable(boolean show) {
        isShowClearDrawable = show;
        updateClearDrawable();
    }

    private void updateClearDrawable() {
        // The superclass constructor can call onTextChanged or onFocusChanged before init runs,
        // while the icon is still null.
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = isShowClearDrawable && isFocused() && isEnabled() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Skips the call when the right drawable already matches the wanted state. While the icon
        // is hidden, another right drawable is kept; when the icon shows, it replaces that
        // drawable.
        if ((drawables[2] == mClearDrawable) == visible) {
            return;
        }
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearDrawable();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts an up event that lands in the icon-wide strip ending at the right padding edge,
        // or to the right of it. With width 600, right padding 20 and a 42 px icon, x of 538 or
        // more clears the text. Clearing then hides the icon through onTextChanged.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
                && mClearDrawable != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
