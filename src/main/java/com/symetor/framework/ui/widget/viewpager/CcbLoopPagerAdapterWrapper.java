/*
 * Wraps a PagerAdapter so a ViewPager sees the real pages plus one extra at each end, with inner
 * positions running from 0 to count+1. Each create and destroy call maps its inner position to a
 * real one with toRealPosition before reaching the wrapped adapter. With boundary caching on,
 * destroyItem keeps the objects at inner positions 1 and count instead of destroying them.
 * instantiateItem returns a kept object when the same inner position is asked for again, and
 * notifyDataSetChanged empties that store.
 */
package com.symetor.framework.ui.widget.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 循环翻页的适配器：在真实页前后各加一页（最后一页、第一页的副本），
 * 内部位置 0 与 count+1 对应真实的最后一页与第一页。
 * 开启边界缓存时，边界页销毁后留作副本再用，避免重复创建。
 */
public class CcbLoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter mAdapter;

    private boolean mBoundaryCaching;

    /** 按内部位置缓存的边界页 */
    private final SparseArray<Object> mToDestroy = new SparseArray<Object>();

    public CcbLoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
    }

    @Override
    public void notifyDataSetChanged() {
        // Kept objects are forgotten, so pages built after a data change come fresh from the
        // wrapped adapter.
        mToDestroy.clear();
        super.notifyDataSetChanged();
    }

    /** 内部位置转真实位置 */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        // With 3 real pages, inner 0 gives −1 % 3 = −1, then +3 → 2; inner 4 gives 0; inner 2
        // gives 1. An empty adapter returns 0 before the modulo by zero.
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    /** 真实位置转内部位置 */
    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private int getRealFirstPosition() {
        return 1;
    }

    private int getRealLastPosition() {
        return getRealFirstPosition() + getRealCount() - 1;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + 2;
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (mBoundaryCaching) {
            // Keyed by inner position, so a page kept at 1 is returned only for 1, never for its
            // copy at count+1.
            Object cached = mToDestroy.get(position);
            if (cached != null) {
                mToDestroy.remove(position);
                return cached;
            }
        }
        return mAdapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realFirst = getRealFirstPosition();
        int realLast = getRealLastPosition();
        int realPosition = toRealPosition(position);
        // Only inner positions 1 and count are kept; with one or more real pages, the copies at 0
        // and count+1 go to the wrapped adapter's destroyItem.
        if (mBoundaryCaching && (position == realFirst || position == realLast)) {
            mToDestroy.put(position, object);
        } else {
            mAdapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }
}
