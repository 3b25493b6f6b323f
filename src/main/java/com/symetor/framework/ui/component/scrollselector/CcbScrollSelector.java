/*
 * Pairs two CcbScrollSelectListView columns into a two-level picker, with cover views sized to one
 * row. In linked mode a change of the left row clears the right choice and asks the right adapter
 * to reload for that row. The right column then moves to its default index once the adapter calls
 * back. Every change of either column calls OnSelectListener with both current objects. Item
 * height is measured by the columns after focus changes and accepted at most twice per bind, and
 * the second accepted call applies the default selections. bind resets those counters and installs
 * the adapters, so defaults apply only to measurements taken after it.
 */
package com.symetor.framework.ui.component.scrollselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symetor.cloudauthentication.R;

public class CcbScrollSelector extends FrameLayout {

    private CcbScrollSelectListView leftListView;
    private CcbScrollSelectListView rightListView;

    private View topCover;
    private View middleCover;
    private OnSelectListener selectListener;
    private boolean interacted;
    /**
     * Read from XML in init; the setters ignore negative values and keep the earlier index.
     */
    private int leftDefaultSelectedIndex;
    private int rightDefaultSelectedIndex;

    private CcbScrollSelectorAdapter leftAdapter;
    private CcbScrollSelectorAdapter rightAdapter;

    private float itemHeight = 0;
    private int visibleItemCount = 0;
    /**
     * Number of setItemHeight calls taken since the last bind; capped at two.
     */
    private int setHeightTimes = 0;

    /**
     * Latest object of each column, passed together to OnSelectListener; either may be null before
     * its column reports.
     */
    private volatile Object leftSelectedObject;
    private volatile Object rightSelectedObject;

    private CcbScrollSelectListView.OnSelectionChangeListener leftSelectionChangeListener = new CcbScrollSelectListView.OnSelectionChangeListener() {
        @Override
        public void onSelectionChange(final int position, Object object) {
            leftSelectedObject = object;
            // When linked, a new left row clears the right choice and resets the right column's
            // reported position to -1 so it reports again. It then lets the right adapter reload
            // for the left position.
            if (interacted) {
                rightSelectedObject = null;
                rightListView.curPosition = -1;
                if (rightAdapter != null) {
                    rightAdapter.onParentSelectionChanged(position, new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            // Runs when the right adapter calls the observer back. The item one
                            // below the top row is the selected one: with 10 items and a default
                            // of 2, item 3 is selected and row 2 goes to the top. If the default
                            // does not fit, row 0 goes to the top and item 1 is selected when
                            // there are at least two items; a single item leaves the right choice
                            // null.
                            int count = rightAdapter.getCount();
                            if (count > 0) {
                                int finalIndex = 0;
                                if (rightDefaultSelectedIndex < count - 1) {
                                    rightSelectedObject = rightAdapter.getItem(rightDefaultSelectedIndex + 1);
                                    finalIndex = rightDefaultSelectedIndex;
                                } else if (rightAdapter.getCount() > 1) {
                                    rightSelectedObject = rightAdapter.getItem(1);
                                }
                                // setSelection jumps at once, while the posted smooth scroll runs
                                // on a later pass of the UI thread.
                                rightListView.setSelection(finalIndex);
                                final int finalIndex2 = finalIndex;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rightListView.smoothScrollToPositionFromTop(finalIndex2, 0, 300);
                                    }
                                });
                            }
                        }
                    });
                }
            }
            // Fires on every left change, so rightObject may be null here right after a linked
            // reset.
            if (selectListener != null) {
                selectListener.onSelect(leftSelectedObject, rightSelectedObject);
            }
        }
    };

    public CcbScrollSelector(Context context) {
        super(context);
        init(context, null);
    }

    public CcbScrollSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CcbScrollSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout must supply the cover_top, cover_middle, parent and child views; parent is
        // the left column and child the right.
        inflate(context, R.layout.f01_scroll_selector, this);
        topCover = findViewById(R.id.cover_top);
        middleCover = findViewById(R.id.cover_middle);
        leftListView = findViewById(R.id.parent);
        rightListView = findViewById(R.id.child);

        // Missing attributes default to linked mode and index 0 for both columns; the array is
        // recycled even if reading fails.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CcbScrollSelector);

        try {
            setInteracted(array.getBoolean(R.styleable.CcbScrollSelector_interacted, true));
            setLeftDefaultSelectedIndex(array.getInt(R.styleable.CcbScrollSelector_left_default_selected_index, 0));
            setRightDefaultSelectedIndex(array.getInt(R.styleable.CcbScrollSelector_right_default_selected_index, 0));
        } finally {
            array.recycle();
        }

        leftListView.setSelector(this);
        leftListView.setSelectionChangeListener(leftSelectionChangeListener);

        rightListView.setSelector(this);
        rightListView.setSelectionChangeListener(new CcbScrollSelectListView.OnSelectionChangeListener() {
            @Override
            public void onSelectionChange(int position, Object object) {
                rightSelectedObject = object;
                if (selectListener != null) {
                    selectListener.onSelect(leftSelectedObject, rightSelectedObject);
                }
            }
        });
    }

    /**
     * Resets the height state so that the next two setItemHeight calls are taken again and the
     * default selections are reapplied; selected objects are not cleared.
     */
    public void bind(CcbScrollSelectorAdapter leftAdapter, CcbScrollSelectorAdapter rightAdapter, OnSelectListener selectListener) {
        itemHeight = 0;
        visibleItemCount = 0;
        setHeightTimes = 0;
        this.leftAdapter = leftAdapter;
        this.rightAdapter = rightAdapter;
        this.selectListener = selectListener;
        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
    }

    public synchronized float getItemHeight() {
        return itemHeight;
    }

    public synchronized void setItemHeight(float itemHeight) {

        // Later calls are ignored until bind resets the counter.
        if (setHeightTimes >= 2) {
            return;
        }
        setHeightTimes++;

        // The height only grows; both covers take one row's height.
        if (this.itemHeight < itemHeight) {
            this.itemHeight = itemHeight;
            ViewGroup.LayoutParams params = topCover.getLayoutParams();
            params.height = (int) itemHeight;
            topCover.setLayoutParams(params);

            params = middleCover.getLayoutParams();
            params.height = (int) itemHeight;
            middleCover.setLayoutParams(params);

            // Visible rows round up: a height of 500 with rows of 120 gives 4 and a remainder of
            // 20, so 5.
            int offset = getHeight() % (int) itemHeight;
            visibleItemCount = (int) (getHeight() / itemHeight);
            visibleItemCount = offset != 0 ? visibleItemCount + 1 : visibleItemCount;
            leftListView.resetItemHeight();
            rightListView.resetItemHeight();
        }

        // Defaults apply only on the second accepted call, and only if at least one item follows
        // the index: 5 items allow an index of at most 3.
        if (setHeightTimes == 2 && leftDefaultSelectedIndex >= 0 && leftAdapter != null && leftAdapter.getCount() - 1 > leftDefaultSelectedIndex) {
            leftListView.setSelection(leftDefaultSelectedIndex);

            // With exactly three items the left listener is called directly for position 1 instead
            // of posting a scroll.
            if (leftAdapter.getCount() == 3) {
                leftSelectionChangeListener.onSelectionChange(1, leftAdapter.getItem(1));
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        leftListView.smoothScrollToPositionFromTop(leftDefaultSelectedIndex, -1, 300);
                    }
                });
            }

            // Unlinked columns set the right default here; linked ones set it in the left
            // listener's observer.
            if (!interacted) {
                if (rightDefaultSelectedIndex >= 0 && rightAdapter != null && rightAdapter.getCount() - 1 > rightDefaultSelectedIndex) {

                    rightListView.setSelection(rightDefaultSelectedIndex);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            rightListView.smoothScrollToPositionFromTop(rightDefaultSelectedIndex, 0, 300);
                        }
                    });
                }
            }
        }
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }


    public void setInteracted(boolean interacted) {
        this.interacted = interacted;
    }

    /**
     * Negative values are ignored and the previous index stays.
     */
    public void setLeftDefaultSelectedIndex(int leftDefaultSelectedIndex) {
        if (leftDefaultSelectedIndex >= 0) {
            this.leftDefaultSelectedIndex = leftDefaultSelectedIndex;
        }
    }

    public void setRightDefaultSelectedIndex(int rightDefaultSelectedIndex) {
        if (rightDefaultSelectedIndex >= 0) {
            this.rightDefaultSelectedIndex = rightDefaultSelectedIndex;
        }
    }

    public interface OnSelectListener {

        void onSelect(Object leftObject, Object rightObject);
    }
}
