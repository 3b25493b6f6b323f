/*
 * Draws a single-line text field as a row of boxed cells, with one character centered in each, and
 * reports once when every cell is filled. The cell count comes from the grid_number layout
 * attribute and defaults to 6. onDraw paints everything itself: the outer border, the cell
 * dividers, and then either the hint or each typed character placed through an explicit position
 * array. When the text length reaches the cell count, it posts the registered callback and sets
 * callbackDone. onTextChanged clears that flag once the text drops below the count, so a later
 * completion fires again.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

/**
 * 自定义网格圈线的EditText
 */
public class CcbGridEdiText extends CcbEditText {

    private Paint paint = null;
    private int width = 0, height = 0;
    private String text = null;
    private int size = 0;
    /**
     * Holds an x,y pair per character, so its length is twice the text length.
     */
    private float[] pos;
    private int textSpace = 0;
    /**
     * Number of cells; it is overwritten from the layout attribute when one is given.
     */
    private int count = 6;
    private float centerScale = 0;
    /**
     * 输入框输入完成后的回调只执行一次标志
     **/
    private boolean callbackDone = false;
    private InputCompleteCallback inputCompleteCallback = null;

    public CcbGridEdiText(Context context) {
        super(context);
        initAttrs(context, null);
        // setLayerType exists from API 11; from there on this view renders in a software layer.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
    }

    public CcbGridEdiText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
    }

    public CcbGridEdiText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Code-only construction keeps the default of 6 cells.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CcbGridEdiText);
        count = a.getInteger(R.styleable.CcbGridEdiText_grid_number, 6);
        a.recycle();
    }

    protected void onDraw(Canvas canvas) {
        paint = getPaint();
        width = getWidth();
        height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#c5c5c5"));
        canvas.drawRect(1, 2, width - 2, height - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        // Integer cell width; for example, a width of 600 with 6 cells gives 100 px each, and any
        // remainder is left past the last cell.
        textSpace = width / count;
        // 画出格子之间的分隔线
        for (int i = 0; i < count; i++) {
            // Lines fall at x = 0, textSpace, 2 * textSpace and so on, so the first one lies on
            // the left border.
            canvas.drawLine(textSpace * i, 2, textSpace * i, height, paint);
        }
        paint.setColor(Color.BLACK);
        text = getText().toString();
        // Doubled because pos needs an x and a y per character; the completion test below compares
        // it with count * 2, which means text length equals count.
        size = text.length() * 2;
        centerScale = paint.measureText("0") / 2.0f;
        // The hint is drawn only when nothing is typed; empty text with no hint falls to the else
        // branch and draws nothing.
        if (!TextUtils.isEmpty(getHint()) && size == 0) {
            paint.setColor(getCurrentHintTextColor());
            String hintStr = getHint().toString();
            canvas.drawText(hintStr, centerScale * 2, height / 2 + centerScale, paint);
        } else {
            paint.setColor(getCurrentTextColor());
            pos = new float[size];
            for (int i = 0; i < size; i += 2) {
                // Centers character i/2 in its cell. With textSpace 100, i=0 gives 50 -
                // centerScale and i=2 gives 150 - centerScale, shifting left by half the width of
                // a '0'.
                pos[i] = (textSpace / 2) * (i + 1) - centerScale;
                pos[i + 1] = (height / 2) + centerScale;
            }
            canvas.drawPosText(text, pos, paint);
            MbsLogManager.logD("gridedittext=" + this);
            //输入完成后的回调只执行一次
            MbsLogManager.logD("callbackDone=" + callbackDone + ";size=" + size + ";count=" + count + ";inputCompleteCallback=" + inputCompleteCallback);
            // Fires once per completed row, and only if a callback has already been set.
            if (!callbackDone && size == count * 2 && inputCompleteCallback != null) {
                // 投递到消息队列，在本次绘制之后执行回调
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputCompleteCallback.callback();
                    }
                }, 0);
                callbackDone = true;
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Deleting below a full row re-arms the one-time callback; an edit that keeps the length
        // at count does not.
        if (text.length() < count) {
            callbackDone = false;
        }
    }

    /**
     * Only one callback is kept, and a new one replaces the old. It is checked at draw time, so
     * setting it after the cells are full fires on the next draw.
     */
    public void setInputCompleteCallback(InputCompleteCallback inputCompleteCallback) {
        this.inputCompleteCallback = inputCompleteCallback;
        MbsLogManager.logD("inputCompleteCallback=" + this.inputCompleteCallback);
    }

    public interface InputCompleteCallback {
        void callback();
    }

}
