/*
 * Progress bar that recolors its progress layer with the current skin color when the generalSkin
 * flag is set, either from the XML attribute or through setGeneralSkin. The two attribute-based
 * constructors read the flag and apply the color right away, and onSkinChange can be called again
 * to reapply it.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;

import java.lang.reflect.Field;

/**
 * 描述进度条<br>
 *
 */
public class CcbProgressBar extends ProgressBar implements ICcbGeneralSkin {
	private boolean isGeneralSkin = false;

	public CcbProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		onSkinChange();
	}

	public CcbProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		onSkinChange();
	}

	public CcbProgressBar(Context context) {
		super(context);
		// With no attributes the flag stays false, so no recoloring is attempted here;
		// setGeneralSkin(true) applies it later.
		initAttrs(context, null);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
		isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
		typedArray.recycle();
	}

	public void setGeneralSkin(boolean isSkin) {
		this.isGeneralSkin = isSkin;
		// Turning the flag off does not undo a color already applied.
		if (isGeneralSkin) {
			onSkinChange();
		}
	}

	@Override
	public void onSkinChange() {
		// Nothing is recolored in the layout editor preview.
		if (this.isInEditMode()) {
			return;
		}
		if (!this.isGeneralSkin) {
			return;
		}
		try {
			// Expects the progress drawable to be a LayerDrawable whose progress layer is a
			// ClipDrawable. Any other shape, or a reflection failure, ends in the catch and is
			// only logged.
			LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
			ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
			// On API level 21 the drawable inside the ClipDrawable's private clip state is reached
			// by reflection. It is recolored in place or, when absent, replaced by a plain
			// skin-colored ColorDrawable. Other levels swap the whole progress layer for the
			// recolored ClipDrawable.
			if (Build.VERSION.SDK_INT==21) {
				Field clipStateField = ClipDrawable.class.getDeclaredField("mClipState");
				clipStateField.setAccessible(true);
				Object clipStateValue = clipStateField.get(clipDrawable);

				Field drawableField = clipStateValue.getClass().getDeclaredField("mDrawable");
				drawableField.setAccessible(true);
				Drawable drawable = (Drawable) drawableField.get(clipStateValue);
				if(null==drawable){
					drawableField.set(clipStateValue, new ColorDrawable(CcbSkinColorTool.getInstance().getSkinColor()));
				}else {
					CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
				}
			} else {
				layerDrawable.setDrawableByLayerId(android.R.id.progress, CcbSkinColorTool.getInstance().changeDrawableColor(clipDrawable));
			}
		} catch (Exception e) {
			MbsLogManager.logE(e.toString());
		}
	}



	@Override
	public boolean isGeneralSkin() {
		return this.isGeneralSkin;
	}
}
