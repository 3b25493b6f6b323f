/*
 * RelativeLayout that tints its background with the skin color when generalSkin is set in XML or
 * through setGeneralSkin. Unlike CcbButton, it always uses the skin color and has no disabled
 * grey.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

/**
 * 定制的 RelativeLayout：换肤时背景取皮肤色
 */
public class CcbRelativeLayout extends RelativeLayout implements ICcbGeneralSkin {

    /** 是否需要换肤，默认不换 */
    private boolean isGeneralSkin = false;

    /**
     * The code-only constructor reads no attributes and tints nothing until setGeneralSkin(true).
     */
    public CcbRelativeLayout(Context context) {
        super(context);
    }

    public CcbRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        onSkinChange();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = a.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        a.recycle();
    }

    /**
     * Clearing the flag keeps whatever tint was applied before.
     */
    public void setGeneralSkin(boolean isGeneralSkin) {
        this.isGeneralSkin = isGeneralSkin;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    @Override
    public void onSkinChange() {
        if (isInEditMode() || !isGeneralSkin) {
            return;
        }
        // With no background, changeDrawableColor returns null and nothing changes.
        Drawable d = CcbSkinColorTool.getInstance().changeDrawableColor(getBackground());
        if (d == null) {
            return;
        }
        // The tinted drawable is the same object as the current background, so clearing first
        // keeps the view from ignoring an unchanged background.
        setBackgroundDrawable(null);
        setBackgroundDrawable(d);
    }
}
