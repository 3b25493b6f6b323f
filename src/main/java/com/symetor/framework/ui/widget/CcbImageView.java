/*
 * An ImageView that swaps its image and background for suffix drawables from CcbSkinColorTool when
 * icon mode is on or an icon name is set, tints its image for the skin, and wraps plain click
 * listeners in a CcbOnClickListener. Posted drawable changes read the shared flags and icon name
 * when they run, not when they are queued. onSkinChange returns early in the layout editor, and
 * onIconChange re-resolves both the image and the background whenever each is present. A posted
 * background change goes through a Handler on the main looper, while a posted image change uses
 * the view's own post.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralIcon;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.ui.view.CcbOnClickListener;

/**
 * 定制的 CcbImageView
 */
public class CcbImageView extends ImageView implements ICcbGeneralIcon,ICcbGeneralSkin {
    private boolean isGeneralSkin = false;
    private boolean isGeneralIcon = false;
    /**
     * May become null from initAttrs; every check uses TextUtils.isEmpty, which accepts null.
     */
    private String mGeneralIconName = "";
    private OnClickListener mOnClickListener;

    /**
     * With null attrs nothing is read, and this constructor does not call onSkinChange.
     */
    public CcbImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reading attributes first lets onSkinChange see the generalSkin value from the layout.
        initAttrs(context, attrs);
        onSkinChange();
    }

    public CcbImageView(Context context, AttributeSet attrs, int defStyle) {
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
        isGeneralIcon = a.getBoolean(R.styleable.Ccb_Custom_generalIcon, false);
        mGeneralIconName = a.getString(R.styleable.Ccb_Custom_generalIconName);
        // Re-resolves the src and background that the superclass constructor already set, now that
        // the flags and name are known.
        onIconChange();
        a.recycle();
    }

    public void setGeneralSkin(boolean isGeneralSkin) {
        this.isGeneralSkin = isGeneralSkin;
        if (isGeneralSkin) {
            onSkinChange();
        }
    }

    public void onIconChange() {
        if (!isGeneralIcon) {
            return;
        }
        if (getDrawable() != null) {
            setGeneralDrawable(getDrawable());
        }
        // Unlike the image check above, this runs even when an image exists, so both can be
        // replaced in one call.
        if (getBackground() != null) {
            setGeneralBackground(getBackground());
        }
    }

    @Override
    public boolean isGeneralIcon() {
        return isGeneralIcon;
    }

    public void setGeneralIcon(boolean isGeneralIcon) {
        this.isGeneralIcon = isGeneralIcon;
        onIconChange();
    }

    /**
     * 设置要应用哪个图标,如 index_xxx
     */
    public void setGeneralIconName(String suffixName) {
        this.mGeneralIconName = suffixName;
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        if (!isGeneralIcon && TextUtils.isEmpty(mGeneralIconName)) {
            super.setBackgroundDrawable(background);
        } else {
            // A new Handler on the main looper queues the runnable on the main thread whatever the
            // view's attachment state is. The background therefore changes after this method
            // returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setGeneralBackground(background);
                }
            });
        }
    }

    private void setGeneralBackground(Drawable background) {

        // The suffix drawable takes precedence; the passed background is only a fallback for a
        // null lookup.
        Drawable drawable = CcbSkinColorTool.getInstance().getSuffixDrawable(this, mGeneralIconName);
        int drawableResId = CcbSkinColorTool.getInstance().getSuffixDrawableId(this, mGeneralIconName);

        if (drawable == null) {
            super.setBackgroundDrawable(background);
        } else {
            super.setBackgroundDrawable(drawable);
        }

        // Zero means no resource id was found, so nothing is recorded.
        if (drawableResId != 0) {
            CcbSkinColorTool.getInstance().setBackgroundResourceId(this, drawableResId);
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        if (!isGeneralIcon && TextUtils.isEmpty(mGeneralIconName)) {
            super.setImageDrawable(drawable);
        } else {
            // Queued through the view, so getDrawable right after this call still returns the
            // previous image.
            post(new Runnable() {
                @Override
                public void run() {

                    setGeneralDrawable(drawable);
                }
            });
        }
    }

    private void setGeneralDrawable(Drawable src) {
        Drawable drawable = CcbSkinColorTool.getInstance().getSuffixSrcDrawable(this, mGeneralIconName);
        // The image id uses getSuffixDrawableSrcId, matching getSuffixSrcDrawable above.
        int drawableResId = CcbSkinColorTool.getInstance()
                .getSuffixDrawableSrcId(this, mGeneralIconName);

        if (drawable == null) {
            super.setImageDrawable(src);
        } else {
            super.setImageDrawable(drawable);
        }

        if (drawableResId != 0) {
            CcbSkinColorTool.getInstance().setSrcResourceId(this, drawableResId);
        }
    }

    public void onSkinChange() {
        // Skipped in the layout editor, where the skin tool is not consulted.
        if (isInEditMode()) {
            return;
        }
        if (!isGeneralSkin) return;
        Drawable tintDrawable =
                CcbSkinColorTool.getInstance().changeDrawableColor(getDrawable());
        if (tintDrawable == null) return;

        // In icon mode, both calls are posted and run in order, null first. The tinted drawable is
        // then shown only if no suffix drawable is found.
        setImageDrawable(null);// 先清空再设置,强制刷新图片
        setImageDrawable(tintDrawable);
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The defaults pick the no-argument CcbOnClickListener constructor; the toast flag only
        // matters when an interval is given.
        setOnClickListener(onClickListener, -1L, true);
    }

    public void setOnClickListener(OnClickListener onClickListener,
                                   long interval, final boolean isNeedToast) {
        // Listeners that are already CcbOnClickListener go in directly. Others, null included, are
        // kept in mOnClickListener behind a wrapper, which ignores clicks while the field is null.
        if (onClickListener instanceof CcbOnClickListener)
            super.setOnClickListener(onClickListener);
        else {
            mOnClickListener = onClickListener;
            super.setOnClickListener(getDefaultCcbOnClickListener(interval, isNeedToast));
        }
    }

    // interval 为 -1 时使用 CcbOnClickListener 的默认构造
    private CcbOnClickListener getDefaultCcbOnClickListener(long interval, boolean isNeedToast) {
        // -1 is the marker for the no-argument constructor; any other interval is passed on with
        // the toast flag.
        if (-1L == interval) {
            return new CcbOnClickListener() {

                @Override
                public void ccbOnClick(View v) {
                    if (null == mOnClickListener) return;
                    mOnClickListener.onClick(v);
                }
            };
        }

        return new CcbOnClickListener(interval, isNeedToast) {

            @Override
            public void ccbOnClick(View v) {
                if (null == mOnClickListener) return;
                mOnClickListener.onClick(v);
            }
        };
    }
}
