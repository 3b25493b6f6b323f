/*
 * Two-tab selector with a left and a right text, each with an underline. The chosen side's
 * underline takes the skin color and the other turns transparent. A tap updates the underline
 * first and then calls the listener's left or right action, while setDefaultSelect changes the
 * underline without any callback.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

/**
 * 描述：选择左右选择器<br>
 *
 */
public class CcbRadioSelect extends LinearLayout {
    public static final int SELECT_LEFT = 0;//左边选中
    public static final int SELECT_RIGHT = 1;//右边选中

    private Context mContext;

    private CcbTextView tv_left;
    private CcbTextView tv_right;
    private View line_left;
    private View line_right;
    /**
     * Starts at SELECT_LEFT, so the left underline is colored on creation.
     */
    private int currentSelect = 0;
    private RadioSelectListener listener;

    public CcbRadioSelect(Context context) {
        super(context);
        initView(context);
    }

    public CcbRadioSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CcbRadioSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the params passed to addView below set its width and
        // height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ccb_radio_select, null);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);
        line_left = view.findViewById(R.id.line_left);
        line_right = view.findViewById(R.id.line_right);
        tv_left.setOnClickListener(clickListener);
        tv_right.setOnClickListener(clickListener);
        changeStatus(currentSelect);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
    }

    /**
     * Null texts become empty. The listener replaces any earlier one and may be null, in which
     * case taps still move the underline.
     */
    public void setRadioTextAndListener(String left, String right, RadioSelectListener listener) {
        this.listener = listener;
        left = (left == null ? "" : left);
        right = (right == null ? "" : right);
        tv_left.setText(left);
        tv_right.setText(right);
    }

    /**
     * 设置默认选中
     *
     * @param select
     */
    public void setDefaultSelect(int select) {
        changeStatus(select);
    }

    public interface RadioSelectListener {
        void doLeftAction();

        void doRightAction();
    }

    /**
     * Shared by both texts; the tapped view's id picks the side.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_left) {
                changeStatus(SELECT_LEFT);
                if (listener != null) {
                    listener.doLeftAction();
                }
            } else if (id == R.id.tv_right) {
                changeStatus(SELECT_RIGHT);
                if (listener != null) {
                    listener.doRightAction();
                }
            }
        }
    };

    private void changeStatus(int select) {
        currentSelect = select;
        // Any value other than SELECT_LEFT counts as right, e.g. setDefaultSelect(5) colors the
        // right underline.
        if (select == SELECT_LEFT) {
            // The skin color is read on each call, so a later tap picks up a changed skin.
            line_left.setBackgroundColor(CcbSkinColorTool.getInstance().getSkinColor());
            line_right.setBackgroundColor(Color.TRANSPARENT);
        } else {
            line_left.setBackgroundColor(Color.TRANSPARENT);
            line_right.setBackgroundColor(CcbSkinColorTool.getInstance().getSkinColor());
        }
    }
}
