/*
 * Turns a ListView into one wheel column of CcbScrollSelector. While scrolling, each visible row
 * is sized to the selector's item height and scaled by its distance from the middle of the second
 * row. When scrolling stops, the list snaps to a whole row at the top and the row below it becomes
 * the selection, reported through OnSelectionChangeListener only when it changes. Taps scroll the
 * tapped row into that selection slot. Row height flows both ways: on a window focus change the
 * first row's height goes to the selector, which may call resetItemHeight back, so setSelector
 * must precede scrolling and focus changes.
 */
package com.symetor.framework.ui.component.scrollselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class CcbScrollSelectListView extends ListView {

    private CcbScrollSelector selector;
    private OnSelectionChangeListener selectionChangeListener;

    /**
     * Adapter position last reported as selected; -1 means none yet. The owning selector sets it
     * back to -1 so that the next idle scroll reports even an unchanged row.
     */
    volatile int curPosition = -1;

    private float centerY = 0;
    private float currentItemHeight = 0;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Starts as the index of the first visible row and becomes the row that is snapped
                // to the top.
                int invisibleItemCount = getFirstVisiblePosition();
                if (getChildCount() == 0) {
                    return;
                }
                View firstItem = getChildAt(0);
                if (firstItem != null) {
                    // If more than half of the top row has scrolled off, the next row becomes the
                    // top one: with an item height of 100 and a bottom edge at 40, position 4
                    // becomes 5.
                    if (firstItem.getBottom() < selector.getItemHeight() / 2) {
                        invisibleItemCount++;
                        final int finalFirstVisiblePosition = invisibleItemCount;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                smoothScrollToPositionFromTop(finalFirstVisiblePosition, 0);
                            }
                        });
                    }
                }
                final int finalFirstVisiblePosition = invisibleItemCount;
                // The selected row is the one below the top row, matching the scaling centre at
                // 1.5 item heights, so a top row of 5 selects 6.
                int selectedPosition = finalFirstVisiblePosition + 1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToPosition(finalFirstVisiblePosition);
                    }
                });

                if (selectionChangeListener != null && selectedPosition != curPosition) {
                    curPosition = selectedPosition;
                    selectionChangeListener.onSelectionChange(curPosition, getAdapter().getItem(curPosition));
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (selector == null) {
                return;
            }
            // Centre of the second row: an item height of 100 gives 150. A zero height means
            // nothing was measured yet, so no scaling happens.
            centerY = 3 * selector.getItemHeight() / 2;
            if (centerY <= 0) {
                return;
            }
            float scale;
            for (int i = 0; i < visibleItemCount; i++) {
                View child = getChildAt(i);
                float itemCenterY = child.getBottom() - child.getHeight() / 2;
                // Scale falls linearly with distance from that centre and bottoms out at 0.85: an
                // item centre at 150 gives 1, at 165 gives 0.9, and at 250 gives 0.33, clamped to
                // 0.85.
                scale = 1f - Math.abs(centerY - itemCenterY) / centerY;
                if (scale < 0.85) {
                    scale = 0.85f;
                }
                child.setScaleX(scale);
                child.setScaleY(scale);
                // A row tagged last is stretched to the list height minus two item heights, so 500
                // minus 200 gives 300. Layout params are reset only on change, since
                // setLayoutParams requests a new layout.
                if ("last".equals(child.getTag())) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    int h = getHeight() - ((int) selector.getItemHeight()) * 2;
                    if (params.height != h) {
                        params.height = h;
                        child.setLayoutParams(params);
                    }
                } else {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    int h= (int) selector.getItemHeight();
                    if (params.height != h) {
                        params.height = h;
                        child.setLayoutParams(params);
                    }
                }
            }
        }
    };

    public CcbScrollSelectListView(Context context) {
        super(context);
        init(context);
    }

    public CcbScrollSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CcbScrollSelectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnScrollListener(scrollListener);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Fully transparent rows ignore taps.
                if (view.getAlpha()==0f) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls the row above the tapped one to the top so that the tapped row
                        // lands in the selection slot; tapping the current selection does nothing.
                        if (position > curPosition) {
                            smoothScrollToPositionFromTop(position - 1, -5, 300);
                        } else if (position < curPosition) {
                            smoothScrollToPositionFromTop(position - 1, 0, 700);
                        }
                    }
                });
            }
        });
    }

    void setSelector(CcbScrollSelector selector) {
        this.selector = selector;
    }

    public void setSelectionChangeListener(OnSelectionChangeListener selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        reset();
    }

    /**
     * Hands the measured height of the first row to the selector, which accepts it at most twice
     * per bind and may then call resetItemHeight on both columns.
     */
    private void reset() {
        if (getChildCount() > 0) {
            currentItemHeight = getChildAt(0).getHeight();
            selector.setItemHeight(currentItemHeight);
        }
    }

    /**
     * Resizes rows to the selector's height and scales them by its ratio to the measured height:
     * measured 80 against 100 gives 1.25. An unmeasured height of 0 gives a scale of 1.
     */
    public void resetItemHeight() {
        float itemHeight = selector.getItemHeight();
        if (currentItemHeight == itemHeight) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = (int) itemHeight;
            child.setLayoutParams(params);
            float scale = currentItemHeight > 0 ? itemHeight / currentItemHeight : 1f;
            if (scale < 0) {
                scale = 0;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    interface OnSelectionChangeListener {
        void onSelectionChange(int position, Object item);
    }
}
