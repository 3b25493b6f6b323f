/*
 * The plain camera mask: a dimmed layer over the preview with a rounded card-shaped window cut out
 * of it and a border around the window. The window is placed from the screen size when the view is
 * made, so callers can lay out around maskRect at once, and again from the canvas size at each
 * draw unless a window was set through setMaskRect. Subclasses change the look through
 * initMaskView and drawMask.
 */
package me.pelvavo.libocr.component.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.pelvavo.libocr.component.MaskViewImpl;

public class MaskBase extends View implements MaskViewImpl {
    /** Long side over short side of an ID-1 card (85.6 mm x 54 mm). */
    private static final float CARD_RATIO = 85.6f / 54f;

    private RectF maskRect = new RectF();
    private boolean customMaskRect;
    private int maskAlpha = 255;
    private float radius;
    private int maskLineColor = Color.WHITE;
    private float maskLineWidth;
    private int maskHeight;
    private boolean showScanLine;
    private PorterDuffXfermode porterDuffXfermode;
    private Paint mMaskPaint;

    public MaskBase(Context context) {
        this(context, null);
    }

    public MaskBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaskSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        initMaskView(context);
    }

    public void initMaskView(Context context) {
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** The card stands upright, three quarters of the width wide, in the upper part of the screen. */
    public void initMaskSize(int width, int height) {
        if (customMaskRect) {
            return;
        }
        float maskWidth = width * 0.75f;
        maskHeight = (int) Math.min(maskWidth * CARD_RATIO, height * 0.75f);
        maskWidth = Math.min(maskWidth, maskHeight / CARD_RATIO);
        float left = (width - maskWidth) / 2;
        float top = (height - maskHeight) / 4f;
        maskRect.set(left, top, left + maskWidth, top + maskHeight);
        radius = maskWidth * 0.04f;
        maskLineWidth = Math.max(2f, maskWidth * 0.006f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawFun(canvas);
    }

    public void onDrawFun(Canvas canvas) {
        drawMask(canvas);
    }

    /** The plain card window. */
    public void drawMask(Canvas canvas) {
        initMaskSize(canvas.getWidth(), canvas.getHeight());
        int count = canvas.saveLayerAlpha(0f, 0f, canvas.getWidth(), canvas.getHeight(), maskAlpha);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(Color.BLACK);
        canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), mMaskPaint);
        mMaskPaint.setXfermode(porterDuffXfermode);
        canvas.drawRoundRect(maskRect, radius, radius, mMaskPaint);
        mMaskPaint.setXfermode(null);
        canvas.restoreToCount(count);
        mMaskPaint.setColor(maskLineColor);
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setStrokeWidth(maskLineWidth);
        canvas.drawRoundRect(maskRect, radius, radius, mMaskPaint);
        if (showScanLine) {
            canvas.drawLine(maskRect.left, maskRect.centerY(), maskRect.right, maskRect.centerY(), mMaskPaint);
        }
    }

    /** How opaque the dimmed layer is (0 to 1); the border and texts stay opaque. */
    @Override
    public void setAlpha(float alpha) {
        maskAlpha = (int) (alpha * 255);
        invalidate();
    }

    public void setShowScanLine(boolean showScanLine) {
        this.showScanLine = showScanLine;
        invalidate();
    }

    @Override
    public RectF getMaskRect() {
        return maskRect;
    }

    @Override
    public void setMaskRect(RectF maskRect) {
        this.maskRect = maskRect;
        customMaskRect = true;
    }

    @Override
    public View getMaskView() {
        return this;
    }

    public int getMaskAlpha() {
        return maskAlpha;
    }

    public float getRadius() {
        return radius;
    }

    public int getMaskLineColor() {
        return maskLineColor;
    }

    public float getMaskLineWidth() {
        return maskLineWidth;
    }

    public int getMaskHeight() {
        return maskHeight;
    }

    public PorterDuffXfermode getPorterDuffXfermode() {
        return porterDuffXfermode;
    }

    public void setPorterDuffXfermode(PorterDuffXfermode porterDuffXfermode) {
        this.porterDuffXfermode = porterDuffXfermode;
    }

    public Paint getMMaskPaint() {
        return mMaskPaint;
    }

    public void setMMaskPaint(Paint mMaskPaint) {
        this.mMaskPaint = mMaskPaint;
    }
}
