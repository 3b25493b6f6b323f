/*
 * Draws count dots centered in the view and highlights the one at index current with the skin
 * color. initData and setCurrentPage only store the values and request a redraw.
 */
package com.symetor.framework.ui.component.xcircleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * 页码圆点：共 count 个，当前页为实心皮肤色，其余为灰色
 */
public class XCircleIndicator extends View {

    private int count;

    private int current;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XCircleIndicator(Context context) {
        super(context);
    }

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initData(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    public void setCurrentPage(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for a zero or negative count; a current outside 0 to count-1 leaves
        // every dot grey.
        if (count <= 0) {
            return;
        }
        // The radius is a quarter of the height and centers are one height apart. Example: width
        // 200, height 20 and count 3 give radius 5, step 20 and a first x of 80, so the dots sit
        // at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? CcbSkinColorTool.getInstance().getSkinColor() : Color.LTGRAY);
            canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
        }
    }
}
