/*
 * Draws the index strings in a vertical strip, one per equal-height slot, and reports which slot a
 * finger is over. setStringSideData swaps in a new list and asks for layout and redraw. onDraw
 * sizes the text to a slot, paints the chosen slot in the skin color from CcbSkinColorTool and
 * paints the rest gray. dispatchTouchEvent turns the touch height into a slot index. The choose
 * field links the two: touch handling writes it and invalidates, and drawing reads it.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边索引条：竖排显示索引字，按下、滑动时回调所触的索引，抬起时回调取消
 */
public class CcbSideBar extends View {

    private List<String> data = new ArrayList<String>();

    /**
     * Slot index currently highlighted and last reported; -1 means no finger is down, which also
     * lets a first touch on slot 0 count as a change.
     */
    private int choose = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnTouchingLetterChangedListener listener;

    public CcbSideBar(Context context) {
        super(context);
    }

    public CcbSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStringSideData(List<String> data) {
        // A null list becomes an empty one, so the draw and touch code can call isEmpty and size
        // without null checks.
        this.data = data == null ? new ArrayList<String>() : data;
        requestLayout();
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        // Each slot gets an equal share of the height: 520 px with 26 entries gives 20 px slots, a
        // text size of min(16, 0.8 × width), and entry 0's baseline at 20 − 4 = 16.
        float itemHeight = (float) getHeight() / data.size();
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < data.size(); i++) {
            paint.setColor(i == choose ? CcbSkinColorTool.getInstance().getSkinColor() : Color.GRAY);
            String text = data.get(i);
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return true;
        }
        // The cast truncates toward zero. With height 520 and 26 entries, y = 250 gives 12.5 → 12,
        // y = −10 gives −0.5 → 0, and y = 530 gives 26, which the range check below rejects.
        int index = (int) (event.getY() / getHeight() * data.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchCancel();
                }
                break;
            default:
                // Down and move share this branch; the callback fires only when the slot changes,
                // so sliding within one slot does not repeat it.
                if (index != choose && index >= 0 && index < data.size()) {
                    choose = index;
                    invalidate();
                    if (listener != null) {
                        listener.onTouchingLetterChanged(index, data.get(index));
                    }
                }
                break;
        }
        // Consuming every event keeps the whole gesture, including the final up or cancel, coming
        // to this view.
        return true;
    }

    /**
     * 索引变化回调
     */
    public interface OnTouchingLetterChangedListener {

        /** 触到第 sectionIndex 个索引 text */
        void onTouchingLetterChanged(int sectionIndex, String text);

        /** 手指离开 */
        void onTouchCancel();
    }
}
