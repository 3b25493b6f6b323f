/*
 * Routes a GridView's item clicks through a CcbOnItemClickListener. A plain listener is stored in
 * mOnClickListener, and a wrapper is installed that forwards ccbOnItemClick to it. A listener that
 * is already a CcbOnItemClickListener is installed directly. The audioRId argument only picks
 * which CcbOnItemClickListener constructor builds the wrapper.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.symetor.framework.ui.view.CcbOnItemClickListener;

public class CcbGridView extends GridView {
    public CcbGridView(Context context) {
        super(context);
    }

    public CcbGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Overrides the standard setter so listeners set the usual way are wrapped too, with -1
        // selecting the no-argument wrapper.
        setOnItemClickListener(listener, -1);
    }

    /**
     * 设置点击事件
     *
     * @param audioRId 为-1时使用CcbOnItemClickListener的无参构造，否则传给其构造方法
     */
    public void setOnItemClickListener(final OnItemClickListener listener, final long audioRId) {
        // step:如果本身是CcbOnItemClickListener对象，那就直接调用
        if (listener instanceof CcbOnItemClickListener) {
            // audioRId is ignored here, and mOnClickListener keeps any earlier value, but the old
            // wrapper is replaced so that value is no longer reached.
            super.setOnItemClickListener(listener);
            return;
        }

        // A null listener lands here too: the wrapper is still installed but returns without doing
        // anything on clicks.
        mOnClickListener = listener;
        // step:设置默认的CcbOnItemClickListener
        super.setOnItemClickListener(getDefaultCcbOnItemClickListener(audioRId));
    }

    // 记录真正的点击事件
    private OnItemClickListener mOnClickListener;

    /**
     * 默认的CcbOnItemClickListener
     */
    private CcbOnItemClickListener getDefaultCcbOnItemClickListener(long audioRId) {
        // step:设置默认的点击事件
        CcbOnItemClickListener clickListener = null;
        // -1 selects the no-argument constructor; any other value, including 0, is passed to
        // CcbOnItemClickListener(long).
        if (-1 == audioRId) {
            clickListener = new CcbOnItemClickListener() {
                @Override
                public void ccbOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // step:调用真正的点击事件
                    if (null == mOnClickListener) {
                        return;
                    }
                    mOnClickListener.onItemClick(parent, view, position, id);
                }
            };
        } else {
            clickListener = new CcbOnItemClickListener(audioRId) {
                @Override
                public void ccbOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // step:调用真正的点击事件
                    if (null == mOnClickListener) {
                        return;
                    }
                    mOnClickListener.onItemClick(parent, view, position, id);
                }
            };
        }
        return clickListener;
    }
}
