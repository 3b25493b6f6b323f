/*
 * TextView whose text color follows the skin color from CcbSkinColorTool when skinning is on. The
 * XML constructors read the generalSkin and alignRight flags and then apply the color at once,
 * while the code-only constructor leaves both flags off. onSkinChange, the ICcbGeneralSkin
 * callback, repaints the color; isAlignRight is only stored and exposed.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

/**
 * 定制的 TextView：换肤时文字取皮肤色
 */
public class CcbTextView extends TextView implements ICcbGeneralSkin {

    /** 是否需要换肤，默认不换 */
    private boolean isGeneralSkin = false;

    /** 是否参与右对齐（CcbAlignTextHandler），默认不参与 */
    private boolean isAlignRight = false;

    public CcbTextView(Context context) {
        super(context);
    }

    public CcbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        onSkinChange();
    }

    /**
     * Without attributes both flags keep their false defaults; the TypedArray is recycled after
     * reading.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = a.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        isAlignRight = a.getBoolean(R.styleable.Ccb_Custom_alignRight, false);
        a.recycle();
    }

    public void setGeneralSkin(boolean isGeneralSkin) {
        this.isGeneralSkin = isGeneralSkin;
        // Turning skinning off leaves the last skin color in place until the text color is set
        // elsewhere.
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    public boolean isAlignRight() {
        return isAlignRight;
    }

    @Override
    public void onSkinChange() {
        // In the layout editor the skin tool is not consulted.
        if (isInEditMode() || !isGeneralSkin) {
            return;
        }
        setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
    }
}
