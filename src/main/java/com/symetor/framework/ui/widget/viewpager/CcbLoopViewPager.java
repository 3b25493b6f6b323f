/*
 * Shows a ViewPager whose adapter can run as an endless loop by wrapping it in
 * CcbLoopPagerAdapterWrapper. It translates between the wrapper's inner indexes and real indexes.
 * In looping mode an internal listener sits on the base pager and forwards real positions to the
 * caller's listener. When the pager rests on the first or last inner page, that listener jumps
 * without animation to the matching real page. setCurrentItem and getCurrentItem translate
 * positions the same way. Touch can be blocked by a lock flag or by canTouch. The caller's
 * listener must be set before the two-argument setAdapter, because init is what attaches the right
 * listener.
 */
package com.symetor.framework.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.common.log.MbsLogManager;

/**
 * use a ccb wrapper Adapter to implement loop
 */
public class CcbLoopViewPager extends CcbViewpager {

    private static final boolean DEFAULT_BOUNDARY_CASHING = false;

    /**
     * Set only by the two-argument setAdapter with looping on; position translation is skipped
     * while it is null.
     */
    public CcbLoopPagerAdapterWrapper mAdapter;
    private boolean isLocked;
    /**
     * Passed to the wrapper when it is created and again whenever setBoundaryCaching is called.
     */
    private boolean mBoundaryCaching = DEFAULT_BOUNDARY_CASHING;
    private boolean isLooping = false; // 默认不循环
    /**
     * The caller's listener: it receives translated real positions in looping mode, or is attached
     * directly to the base pager otherwise.
     */
    ViewPager.OnPageChangeListener mOuterPageChangeListener;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Keeps the last offset, so a boundary jump needs two zero-offset callbacks in a row.
        private float mPreviousOffset = -1;
        // Starts at -1 so the first selection is always forwarded; a repeated selection of the
        // same real page, such as after a boundary jump, is not forwarded again.
        private float mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {

            int realPosition = mAdapter.toRealPosition(position);
            if (mPreviousPosition != realPosition) {
                mPreviousPosition = realPosition;
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        	
            if (mAdapter != null) {
                int realPosition = mAdapter.toRealPosition(position);
                // Resting exactly on inner page 0 or the last inner page jumps silently to the
                // same real page; setCurrentItem maps it back through toInnerPosition.
                if (positionOffset == 0
                        && mPreviousOffset == 0
                        && (position == 0 || position == mAdapter.getCount() -1)) {
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }
            mPreviousOffset = positionOffset;
            if (mOuterPageChangeListener != null) {
                // On the last real page, the offset points past the real range. Past halfway it
                // reports page 0 with no offset, otherwise the last page with no offset. With a
                // real count of 4, position 3 and offset 0.7, the caller gets (0, 0, 0).
                if (position != mAdapter.getRealCount() -1) {
                    mOuterPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        mOuterPageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        mOuterPageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mAdapter != null) {
                // Calls the base method to get the raw inner index, since this class's override
                // returns the real one.
                int position = CcbLoopViewPager.super.getCurrentItem();
                int realPosition = mAdapter.toRealPosition(position);
                // When scrolling settles on a boundary page, it also jumps to the real page, in
                // addition to the check in onPageScrolled.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == mAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }

    };
    
    /**
     * 左右切換的事件
     */
    private boolean canTouch = true;

    public CcbLoopViewPager(Context context) {
        super(context);
        init();
    }

    public CcbLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setBoundaryCaching(boolean cache) {
        mBoundaryCaching = cache;
        if (mAdapter != null) {
            mAdapter.setBoundaryCaching(cache);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The plain overload attaches the caller's listener directly, with no position
        // translation.
        super.setOnPageChangeListener(mOuterPageChangeListener);
    }
    
    /**
     * setAdapter ,use to set whether the ViewPager is looping
     */
    public void setAdapter(PagerAdapter adapter, boolean isloop) {
    	if (isloop) {
    		mAdapter = new CcbLoopPagerAdapterWrapper(adapter);
	        mAdapter.setBoundaryCaching(mBoundaryCaching);
	        super.setAdapter(mAdapter);
	        // Inner index 1 is the first real page, whatever the looping flag is.
	        super.setCurrentItem(1, false);
    	} else {
    		super.setAdapter(adapter);
    		super.setCurrentItem(0, false);
    	}
    	// The flag is set before init so init picks the listener that matches the mode.
    	setLooping(isloop);
    	init();
    }
    

    @Override
    public PagerAdapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * Assumes one extra leading page: subtract 1, then wrap. With count 4, 0 maps to 3, 2 maps to
     * 1 and 5 maps to 0.
     */
    public static int toRealPosition(int position, int count) {
        position = position - 1;
        if (position < 0) {
            position += count;
        } else {
            position = position % count;
        }
        return position;
    }

    @Override
    public int getCurrentItem() {
        if (mAdapter != null) {
            return mAdapter.toRealPosition(super.getCurrentItem());
        }
        return super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Exceptions from translation or from the base pager are logged and swallowed, leaving the
        // page unchanged.
        try {
	    	if (isLooping()) {
		        int realItem = mAdapter.toInnerPosition(item);
		        super.setCurrentItem(realItem, smoothScroll);
	    	} else {
	    		super.setCurrentItem(item, smoothScroll);
	    	}
        } catch (Exception e) {
        	MbsLogManager.logE("Exception==" + e.toString());
        }
    }

    @Override
    public void setCurrentItem(int item) {
    	try {
	        // Scrolls smoothly only when the real current page differs from the requested one.
	        if (getCurrentItem() != item) {
	            setCurrentItem(item, true);
	        }
    	} catch (Exception e) {
    		MbsLogManager.logE("Exception==" + e.toString());
    	}
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stores the listener; init decides whether it goes on the base pager directly.
        mOuterPageChangeListener = listener;
    }

    private void init() {

    	if (isLooping()) {
    		super.setOnPageChangeListener(onPageChangeListener);
    	} else {
    		super.setOnPageChangeListener(mOuterPageChangeListener);
    	}

        // Each init also clears the lock.
        isLocked = false;
    }

    public boolean isCanTouch() {
		return canTouch;
	}

	public void setCanTouch(boolean canSwitch) {
		this.canTouch = canSwitch;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked pager, or one with canTouch false, returns false for every event; otherwise the
        // base pager handles the event.
        return !isLocked ? (isCanTouch() ? super.onTouchEvent(event) : isCanTouch()) : false;
    }

    public void toggleLock() {
        isLocked = !isLocked;
    }

    boolean isLocked() {
        return isLocked;
    }

    void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			// An IllegalArgumentException from the base interception is printed and treated as no
			// interception.
			return !isLocked ? (isCanTouch() ? super.onInterceptTouchEvent(event) : isCanTouch()) : false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // 高度不确定时，以最高的子视图高度作为精确高度
        if (MeasureSpec.EXACTLY != mode) {
        	int childCount = this.getChildCount();  
            int maxChildHeight = 0;  
              
            for (int i = 0; i < childCount; i++) {  
                View childView = this.getChildAt(i);  
                childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(  
                        0, MeasureSpec.UNSPECIFIED));  
                int childHeight = childView.getMeasuredHeight();  
                if (childHeight > maxChildHeight) {  
                    maxChildHeight = childHeight;  
                }
            }
            
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
        }
            
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * 返回是否循环
     */
    public boolean isLooping() {
    	return isLooping;
    }
    
    /**
     * 是否无限循环
     */
    public void setLooping(boolean isloop) {
    	// Only stores the flag; which listener the base pager gets changes only when init next
    	// runs.
    	this.isLooping = isloop;
    }
}
