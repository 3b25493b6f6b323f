/*
 * A button whose background tint follows the app skin. On a skin change it applies the default
 * color state list from CcbSkinColorTool, except in layout editor preview or when isGeneralSkin
 * reports false.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * @ClassName: CcbBgColorChangeButton
 * @Function: 背景色可变化Button
 */
public class CcbBgColorChangeButton extends CcbButton {

    public CcbBgColorChangeButton(Context context) {
        // Both shorter constructors delegate with null attrs and style 0, so all setup runs
        // through the three-argument super constructor.
        this(context,null);
    }

    public CcbBgColorChangeButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CcbBgColorChangeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSkinChange () {
        // 预览模式直接返回
        if (isInEditMode()) {
            return;
        }

        if(!isGeneralSkin()){  //不是通用的，返回
            return;
        }

        ColorStateList colorStateList = CcbSkinColorTool.getInstance().getDefaultColorStateList();
        // Uses the support tint API, so the color list tints the existing background instead of
        // replacing it.
        setSupportBackgroundTintList(colorStateList);
    }
}
