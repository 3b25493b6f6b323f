/*
 * An ImageButton that can swap its image and background for suffix drawables looked up through
 * CcbSkinColorTool, tint its image for the current skin, and wrap plain click listeners in a
 * CcbOnClickListener. The Ccb_Custom layout attributes or the setters turn icon and skin modes on.
 * Once icon mode is on or an icon name is set, setImageDrawable and setBackgroundDrawable post
 * their work, so the suffix lookup runs later on the view's queue. The two flags and the icon name
 * are shared by every drawable path. setGeneralIconName does not refresh drawables already shown,
 * so it should be called before the drawables it is meant to affect are set.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralIcon;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.ui.view.CcbOnClickListener;

/**
 * 定制的 CcbImageButton
 */
public class CcbImageButton extends ImageButton implements ICcbGeneralIcon,ICcbGeneralSkin{
    private boolean isGeneralSkin = false;
    private boolean isGeneralIcon = false;
    /**
     * Name passed to every CcbSkinColorTool lookup. initAttrs stores null here when the attribute
     * is absent, and TextUtils.isEmpty treats null like the empty string.
     */
    private String mGeneralIconName ="";
    /**
     * The caller's own listener. The wrapper from getDefaultCcbOnClickListener reads this field on
     * each click, so replacing it changes what an already installed wrapper calls.
     */
    private OnClickListener mOnClickListener;
    /**
     * With null attrs, initAttrs returns at once and onSkinChange is not called, so both modes
     * start off.
     */
    public CcbImageButton(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbImageButton(Context context, AttributeSet attrs) {
        // While the superclass constructor runs, the fields still hold their default values, so
        // any setImageDrawable call made then takes the plain super path.
        super(context, attrs);
        // Attributes are read before onSkinChange, so isGeneralSkin is already set when the tint
        // check runs.
        initAttrs(context, attrs);
        onSkinChange();

    }

    public CcbImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        onSkinChange();
    }
    private void initAttrs(Context context, AttributeSet attrs){
        if (attrs==null)return;
        TypedArray a =context.obtainStyledAttributes(attrs,R.styleable.Ccb_Custom);
        isGeneralSkin= a.getBoolean(R.styleable.Ccb_Custom_generalSkin,false);
        isGeneralIcon= a.getBoolean(R.styleable.Ccb_Custom_generalIcon,false);
        mGeneralIconName= a.getString(R.styleable.Ccb_Custom_generalIconName);
        // Runs after the flags and name are read, so the src and background already applied by the
        // superclass constructor are re-resolved against the suffix drawables.
        onIconChange();
        a.recycle();
    }
    public void onSkinChange(){
        if(!isGeneralSkin)return;
        Drawable tintDrawable =
                CcbSkinColorTool.getInstance().changeDrawableColor(getDrawable());
        if(tintDrawable==null)return;
        // In icon mode, both calls are posted and run in order. setGeneralDrawable then shows the
        // suffix drawable whenever one exists, so the tinted drawable appears only when the lookup
        // finds nothing.
        setImageDrawable(null);// 先清空再设置,强制刷新图片
        setImageDrawable(tintDrawable);
    }

    @Override
    public boolean isGeneralSkin() {
        return isGeneralSkin;
    }

    /**
     * 设置通用图标名
     */
    public void setGeneralIconName(String suffixName){
        this.mGeneralIconName = suffixName;
    }

    @Override
    public void setBackgroundDrawable(final Drawable background) {
        // The plain path needs both conditions. For example, with isGeneralIcon false but a name
        // set, the call is still posted.
        if(!isGeneralIcon && TextUtils.isEmpty(mGeneralIconName)){
            super.setBackgroundDrawable(background);
        }else{
            // The background is applied on a later pass of the queue, so getBackground right after
            // this call still returns the old one.
            post(new Runnable() {
                @Override
                public void run() {
                    setGeneralBackground(background);
                }
            });
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        if(!isGeneralIcon && TextUtils.isEmpty(mGeneralIconName)){
            super.setImageDrawable(drawable);
        }else{
            post(new Runnable() {
                @Override
                public void run() {
                    setGeneralDrawable(drawable);
                }
            });
        }
    }

    /**
     * Setting false only stops future tinting; an image already tinted keeps its colour.
     */
    public void setGeneralSkin(boolean isGeneralSkin) {
        this.isGeneralSkin = isGeneralSkin;
        if(isGeneralSkin){onSkinChange();}
    }
    public void onIconChange(){
        if(!isGeneralIcon)return;
        // These calls go straight to the private helpers, not through the posting overrides, so
        // the swap happens at once.
        if(getDrawable()!=null){
            setGeneralDrawable(getDrawable());
        }
        //如果 本身的src 为null ,再检查 background有没有用
        if(getDrawable()==null){
            setGeneralBackground(getBackground());
        }
    }

    private void setGeneralBackground(Drawable background){

        // The suffix drawable wins; the passed background is used only when the lookup returns
        // null.
        Drawable drawable =  CcbSkinColorTool.getInstance().getSuffixDrawable(this,mGeneralIconName);
        int drawableResId = CcbSkinColorTool.getInstance().getSuffixDrawableId(this,mGeneralIconName);

        if(drawable == null)
        {
            super.setBackgroundDrawable(background);
        }else{
            super.setBackgroundDrawable(drawable);
        }

        // A zero id means no resource was found, so nothing is recorded with the tool.
        if(drawableResId!=0)
        {
            CcbSkinColorTool.getInstance().setBackgroundResourceId(this,drawableResId);
        }
    }

    private void setGeneralDrawable(Drawable src){

        // The image comes from getSuffixSrcDrawable, while the recorded id still comes from
        // getSuffixDrawableId.
        Drawable drawable =  CcbSkinColorTool.getInstance().getSuffixSrcDrawable(this,mGeneralIconName);
        int drawableResId = CcbSkinColorTool.getInstance().getSuffixDrawableId(this,mGeneralIconName);

        if(drawable == null)
        {
            super.setImageDrawable(src);
        }else{
            super.setImageDrawable(drawable);
        }

        if(drawableResId!=0)
        {
            CcbSkinColorTool.getInstance().setSrcResourceId(this,drawableResId);
        }
    }

    @Override
    public boolean isGeneralIcon() {
        return isGeneralIcon;
    }

    public void setGeneralIcon(boolean isGeneralIcon){
        this.isGeneralIcon=isGeneralIcon;
        onIconChange();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // An interval of -1 selects the no-argument CcbOnClickListener constructor, where the
        // toast flag is not used.
        setOnClickListener(onClickListener, -1L, true);
    }

    public void setOnClickListener(OnClickListener onClickListener,
                                   long interval, final boolean isNeedToast) {
        // A CcbOnClickListener is installed as it is. Anything else, null included, is stored and
        // wrapped, so the view still gets a listener for null, whose clicks then do nothing.
        if (onClickListener instanceof CcbOnClickListener)
        {
            super.setOnClickListener(onClickListener);
        }
        else
        {
            mOnClickListener = onClickListener;
            super.setOnClickListener(getDefaultCcbOnClickListener(interval, isNeedToast));
        }
    }

    // interval 为 -1 时使用 CcbOnClickListener 的默认构造
    private CcbOnClickListener getDefaultCcbOnClickListener(long interval,boolean isNeedToast) {
        // -1 works as a marker. Any other value, including 0, goes to the two-argument constructor
        // along with the toast flag.
        if (-1L == interval) {
            return new CcbOnClickListener() {

                @Override
                public void ccbOnClick(View v) {
                    if (null == mOnClickListener) {
                        return;
                    }
                    mOnClickListener.onClick(v);
                }

            } ;

        }

        return new CcbOnClickListener(interval, isNeedToast) {

            @Override
            public void ccbOnClick(View v) {
                if (null == mOnClickListener)
                {
                    return;
                }
                mOnClickListener.onClick(v);
            }


        };
    }
}
