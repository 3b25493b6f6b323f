/*
 * Button that, when generalSkin is on, tints its own background with the skin color, or with the
 * disabled grey when it is not enabled. The flag comes from the Ccb_Custom styleable in XML or
 * from setGeneralSkin. The attribute constructors, setGeneralSkin(true) and setEnabled all call
 * onSkinChange.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

/**
 * 定制的 Button：换肤时背景取皮肤色，不可用时取灰色
 */
public class CcbButton extends AppCompatButton implements ICcbGeneralSkin {

    /** 是否需要换肤，默认不换 */
    private boolean isGeneralSkin = false;

    /**
     * Built in code, so no attributes are read and no tint is applied until setGeneralSkin(true).
     */
    public CcbButton(Context context) {
        super(context);
    }

    public CcbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbButton(Context context, AttributeSet attrs, int defStyle) {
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
     * Turning the flag off leaves the current tint in place; only turning it on retints.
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
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        onSkinChange();
    }

    @Override
    public void onSkinChange() {
        if (isInEditMode() || !isGeneralSkin) {
            return;
        }
        CcbSkinColorTool tool = CcbSkinColorTool.getInstance();
        Drawable d = tool.changeDrawableColor(getBackground(),
                isEnabled() ? tool.getSkinColor() : tool.getEnableColor());
        if (d == null) {
            return;
        }
        // d is the current background object itself, and the view ignores a request to set an
        // unchanged background, so clearing it first forces the tinted one to be applied.
        setBackgroundDrawable(null);
        setBackgroundDrawable(d);
    }
}
