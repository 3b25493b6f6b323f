/*
 * Single shared source of skin colors, color selectors and theme-suffixed images. The colors and
 * the theme name are private fields with no setters, so getSuffix always yields an empty suffix
 * and images resolve by their plain names. changeSkin walks a view tree and calls onSkinChange on
 * each ICcbGeneralSkin view that opts in. CcbButton and CcbRelativeLayout then tint their
 * backgrounds through changeDrawableColor.
 */
package com.symetor.framework.ui.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 换肤工具：当前主题的主色、按主色生成的选择器，以及带主题后缀的图标。
 * 应用只带默认主题（标准字号、中文），主题名为 "default"，其图标后缀为空。
 */
public class CcbSkinColorTool {

    /** 默认主题 */
    public static final String DEFAULT_THEME = "default";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final CcbSkinColorTool INSTANCE = new CcbSkinColorTool();

    /** 默认主色：蓝 */
    private int mSkinColor = 0xFF1F6FD8;

    /** 不可用状态的颜色：灰 */
    private int mEnableColor = 0xFFC8C8C8;

    private String mThemeName = DEFAULT_THEME;

    /** 控件当前所用的背景、前景图资源 */
    private final Map<View, Integer> mBackgroundIds = new WeakHashMap<View, Integer>();
    private final Map<View, Integer> mSrcIds = new WeakHashMap<View, Integer>();

    private CcbSkinColorTool() {
    }

    public static CcbSkinColorTool getInstance() {
        return INSTANCE;
    }

    public int getSkinColor() {
        return mSkinColor;
    }

    /** 按下时的颜色：主色加深 */
    public int getPressedColor() {
        // Scales each RGB channel to four fifths with integer division and keeps alpha. A channel
        // of 200 becomes 160, and one of 31 becomes 24.
        return Color.argb(Color.alpha(mSkinColor), Color.red(mSkinColor) * 4 / 5,
                Color.green(mSkinColor) * 4 / 5, Color.blue(mSkinColor) * 4 / 5);
    }

    public int getEnableColor() {
        return mEnableColor;
    }

    public String getThemeName() {
        return mThemeName;
    }

    /** 大字版主题 */
    public boolean isBigSizeTheme() {
        // Always false here, so callers take the standard-size path.
        return false;
    }

    /** 英文版主题 */
    public boolean isEnlishTheme() {
        // Always false, so English-only branches in callers never run.
        return false;
    }

    /** 用主色给图片着色 */
    public Drawable changeDrawableColor(Drawable drawable) {
        return changeDrawableColor(drawable, mSkinColor);
    }

    /** 用指定颜色给图片着色，返回着色后的图片（与传入的是同一对象） */
    public Drawable changeDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource. SRC_IN keeps the image's alpha and replaces its color.
        Drawable d = drawable.mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /** 界面换肤 */
    public void changeSkin(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        changeSkin(activity.getWindow().getDecorView());
    }

    /** 对控件树中每个需要换肤的控件换肤 */
    public void changeSkin(View view) {
        if (view == null) {
            return;
        }
        // Views that do not opt in are skipped, but their children are still visited.
        if (view instanceof ICcbGeneralSkin && ((ICcbGeneralSkin) view).isGeneralSkin()) {
            ((ICcbGeneralSkin) view).onSkinChange();
        }
        // Depth-first: a parent is reskinned before its children.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeSkin(group.getChildAt(i));
            }
        }
    }

    /** 按主题调整字号：只有大字版主题放大文字，默认主题字号不变 */
    public void changeTextSize(Activity activity) {
    }

    /** 普通为 normalColor，按下、选中时为 pressedColor */
    public ColorStateList getCustomSelectorColor(int normalColor, int pressedColor) {
        // The first state set that matches wins, so the empty set has to stay last as the
        // fallback. A checked view also gets pressedColor.
        return new ColorStateList(new int[][]{
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {}
        }, new int[]{pressedColor, pressedColor, pressedColor, normalColor});
    }

    /** 普通为 normalColor，按下、选中时为 pressedColor 的背景 */
    public Drawable getCustomSelectorDrawable(int normalColor, int pressedColor) {
        // Unlike getCustomSelectorColor there is no checked state, so a checked view that is
        // neither pressed nor selected shows normalColor.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    /** 主色按钮：不可用为灰，按下为深色，其余为主色 */
    public ColorStateList getDefaultColorStateList() {
        // A negative attribute matches when that state is absent. Disabled comes first, so a
        // disabled view shows mEnableColor even while pressed.
        return new ColorStateList(new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{mEnableColor, getPressedColor(), mSkinColor});
    }

    /** 带主题后缀的背景图，没有时为 null */
    public Drawable getSuffixDrawable(View view, String name) {
        return getDrawable(view, getSuffixDrawableId(view, name));
    }

    /** 带主题后缀的前景图，没有时为 null */
    public Drawable getSuffixSrcDrawable(View view, String name) {
        return getDrawable(view, getSuffixDrawableSrcId(view, name));
    }

    /** 带主题后缀的背景图资源，没有时为 0 */
    public int getSuffixDrawableId(View view, String name) {
        // Background and foreground ids resolve the same way, through getSuffixId.
        return getSuffixId(view, name);
    }

    /** 带主题后缀的前景图资源，没有时为 0 */
    public int getSuffixDrawableSrcId(View view, String name) {
        return getSuffixId(view, name);
    }

    /**
     * Only records the id; the weak keys let the entry go when the view is collected.
     */
    public void setBackgroundResourceId(View view, int resId) {
        mBackgroundIds.put(view, resId);
    }

    public void setSrcResourceId(View view, int resId) {
        mSrcIds.put(view, resId);
    }

    /** 主题后缀：默认主题没有后缀 */
    private String getSuffix() {
        return DEFAULT_THEME.equals(mThemeName) ? "" : "_" + mThemeName;
    }

    /**
     * Returns 0 for a null view or an empty name. Otherwise it looks up name plus suffix as a
     * drawable first, and as a mipmap only when that lookup fails.
     */
    private int getSuffixId(View view, String name) {
        if (view == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        Context context = view.getContext();
        Resources res = context.getResources();
        String fullName = name + getSuffix();
        int id = res.getIdentifier(fullName, "drawable", context.getPackageName());
        if (id == 0) {
            id = res.getIdentifier(fullName, "mipmap", context.getPackageName());
        }
        return id;
    }

    private Drawable getDrawable(View view, int resId) {
        // 0 means not found, so null is returned instead of asking Resources for an invalid id.
        if (resId == 0) {
            return null;
        }
        return view.getContext().getResources().getDrawable(resId);
    }
}
