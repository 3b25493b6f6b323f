package com.symetor.framework.ui.widget.CcbStickyListHeadersListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 分组吸顶列表（stickylistheaders）：分组标题点击回调带本控件，并可取吸顶标题的高度
 */
public class CcbStickyListHeadersListView extends StickyListHeadersListView {

    public CcbStickyListHeadersListView(Context context) {
        super(context);
    }

    public CcbStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
        if (listener == null) {
            super.setOnHeaderClickListener(null);
            return;
        }
        super.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,
                                      long headerId, boolean currentlySticky) {
                listener.onHeaderClick(CcbStickyListHeadersListView.this, header, itemPosition,
                        headerId, currentlySticky);
            }
        });
    }

    /** 吸顶标题的高度，没有吸顶标题时为 0 */
    public int getHeaderHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != getWrappedList() && child.getVisibility() == VISIBLE) {
                return child.getHeight();
            }
        }
        return 0;
    }

    /**
     * 分组标题点击回调
     */
    public interface OnHeaderClickListener {
        void onHeaderClick(CcbStickyListHeadersListView l, View header, int itemPosition,
                           long headerId, boolean currentlySticky);
    }
}
