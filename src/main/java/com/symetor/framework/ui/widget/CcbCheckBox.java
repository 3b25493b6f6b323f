/*
 * Check box that tints its button drawable with the shared skin colour when its generalSkin flag
 * is set, either by the Ccb_Custom attribute or by setGeneralSkin. onSkinChange reads the current
 * button drawable from a private CompoundButton field by reflection, passes it to CcbSkinColorTool
 * and installs the returned drawable.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

/**
 *  改变点击按钮的图片
 */
public class CcbCheckBox extends CheckBox implements ICcbGeneralSkin {
	private boolean isGeneralSkin = false;//指定是否使用通用变色效果

    public CcbCheckBox(Context context) {
        super(context);
        // Reads no attributes and does not call onSkinChange; with the flag still false, it would
        // return at once anyway.
        initAttrs(context, null);
        
    }
    public CcbCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
		onSkinChange();
    }
    public CcbCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
		onSkinChange();
	}
    
    /**
     * isFontCheckBox must not be null, since the Boolean is unboxed. A drawable set here is not
     * tinted until onSkinChange runs again.
     */
    public void initView(Boolean isFontCheckBox, Drawable drawable, Drawable drawable2) {
        if (isFontCheckBox) {
            setChecked(true);
            setButtonDrawable(drawable);
        } else {
            setChecked(false);
            setButtonDrawable(drawable2);
        }
    }
    
	@Override
	public void onSkinChange() {
		if(!isGeneralSkin){
			return;
		}
        // 获取掉当前 checkbox的Drawable 资源
		Drawable d = null;
        try {  
            // If the reflective lookup fails, the error is printed and d stays null, which is
            // still passed to the colour tool. A null result then leaves the button unchanged.
            Field field = CompoundButton.class.getDeclaredField("mButtonDrawable");//获取类变量 
            field.setAccessible(true);  
            d = (Drawable) field.get(this);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        // 将当前图片改变颜色
        Drawable changeDrawableColor = CcbSkinColorTool.getInstance().changeDrawableColor(d);  
		if (changeDrawableColor == null) {
			return;
		}
        // 先清空当前的Drawable，然后重新设置
        setButtonDrawable(null);
        setButtonDrawable(changeDrawableColor);
	}


	/**
	 * 是否是通用换肤样式
	 */
	@Override
	public boolean isGeneralSkin() {
		return isGeneralSkin;
	}
	
	/**
	 * 初始化属性
	 * @param context
	 * @param attrs
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		// Without an attribute set, the flag keeps its default of false.
		if (attrs == null) return;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
		isGeneralSkin = a.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
		a.recycle();//注意调用
	}

	/**
	 * 设置是否使用通用样式
	 * @param isGeneralSkin true：表示使用通用样式，false，表示不使用
	 */
	public void setGeneralSkin(boolean isGeneralSkin) {
		this.isGeneralSkin = isGeneralSkin;
		// Turning the flag off does not restore the untinted drawable; it only makes later
		// onSkinChange calls return early.
		if(this.isGeneralSkin){
			onSkinChange();
		}
	}
}
