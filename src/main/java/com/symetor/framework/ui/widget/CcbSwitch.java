/*
 * A two-state switch built from an inflated layout: a wrapper whose background and on/off labels
 * show the state, and a button slid horizontally between minMarginLeft and maxMarginLeft by a
 * ValueAnimator. Taps on the wrapper flip status through showOn or showOff. Each of these returns
 * early when the state is unchanged; otherwise it notifies both listener types, swaps the
 * background and labels, then animates. XML attributes set the initial state, labels, size and
 * skin use, and setChecked lets code change the state with or without animation. An outer click
 * listener runs after each toggle, while setOnClickListenerWithoutChecked replaces the toggling
 * listener entirely.
 */
package com.symetor.framework.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * 开关按钮控件
 *
 */
public class CcbSwitch extends CcbLinearLayout {
    private final static int ON = 0x0;
    private final static int OFF = 0x1;
    private TextView switchButton;
    private RelativeLayout switchWrap;
    private TextView onText;
    private TextView offText;
    /**
     * Width and height forced onto any layout params given to the switch; initAttrs overwrites
     * both from XML.
     */
    private float switch_length = getResources().getDimension(R.dimen.x165);
    private float switch_height = getResources().getDimension(R.dimen.x75);
    private int duration = 300; //按钮平移所需时间（单位：毫秒）
    private float minMarginLeft = 0; //平移的最小距离：即开关关闭时的x坐标
    /**
     * Button x when on; initAttrs resets it to the switch width minus the x75 dimension.
     */
    private float maxMarginLeft = getResources().getDimension(R.dimen.x90);; //平移的最大距离：即开关打开时的x坐标
    /**
     * Starts as OFF, so only a true switchChecked attribute triggers showOn during setup.
     */
    private int status = OFF;
    private OnSwitchCheckedListener listener;
    private OnSwitchCheckedChangeListener changeListener;
    /**
     * When false, taps on the wrapper neither toggle the state nor reach mOnClickListener.
     */
    private boolean isBtnClickable = true;
    /**
     * Listener from setOnClickListener; the wrapper's toggling listener calls it after each tap
     * instead of it being set on this view.
     */
    private View.OnClickListener mOnClickListener;

    public CcbSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    public CcbSwitch(Context context) {
        this(context, null);
    }

    public CcbSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Inflated without a parent and then added as a child, so the root's own layout attributes
        // from XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.switch_shape, null);
        switchButton = (TextView) view.findViewById(R.id.button);
        switchWrap = (RelativeLayout) view.findViewById(R.id.switch_wrap);
        onText = (TextView) view.findViewById(R.id.on_text);
        offText = (TextView) view.findViewById(R.id.off_text);
        addView(view);

        setupOnButtonClick();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        boolean checked = typedArray.getBoolean(R.styleable.Ccb_Custom_switchChecked, false);
        isGeneralSkin = typedArray.getBoolean(R.styleable.Ccb_Custom_generalSkin, false);
        String strOn = typedArray.getString(R.styleable.Ccb_Custom_switchOnText);
        if (!TextUtils.isEmpty(strOn)) {
            onText.setText(strOn);
        }
        String strOff = typedArray.getString(R.styleable.Ccb_Custom_switchOffText);
        if (!TextUtils.isEmpty(strOff)) {
            offText.setText(strOff);
        }
        // The defaults repeat the field initializers, so missing attributes keep the x165 by x75
        // size.
        switch_length = typedArray.getDimension(R.styleable.Ccb_Custom_switchWidth, getResources().getDimension(R.dimen.x165));
        switch_height = typedArray.getDimension(R.styleable.Ccb_Custom_switchHeight, getResources().getDimension(R.dimen.x75));
        maxMarginLeft = switch_length - getResources().getDimension(R.dimen.x75);
        // A duration of 0 places the button without a visible slide; no listener is set yet during
        // construction, so none is notified.
        if (checked) {
            showOn(0);
        }
        typedArray.recycle();
    }

    private void setupOnButtonClick() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs before the outer listener, so that listener sees the new state
                // through isChecked.
                if (!isBtnClickable) {
                    return;
                }
            	switch (status) {
                case ON:
                    showOff(duration);
                    break;
                case OFF:
                    showOn(duration);
                    break;
            }
            	if(mOnClickListener != null){
            		mOnClickListener.onClick(v);
            }

        }
        };
        switchWrap.setOnClickListener(listener);
    }

    /**
     * 将控件背景设置为可点击，本次点击不会改变开关状态
     * @param listener
     */
    public void setOnClickListenerWithoutChecked(final OnClickListenerWithoutChecked listener) {
        if (listener == null) {
            return;
        }

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This replaces the toggling listener, so taps no longer change the state or reach
                // mOnClickListener; willNextTo is the state a normal tap would give, for example
                // true while off.
                listener.onClick(v, !isChecked());
            }
        };

        switchWrap.setOnClickListener(clickListener);

    }

    /**
     * The on/off listener is told first, then the change listener with true.
     */
    private void notifyShowOn() {
        if (listener != null) {
            listener.onSwitchOn();
        }
        if (changeListener != null) {
            changeListener.onCheckedChanged(true);
        }
    }

    private void notifyShowOff() {
        if (listener != null) {
            listener.onSwitchOff();
        }
        if (changeListener != null) {
            changeListener.onCheckedChanged(false);
        }
    }

    public boolean isChecked() {
        return status == ON;
    }
    public void setBtnClickable(boolean isBtnClickable) {
        this.isBtnClickable = isBtnClickable;
    }

    /**
     * Both branches go through showOn or showOff, so asking for the current state again does
     * nothing and fires no listener.
     */
    public void setChecked(boolean isChecked, boolean hasAnim) {
        if (isChecked) {
            if (hasAnim) {
                showOn(duration);
            } else {
                showOn(0);
            }
        } else {
            if (hasAnim) {
                showOff(duration);
            } else {
                showOff(0);
            }
        }
    }

    public void setChecked(boolean isChecked) {
        setChecked(isChecked, true);
    }

    public void setLayoutParams(int width, int height) {

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Whatever size the caller asked for is replaced by the switch's own dimensions before the
        // params are applied.
        params.width = (int) (switch_length);
        params.height = (int) (switch_height);

        super.setLayoutParams(params);
    }

    @Override
    public void onSkinChange() {
        // Recolors only when the skin flag is set and the switch is on; the off background stays
        // as switch_off_shape.
        if (!isGeneralSkin) {
            return;
        }

        if (switchWrap == null) {
            return;
        }

        Drawable drawable = switchWrap.getBackground();
        if (status == ON) {
            drawable = CcbSkinColorTool.getInstance().changeDrawableColor(drawable);

            // 防止缓存
            switchWrap.setBackgroundDrawable(null);
            switchWrap.setBackgroundDrawable(drawable);
        }
    }

    private void showOn(int duration) {
    	// Returning on an unchanged state keeps listeners from firing twice and the button from
    	// sliding again.
    	if (status == ON) {
    		return;
    	}
    	
        status = ON;

        // Listeners hear of the new state before the background, labels and button change.
        notifyShowOn();
        Drawable drawable = getResources().getDrawable(R.drawable.switch_on_shape);
        if (isGeneralSkin()) {
            drawable = CcbSkinColorTool.getInstance().changeDrawableColor(drawable);
        }

        switchWrap.setBackgroundDrawable(null);
        switchWrap.setBackgroundDrawable(drawable);
        onText.setVisibility(VISIBLE);
        offText.setVisibility(INVISIBLE);
        moveRight(duration);
    }

    private void showOff(int duration) {
    	if (OFF == status) {
    		return;
    	}
    	
        status = OFF;

        notifyShowOff();
        // The off background comes straight from the resource, with no skin recoloring.
        switchWrap.setBackgroundResource(R.drawable.switch_off_shape);
        onText.setVisibility(INVISIBLE);
        offText.setVisibility(VISIBLE);
        moveLeft(duration);
    }

    private void moveLeft(int duration) {
        switchButton.setEnabled(false);
        // The button's x runs from maxMarginLeft down to minMarginLeft over duration ms; the
        // button is disabled for the move and enabled again in onAnimationEnd.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(maxMarginLeft, minMarginLeft);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) (animation.getAnimatedValue());
                switchButton.setX(value);
            }
        });
        valueAnimator.setDuration(duration).start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {

            }

            @Override public void onAnimationEnd(Animator animator) {
                switchButton.setEnabled(true);
            }

            @Override public void onAnimationCancel(Animator animator) {

            }

            @Override public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void moveRight(int duration) {
        switchButton.setEnabled(false);
        // Mirror of moveLeft: x runs from minMarginLeft up to maxMarginLeft.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(minMarginLeft, maxMarginLeft);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) (animation.getAnimatedValue());
                switchButton.setX(value);
            }
        });
        valueAnimator.setDuration(duration).start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {

            }

            @Override public void onAnimationEnd(Animator animator) {
                switchButton.setEnabled(true);
            }

            @Override public void onAnimationCancel(Animator animator) {

            }

            @Override public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 创建一个开关监听器
     * @param changeListener
     */
    public void setOnSwitchCheckedListener(OnSwitchCheckedChangeListener changeListener) {
        // Accepts null, which clears the change listener.
        this.changeListener = changeListener;
    }



    /**
     * 创建一个开关监听器
     * @param listener
     */
    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        // A null argument is ignored, so once this listener is set it cannot be cleared through
        // this method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener){
    	// The listener is stored instead of being set on this layout; the wrapper's toggling
    	// listener invokes it after each state change.
    	mOnClickListener = listener;
    }

    public interface OnSwitchCheckedListener {

        void onSwitchOn();

        void onSwitchOff();

    }

    public interface OnSwitchCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * 开关控件无论如何都不会自动修改开关状态的按钮监听器
     */
    public interface OnClickListenerWithoutChecked {
        /**
         * 监听点击事件
         * @param v 点击控件本身
         * @param willNextTo 下一次点击时会改变到什么状态，意味着这一次点击时状态未改变
         */
        void onClick(View v, boolean willNextTo);
    }
}
