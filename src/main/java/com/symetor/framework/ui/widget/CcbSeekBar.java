/*
 * SeekBar that can recolor its progress layer and thumb with the skin color and draw evenly spaced
 * divider lines over the progress. Settings come from the Ccb_Custom attributes or the setters,
 * and they lead to changeProgress, which gets the progress ClipDrawable from the LayerDrawable,
 * reads private platform fields by reflection and, in split mode, swaps the progress layer for a
 * CcbClipDrawable. The line count follows max, so setMax also calls changeProgress.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

public class CcbSeekBar extends SeekBar implements ICcbGeneralSkin {
    private boolean isGeneralSkin = false, isSplitProgress = false;
    private int mSplitProgressColor = Color.WHITE;
    /**
     * Stroke width of the divider lines in pixels; getDimension converts the attribute to pixels,
     * and 5 is used when it is absent.
     */
    private float mSplitProgressWidth = 5;


    public CcbSeekBar(Context context) {
        super(context);
        initAttrs(context, null);

    }

    public CcbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        isSplitProgress = typedArray.getBoolean(R.styleable.Ccb_Custom_splitProgress, false);
        mSplitProgressColor = typedArray.getColor(R.styleable.Ccb_Custom_splitProgressColor,Color.WHITE);
        mSplitProgressWidth = typedArray.getDimension(R.styleable.Ccb_Custom_splitProgressWidth,5);
        typedArray.recycle();

        // changeProgress also recolors when the skin flag is set, so a bar with both flags gets
        // both here; with only the skin flag, recoloring waits for onSkinChange or setGeneralSkin.
        if(isSplitProgress){
            changeProgress();
        }
    }

    private class CcbClipDrawable extends ClipDrawable {

        private Drawable mDrawable;
        /**
         * Line height in pixels, taken from ProgressBar's mMaxHeight when the wrapper is built.
         */
        private int mMaxHeight;

        public CcbClipDrawable(Drawable drawable, int gravity, int orientation, int maxHeight) {
            super(drawable, gravity, orientation);
            this.mDrawable = drawable;
            this.mMaxHeight = maxHeight;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            int max = getMax();
            Rect rect = mDrawable.getBounds();
            int width = rect.right;
            int height = rect.bottom;
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStrokeWidth(mSplitProgressWidth);
            mPaint.setColor(mSplitProgressColor);

            // The width is split into max equal steps and the max minus one inner boundaries are
            // drawn; width 300 and max 4 give step 75 and lines at x = 75, 150 and 225. With max 0
            // or 1 no line is drawn.
            float step = max > 0 ? (float) width / max : 0;
            float f;
            for (int i = 1; i < max; i++) {
                f = step * i;
                // Each line rises from the bottom of the bounds by mMaxHeight pixels, whatever the
                // current progress level.
                canvas.drawLine(f,height - mMaxHeight,f,height,mPaint);
            }
        }
    }

    public void setGeneralSkin(boolean isGeneralSkin) {
        this.isGeneralSkin = isGeneralSkin;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    @Override
    public void onSkinChange() {
        if(isInEditMode()){
            return;
        }
        if(!isGeneralSkin){
            return;
        }
        changeProgress();
    }


    private void changeProgress(){
        LayerDrawable layerDrawable = null;
        ClipDrawable clipDrawable=null;
        int mMaxHeight = 0;
        try {
            layerDrawable = (LayerDrawable) getProgressDrawable();
            // A progress drawable that is not a LayerDrawable, or a progress layer that is not a
            // ClipDrawable, throws here and goes to the catch, leaving the colors unchanged.
            clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);

            Field maxField = ProgressBar.class.getDeclaredField("mMaxHeight");
            maxField.setAccessible(true);
            mMaxHeight = (int) maxField.get(this);

            if(isGeneralSkin){
                // On API 21 the drawable held in the ClipDrawable's state is recolored in place,
                // or replaced by a plain skin-color drawable when null; other versions put the
                // result of changeDrawableColor back into the progress layer.
                if(Build.VERSION.SDK_INT == 21){
                    Field mDrawableState = ClipDrawable.class.getDeclaredField("mClipState");
                    mDrawableState.setAccessible(true);
                    Object mClipState = mDrawableState.get(clipDrawable);
                    Field mDrawable = mClipState.getClass().getDeclaredField("mDrawable");
                    mDrawable.setAccessible(true);
                    Drawable drawable = (Drawable)mDrawable.get(mClipState);
                    if(drawable == null){
                        mDrawable.set(mClipState,new ColorDrawable(CcbSkinColorTool.getInstance().getSkinColor()));
                    } else{
                        CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
                    }

                }else{
                    layerDrawable.setDrawableByLayerId(android.R.id.progress, CcbSkinColorTool.getInstance().changeDrawableColor(clipDrawable));
                }

                //修改拖动按钮颜色
                Field mThumb = AbsSeekBar.class.getDeclaredField("mThumb");
                mThumb.setAccessible(true);
                // The thumb is read from AbsSeekBar's private field and passed back through
                // setThumb so the recolored drawable is installed.
                Drawable drawable = (Drawable)mThumb.get(this);
                setThumb(CcbSkinColorTool.getInstance().changeDrawableColor(drawable));
            }
        }catch (Exception e){
            MbsLogManager.logE(e.toString());
        }
        // Runs even after a caught exception, as long as both drawables were found, so split mode
        // does not depend on the reflection steps.
        if(isSplitProgress && layerDrawable != null && clipDrawable != null) {
            layerDrawable.setDrawableByLayerId(android.R.id.progress, new CcbClipDrawable(clipDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL,mMaxHeight));
        }
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }


    public boolean isSplitProgress() {
        return isSplitProgress;
    }

    public void setSplitProgress(boolean splitProgress) {
        isSplitProgress = splitProgress;
        changeProgress();
    }

    public int getSplitProgressColor() {
        return mSplitProgressColor;
    }

    public void setSplitProgressColor(int mSplitProgressColor) {
        this.mSplitProgressColor = mSplitProgressColor;
        changeProgress();
    }

    public float getSplitProgressWidth() {
        return mSplitProgressWidth;
    }

    public void setSplitProgressWidth(float mSplitProgressWidth) {
        this.mSplitProgressWidth = mSplitProgressWidth;
        changeProgress();
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // The line count depends on max, so the progress layer is rebuilt on each change.
        changeProgress();
    }
}
