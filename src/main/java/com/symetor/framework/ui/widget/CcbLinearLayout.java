/*
 * A LinearLayout that can recolor its background through the CcbSkinColorTool singleton, swap in a
 * named icon background, and wrap click listeners in CcbOnClickListener. Constructors read the
 * skin flag, icon flag and icon name from the Ccb_Custom attributes. Only the attribute-taking
 * constructors then apply the skin. Background changes route through the overridden
 * setBackgroundDrawable, which defers to setGeneralBackground while icon mode is on or a name is
 * set.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralIcon;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.ui.view.CcbOnClickListener;

public class CcbLinearLayout
        extends LinearLayout
        implements ICcbGeneralIcon, ICcbGeneralSkin {

    /**
     * Listener that the installed CcbOnClickListener wrapper forwards clicks to; when it is null,
     * clicks are ignored.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * 是否需要换肤，默认不换
     */
    protected boolean isGeneralSkin = false;

    /** 图标名称 */
    private String mGeneralIconName = "";

    /**
     * When true, every background change is resolved through setGeneralBackground instead of being
     * applied directly.
     */
    private boolean isGeneralIcon = false;

    public CcbLinearLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        this.onSkinChange();
    }

    public CcbLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        this.onSkinChange();
    }

    /**
     * With null attrs, the field defaults stay in place and no icon background is applied.
     */
    private void initAttrs(Context ctx, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        isGeneralSkin = ta.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        isGeneralIcon = ta.getBoolean(R.styleable.Ccb_Custom_generalIcon, false);

        // getString gives null when the attribute is absent, replacing the "" default; later
        // checks use TextUtils.isEmpty, which treats null as empty.
        mGeneralIconName = ta.getString(R.styleable.Ccb_Custom_generalIconName);

        onIconChange();

        ta.recycle();
    }

    public void setGeneralSkin(boolean b) {
        isGeneralSkin = b;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (isGeneralSkin) {
            // An unchanged state returns early, so the background is not recolored again for a
            // repeated call.
            if (enabled == this.isEnabled()) {
                return;
            }

            CcbSkinColorTool ts = CcbSkinColorTool.getInstance();
            Drawable d;
            if (enabled) { // 如果是可用状态
                d = ts.changeDrawableColor(getBackground());
            } else { // 如果为不可用状态
                // A disabled view is tinted with the tool's getEnableColor value instead of the
                // current skin color.
                d = ts.changeDrawableColor(getBackground(), CcbSkinColorTool.getInstance()
                        .getEnableColor());
            }
            // Both calls go through this class's override, so in icon mode they are posted rather
            // than applied at once.
            this.setBackgroundDrawable(null);
            this.setBackgroundDrawable(d);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onSkinChange() {
        if (isInEditMode()) {
            return;
        }

        if (!isGeneralSkin) {
            return;
        }

        // Returns early in the layout editor, when skinning is off, or when the tool yields no
        // drawable, leaving the background as it was.
        Drawable d = CcbSkinColorTool.getInstance().changeDrawableColor(getBackground());
        if (d == null) {
            return;
        }
        this.setBackgroundDrawable(null);
        this.setBackgroundDrawable(d);
    }

    @Override
    public boolean isGeneralSkin() {
        return this.isGeneralSkin;
    }

    /**
     * 切换图标
     */
    public void setGeneralIcon(boolean b) {
        isGeneralIcon = b;
        onIconChange();
    }

    /**
     * 设置图标名称
     */
    public void setGeneralIconName(String generalIconName) {
        // Only stores the name; it takes effect on the next setBackgroundDrawable or onIconChange.
        mGeneralIconName = generalIconName;
    }

    @Override
    public void onIconChange() {
        if (!isGeneralIcon) {
            return;
        }

        // 设置背景
        setGeneralBackground(getBackground());
    }

    @Override
    public boolean isGeneralIcon() {
        return this.isGeneralIcon;
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        // 如果是ccb图标或者设置了图标名称，延后设置通用背景
        if (isGeneralIcon || !TextUtils.isEmpty(mGeneralIconName)) {
            // The background is resolved on a later message-queue turn, so setBackgroundDrawable
            // returns before the background actually changes.
            this.post(new Runnable() {
                @Override
                public void run() {
                    setGeneralBackground(background);
                }
            });
            return;
        }

        // 否则
        super.setBackgroundDrawable(background);
    }

    /**
     * 设置通用背景
     */
    private void setGeneralBackground(Drawable background) {
        // 优先直接设置一个带后缀的背景
        Drawable backgroundDrawable = CcbSkinColorTool.getInstance()
                .getSuffixDrawable(this, mGeneralIconName);

        // 获取资源
        final int resId = CcbSkinColorTool.getInstance()
                .getSuffixDrawableId(this, mGeneralIconName);

        // 如果不存在，则使用原来背景
        if (backgroundDrawable == null) {
            // With no suffixed drawable for the name, the caller's background is kept.
            super.setBackgroundDrawable(background);
        } else {
            super.setBackgroundDrawable(backgroundDrawable);
        }
        // 设置一个图标背景
        if (resId == 0) {
            // A zero id means no resource was found, so nothing is registered with the tool.
            return;
        }
        CcbSkinColorTool.getInstance().setBackgroundResourceId(this, resId);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Passing -1 selects the wrapper built without debounce arguments.
        setOnClickListener(listener, -1, true);
    }

    public void setOnClickListener(OnClickListener listener, long debonceTime, boolean isAllowDifferentView) {
        // A listener that is already a CcbOnClickListener is installed unwrapped, and
        // mOnClickListener keeps its previous value.
        if (listener instanceof CcbOnClickListener) {
            super.setOnClickListener(listener);
            return;
        }
        mOnClickListener = listener;
        // Each call installs a fresh wrapper that forwards to the stored listener.
        super.setOnClickListener(getDefaultCcbOnClickListener(debonceTime, isAllowDifferentView));
    }

    private CcbOnClickListener getDefaultCcbOnClickListener(long debonceTime, boolean isAllowDifferentView) {
        // Only -1 uses the no-argument constructor; any other value, such as 500, is passed on
        // with isAllowDifferentView.
        if (-1 == debonceTime) {
            return new CcbOnClickListener() {
                @Override
                public void ccbOnClick(View v) {
                    // The field is read at click time, so clearing it later stops forwarding
                    // without reinstalling a wrapper.
                    if (mOnClickListener == null) {
                        return;
                    }
                    mOnClickListener.onClick(v);
                }
            };
        }
        return new CcbOnClickListener(debonceTime, isAllowDifferentView) {
            @Override
            public void ccbOnClick(View v) {
                if (mOnClickListener == null) {
                    return;
                }
                mOnClickListener.onClick(v);
            }
        };
    }

}
