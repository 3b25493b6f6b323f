/*
 * Draws a vertical column of index letters, centred in the view, and turns touches into letter
 * callbacks. onDraw lays out the letters and stores contentTop and contentHeight.
 * dispatchTouchEvent uses those two values to map a touch Y to a letter index. The listener is
 * called only when a press or drag lands on a different valid letter, and that letter is drawn
 * bold until the finger lifts. Nothing is drawn or reported until setLetters gets a non-empty
 * array.
 */
package com.symetor.framework.ui.component.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.util.CcbLogger;

/**
 * 侧边拼音索引视图
 *
 */
public class IndexView extends View {

    private static final String TAG = IndexView.class.getSimpleName();
    
    /** 字母文字颜色 */
    private static final int LETTER_TEXT_COLOR = Color.parseColor("#09b6f2");

    private String[] letters;
    private int currentLetterIndex = -1;

    // 画笔
    private Paint paint = new Paint();

    // 字母内容高度，用于触控位置判断
    private int contentHeight;
    // 字母内容顶端Y坐标
    private int contentTop;

    // 是否显示背景
    private boolean showBackground = false;

    private OnLetterClickListener letterClickListener;

    // 构造方法
    public IndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 构造方法
    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 构造方法
    public IndexView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            // skip drawing while letters are empty.
            return;
        }

        float textSize = getContext().getResources().getDimensionPixelSize(R.dimen.x43);
        CcbLogger.debug(TAG, "textSize[" + textSize + "]");
        paint.reset();
        paint.setTextSize(textSize);
        paint.setColor(LETTER_TEXT_COLOR);
        paint.setAntiAlias(true);

        // 每个字母Label的高度
        Rect bounds = new Rect();
        // Each row's height is taken from the bounds of one CJK character at the current text
        // size, so all letters share the same row height.
        paint.getTextBounds("中", 0, 1, bounds);
        CcbLogger.debug(TAG, "'中' height[" + bounds.height() + "]");
        int letterHeight = bounds.height();
        CcbLogger.debug(TAG, "letterHeight[" + letterHeight + "]");

        // 可用的高度
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // 宽度
        int width = getWidth();

        // 字母之间的纵向间隔
        float letterMarginTop = getResources().getDimensionPixelSize(R.dimen.y35);
        CcbLogger.debug(TAG, "letterMarginTop[" + letterMarginTop + "]");

        // Example: five letters with letterHeight 30 and letterMarginTop 20 give contentHeight
        // 5*30 + 4*20 = 230. With 530 pixels of usable height, contentTop is (530-230)/2 = 150.
        contentHeight = letters.length * letterHeight + (int) ((letters.length - 1) * letterMarginTop);
        contentTop = (height - contentHeight) >> 1;
        CcbLogger.debug(TAG, "contentTop[" + contentTop + "]");

        // drawText takes a baseline, so the first letter's baseline sits one row height below
        // contentTop. Each later letter moves down by one row plus one margin, giving 180, 230,
        // 280 in the example above.
        float letterLabelTop = contentTop + letterHeight;

        for (int i = 0; i < letters.length; i++) {
            if (i == currentLetterIndex) {
                paint.setFakeBoldText(true);
            }
            else {
                paint.setFakeBoldText(false);
            }
            float letterLabelSize = paint.measureText(letters[i]);
            // Each letter is centred horizontally using its own measured width.
            float letterLabelLeft = width / 2 - letterLabelSize / 2;

            canvas.drawText(letters[i], letterLabelLeft, letterLabelTop, paint);

            letterLabelTop = letterLabelTop + letterHeight + letterMarginTop;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 字母尚未设置时不处理触控
        if (letters == null) {
            return true;
        }

        int action = event.getAction();
        float touchY = event.getY();

        int oldIndex = currentLetterIndex;
        OnLetterClickListener listener = letterClickListener;
        // The touch position is scaled over the letter block into an index. Example: contentTop
        // 100, contentHeight 400, eight letters and touchY 250 give (150/400)*8 = 3, the fourth
        // letter. Touches above or below the block give indices outside the range, and the checks
        // below ignore them.
        int c = (int) (((touchY - contentTop) / contentHeight) * letters.length);

        switch (action) {
        case MotionEvent.ACTION_UP:
            // Lifting the finger clears the bold highlight.
            showBackground = false;
            currentLetterIndex = -1;
            invalidate();
            break;

        case MotionEvent.ACTION_DOWN:
            showBackground = true;
            // Comparing with the previous index keeps a drag within one letter from firing the
            // listener again and again.
            if (oldIndex != c && listener != null) {
                if (c >= 0 && c < letters.length) {
                    listener.onLetterClick(letters[c]);
                    currentLetterIndex = c;
                    invalidate();
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (oldIndex != c && listener != null) {
                if (c >= 0 && c < letters.length) {
                    listener.onLetterClick(letters[c]);
                    currentLetterIndex = c;
                    invalidate();
                }
            }
            break;

        default:
            break;
        }
        // Returning true takes every touch event, even when nothing is reported, so the rest of
        // the gesture keeps coming to this view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不处理
        return super.onTouchEvent(event);
    }

    /**
     * 设置字母点击事件监听。
     *
     * @param listener
     *            监听器
     */
    public void setLetterClickListener(OnLetterClickListener listener) {
        letterClickListener = listener;
    }

    /**
     * 设置显示的字母列表
     *
     * @param letters
     */
    public void setLetters(String[] letters) {
        // A null or empty array is ignored, and any earlier letters stay in place.
        if (letters != null && letters.length > 0) {
            this.letters = letters;
            invalidate();
        }
    }

    /**
     * 字母点击事件监听
     *
     */
    public static interface OnLetterClickListener {
        /**
         * 触发字母点击。
         *
         * @param letter
         *            点击的字母
         */
        void onLetterClick(String letter);
    }
}
