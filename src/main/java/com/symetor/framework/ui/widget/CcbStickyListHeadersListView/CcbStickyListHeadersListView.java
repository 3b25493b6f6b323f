/*
 * ListView that groups rows by the header id from a CcbStickyListHeadersAdapter. setAdapter wraps
 * such an adapter in SectionAdapter, which stacks the group header above the first row of each
 * group inside a vertical SectionRow; any other adapter is passed through and the sticky behavior
 * stays off. After the children draw, dispatchDraw asks the adapter for the header of the first
 * visible position, paints it at the top padding and records mHeader and mHeaderPosition.
 * dispatchTouchEvent reads those fields to treat a gesture that starts on the painted header as a
 * header click, so clicks depend on a prior draw.
 */
package com.symetor.framework.ui.widget.CcbStickyListHeadersListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组吸顶列表：每组第一项上方显示该组的标题，列表顶部始终显示当前组的标题。
 * 适配器为 CcbStickyListHeadersAdapter 时按 getHeaderId 分组，列表位置与适配器位置一致。
 */
public class CcbStickyListHeadersListView extends ListView {

    /**
     * Null whenever the current adapter is not a sticky adapter; mHeaderPosition then stays -1,
     * which turns off the pinned header and header clicks.
     */
    private CcbStickyListHeadersAdapter mAdapter;

    private OnHeaderClickListener mOnHeaderClickListener;

    /** 吸顶标题 */
    private View mHeader;

    /** 吸顶标题所属的列表位置，无时为 -1 */
    private int mHeaderPosition = -1;

    /**
     * Decided on ACTION_DOWN only, so every later event of that gesture follows where it began.
     */
    private boolean mHeaderTouched;

    public CcbStickyListHeadersListView(Context context) {
        super(context);
    }

    public CcbStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Dropping the old header keeps the next draw from passing the previous adapter's view to
        // the new adapter as a reusable view.
        mHeader = null;
        mHeaderPosition = -1;
        if (adapter instanceof CcbStickyListHeadersAdapter) {
            mAdapter = (CcbStickyListHeadersAdapter) adapter;
            super.setAdapter(new SectionAdapter(mAdapter));
        } else {
            mAdapter = null;
            super.setAdapter(adapter);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    /** 吸顶标题的高度，没有吸顶标题时为 0 */
    public int getHeaderHeight() {
        // 0 before the first draw, after a reset, or while no pinned header is shown.
        return mHeader == null || mHeaderPosition < 0 ? 0 : mHeader.getMeasuredHeight();
    }

    private boolean isSectionStart(int position) {
        // Position 0 always starts a group; header ids 1, 1, 2 make positions 0 and 2 group
        // starts. This needs mAdapter set, which holds wherever a SectionAdapter exists.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Converts to an adapter position. With one addHeaderView header and the list at the top,
        // 0 − 1 = −1, so no pinned header is drawn until that header scrolls off.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mAdapter == null || getChildCount() == 0 || position < 0 || position >= mAdapter.getCount()) {
            mHeaderPosition = -1;
            return;
        }
        // Passing mHeader back lets the adapter rebind the same view on each frame instead of
        // building a new one.
        mHeader = mAdapter.getHeaderView(position, mHeader, this);
        mHeaderPosition = position;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width is fixed to the content width and the height is left unspecified, so the
        // header keeps its own height, which getHeaderHeight then reports.
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());
        canvas.save();
        // The header is laid out at the origin and shifted by the padding here, so it paints over
        // the top rows inside the padded area.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mHeader.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With paddingTop 0 and a 40 px header, only y < 40 counts; without a listener the header
        // never takes touches.
        boolean onHeader = mOnHeaderClickListener != null && mHeaderPosition >= 0
                && ev.getY() < getPaddingTop() + getHeaderHeight();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mHeaderTouched = onHeader;
        }
        // A gesture that began on the pinned header is consumed entirely, so the row beneath never
        // scrolls or clicks; the click fires only if the finger lifts while still on the header.
        if (mHeaderTouched) {
            if (ev.getAction() == MotionEvent.ACTION_UP && onHeader) {
                mOnHeaderClickListener.onHeaderClick(this, mHeader, mHeaderPosition,
                        mAdapter.getHeaderId(mHeaderPosition), true);
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mHeaderTouched = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 分组标题点击回调
     */
    public interface OnHeaderClickListener {
        /**
         * currentlySticky is true from the pinned header and false from a header tapped inside the
         * list.
         */
        void onHeaderClick(CcbStickyListHeadersListView l, View header, int itemPosition,
                           long headerId, boolean currentlySticky);
    }

    /** 一行：组的第一项带标题 */
    private static class SectionRow extends LinearLayout {
        /**
         * Kept on the row so getView can hand them back to the delegate as reusable views.
         */
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    /** 把每组第一项与其标题合成一行的适配器 */
    private class SectionAdapter extends BaseAdapter {

        private final CcbStickyListHeadersAdapter mDelegate;

        SectionAdapter(CcbStickyListHeadersAdapter delegate) {
            mDelegate = delegate;
            // Forwarding the delegate's change notices makes the list refresh when the wrapped
            // data changes.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(parent.getContext());
            // Detaching first lets the same header and item views be added again, since a view
            // that already has a parent cannot be added to another.
            row.removeAllViews();
            // A recycled row that no longer starts a group keeps its old header in row.header for
            // reuse but does not show it.
            row.item = mDelegate.getView(position, row.item, row);
            if (isSectionStart(position)) {
                final View header = mDelegate.getHeaderView(position, row.header, row);
                row.header = header;
                // The listener captures this row's position and reports currentlySticky as false.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnHeaderClickListener != null) {
                            mOnHeaderClickListener.onHeaderClick(CcbStickyListHeadersListView.this, header,
                                    position, mDelegate.getHeaderId(position), false);
                        }
                    }
                });
                row.addView(header);
            }
            row.addView(row.item);
            return row;
        }
    }
}
