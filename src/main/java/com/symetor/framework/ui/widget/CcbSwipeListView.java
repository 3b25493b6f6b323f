/*
 * A ListView whose rows can be dragged left to reveal a strip of mRightViewWidth pixels on their
 * right, then snap open or shut. onInterceptTouchEvent records the down point and the row under
 * it, and keeps the row of the previous gesture in mPreItemView. onTouchEvent fixes the drag
 * direction once per gesture, scrolls the row's content by hand and, on release, chooses to show
 * or hide it. showRight and hiddenRight post to a per-view MoveHandler from mMoveHandlers, which
 * scrolls the row in timed steps. mIsShown tracks whether a row was left open, so the next touch
 * on another row or on its left area closes it first.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
        <com.symetor.framework.ui.widget.CcbSwipeListView android:id="@+id/lv"
            android:layout_width="match_parent"
            android:layout_height="wrap_content"
            android:layout_margin="@dimen/x50"
            android:divider="@color/gray"
            android:dividerHeight="@dimen/y2"
            >

        </com.symetor.framework.ui.widget.CcbSwipeListView>

        1.可以设置右边view的宽度:rightViewWidth;
        2.在子view调我的滑动方法时需注意滑动距离为负数;
 */
public class CcbSwipeListView extends ListView{
    /**
     * Down point of the current gesture; every move and release in both touch methods is measured
     * from it.
     */
    private float mFirstX;
    private float mFirstY;
    /**
     * Set true when showRight posts an opening scroll and false when hiddenRight posts a closing
     * one; it does not record which row, so the code pairs it with mPreItemView.
     */
    private boolean mIsShown;
    private int mRightViewWidth = 300;      // 此处根据实际需求自己指定，单位 -- Px
    /**
     * true--横向, false--竖向
     */
    private Boolean mIsHorizontal;
    /**
     * Row under the latest down event, or null when the down hit no row; a difference from
     * mPreItemView means the user touched another row than last time.
     */
    private View mCurrentItemView;
    private View mPreItemView;
    private final int mDuration = 100;          //动画时长参数，参数越大每步位移越小
    /**
     * Delay in milliseconds between scroll steps; with mDuration at 100, each step covers a tenth
     * of the distance, so a full move takes about ten steps.
     */
    private final int mDurationStep = 10;
    /**
     * One MoveHandler per row view, reused so that a new animation on the same row cancels the old
     * one's pending steps.
     */
    private final Map<View, MoveHandler> mMoveHandlers = new HashMap<View, MoveHandler>();
    
    /**
     * 是否允许底部 FooterView 滑动
     */
    private boolean mIsFooterCanSwipe = false;
    /**
     * 是否允许头部 HeaderView 滑动
     */
    private boolean mIsHeaderCanSwipe = false;

    public CcbSwipeListView(Context context) {
        super(context);
    }

    public CcbSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CcbSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Clearing the direction here lets onTouchEvent decide afresh for this gesture.
            mIsHorizontal = null;
            mFirstX = x;
            mFirstY = y;
            
            int motionPosition = pointToPosition((int) mFirstX, (int) mFirstY);
            if (motionPosition >= 0) {
                // getChildAt indexes only on-screen children, so the adapter position is shifted
                // by the first visible position.
                View currentItemView = getChildAt(motionPosition - getFirstVisiblePosition());
                mPreItemView = mCurrentItemView;
                mCurrentItemView = currentItemView;
            } else {
                mPreItemView = mCurrentItemView;
                mCurrentItemView = null;
            }
            break;
            
        case MotionEvent.ACTION_MOVE:
            float dx = x - mFirstX;
            float dy = y - mFirstY;
            // Once the finger has moved at least 5 pixels on both axes, the list takes the gesture
            // from its children, so later moves reach onTouchEvent.
            if (Math.abs(dx) >= 5  && Math.abs(dy) >= 5) {
                return true;
            }
            break;
            
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // With a list width of 1080 and a strip of 300, any release with x below 780 counts as
            // a hit on the row's left area.
            boolean hit = isHitCurItemLeft(x);
            if (mIsShown && 
                    ((mPreItemView != mCurrentItemView ) || hit)) {            // 已经显示了一个Item：点击其它Item或点击左侧区域时收回
                System.out.println("1---> hiddenRight");
                hiddenRight(mPreItemView);
            }
            
            break;
        }
        
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        
        // Touches that started on a header or footer row get plain ListView handling unless those
        // rows are allowed to swipe.
        if (!judgeFooterView(mFirstX, mFirstY) || !judgeHeaderView(mFirstX, mFirstY)) {
            return super.onTouchEvent(ev);
        }
        
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            float dx = x - mFirstX;
            float dy = y - mFirstY;
            
            if ((mIsHorizontal == null) && !judgeScrollDirection(dx, dy)) {     // 暂未确定滑动方向 并且不是明显的滚动事件，往下走
                return super.onTouchEvent(ev);
            }
            
            // Reached only after judgeScrollDirection has set the direction, so the value is not
            // null here.
            if (mIsHorizontal) {
                if (mIsShown && mPreItemView != mCurrentItemView) {     // 如果已经显示的不是当前的视图，则隐藏其它视图，这里考虑同一个视图再次响应滑动事件的场景
                    hiddenRight(mPreItemView);
                }
                if (mIsShown && mPreItemView == mCurrentItemView) {     // 当前View已经显示，另一次滑动
                    // An open row already sits at scroll mRightViewWidth, so the drag is shifted
                    // by that amount: with a strip of 300, dragging right by 50 gives dx -250 and
                    // the row scrolls to 250.
                    dx = dx - mRightViewWidth;
                }

                // Only drags within the strip width move the row; for example dx -120 scrolls the
                // content 120 pixels left, while drags past the strip or to the right leave it in
                // place. Returning true keeps the list itself from scrolling.
                if ((dx < 0) && (dx > -mRightViewWidth) ) {
                    if (mCurrentItemView != null) {
                        mCurrentItemView.scrollTo(-(int)dx, 0);
                    }
                }
                
                return true;
            } else {            // 非左右滑动时
                // A vertical scroll closes any open row and then falls through to normal list
                // scrolling.
                if (mIsShown) {
                    hiddenRight(mPreItemView);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:         // 手指滑动时：根据情况决定如何响应滑动
            clearPressedState();

            // The open row is closed first; on a horizontal release showRight may reopen the
            // current row right after.
            if (mIsShown) {     // 当前已经显示过了，收回
                hiddenRight(mPreItemView);
            }

            if ((mIsHorizontal != null ) && mIsHorizontal) {
                float direction = mFirstX - x;
                
                // Half the strip is the threshold: with a strip of 300, a leftward travel of more
                // than 150 pixels opens the row, and anything less scrolls it back to 0.
                if (direction  > mRightViewWidth / 2) {     // 滑动位移超过了一半，展开
                    showRight(mCurrentItemView);

                } else {        // 有效滑动，但是滑动的距离不够
                    hiddenRight(mCurrentItemView);
                }
                
                // The cancel copy is passed to ListView so that it drops its pending press or
                // click on the row.
                MotionEvent cancelEvent = MotionEvent.obtain(ev);  
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);     // 屏蔽 item 的其它操作  
                super.onTouchEvent(cancelEvent);
                
                return true;        // 拦截事件
            } else {            // 非滑动方向
                break;
            }
        }
        
        return super.onTouchEvent(ev);
    }
    
    /**
     * True when x lies left of where the strip begins, measuring the strip from the list's right
     * edge.
     */
    private boolean isHitCurItemLeft(float x) {
        int curViewWidth = this.getWidth();
        int rightViewWith = mRightViewWidth;
        return x < (curViewWidth - rightViewWith);
    }
    
    /**
     * Sets the direction only when one axis has moved more than 30 pixels and more than twice the
     * other; dx 40 with dy 15 counts as horizontal, while dx 40 with dy 25 decides nothing and
     * returns false.
     */
    private boolean judgeScrollDirection(float dx, float dy) {
        boolean result = false;
        
        if (( Math.abs(dx) > 30)
                && ( Math.abs(dx) > Math.abs(dy) * 2)) {
            result = true;
            mIsHorizontal =  true;
        } else if (( Math.abs(dy) > 30)
                && ( Math.abs(dy) > Math.abs(dx) * 2)) {                // 偏向于y轴滑动
            result = true;
            mIsHorizontal =  false;
        }
        
        return result;
    }
    
    /**
     * False only for a touch on a footer position while footers may not swipe; a touch on no row
     * gives position -1 and passes.
     */
    private boolean judgeFooterView(float x, float y){
    	if(mIsFooterCanSwipe){
    		return true;
    	}
        int motionPosition = pointToPosition((int) x, (int) y);
        return motionPosition < this.getCount() - this.getFooterViewsCount();
    }
    
    /**
     * False only for a touch on one of the header positions while headers may not swipe; a touch
     * on no row passes.
     */
    private boolean judgeHeaderView(float x, float y){
    	if(mIsHeaderCanSwipe){
    		return true;
    	}
        int motionPosition = pointToPosition((int) x, (int) y);
        return motionPosition < 0 || motionPosition >= this.getHeaderViewsCount();
    }

    /**
     * Clears the pressed look on both the row and the list, since the release is consumed as a
     * swipe rather than a tap.
     */
    private void clearPressedState() {
        if (mCurrentItemView != null) {
            mCurrentItemView.setPressed(false);
        }
        setPressed(false);
        refreshDrawableState();
    }

    /**
     * An existing handler has its queued steps dropped and its state reset, so the next message
     * starts a new animation from the row's current scroll; the put restores the entry that
     * animatioOver removed.
     */
    private MoveHandler obtainMoveHandler(View view) {
        MoveHandler handler = mMoveHandlers.get(view);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.animatioOver();
        } else {
            handler = new MoveHandler();
        }
        mMoveHandlers.put(view, handler);
        return handler;
    }

    /**
     * Posts the first message of an opening animation, from the row's current scroll to the strip
     * width; mIsShown is set at once, before any step runs.
     */
    private void showRight(View view) {
        if (view == null) {
            return ;
        }
        
        Message msg = obtainMoveHandler(view).obtainMessage();
        msg.obj = view;

        msg.arg1 =  view.getScrollX();          // 起点
        msg.arg2 = mRightViewWidth;         // 终点
        
        msg.sendToTarget();
        mIsShown = true;
        
    }

    /**
     * Same as showRight, but the target scroll is 0, which closes the row.
     */
    private void hiddenRight(View view) {
        if (view == null) {
            return ;
        }
        
        Message msg = obtainMoveHandler(view).obtainMessage();
        msg.obj = view;

        msg.arg1 = view.getScrollX();       // 起点
        msg.arg2 = 0;                       // 终点
        
        msg.sendToTarget();
        mIsShown = false;
        
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }
    /**
     * Takes effect on the next touch: the drag limit, the open position, the open threshold and
     * the left-area test all read this value.
     */
    public void setRightViewWidth(int mRightViewWidth) {
        this.mRightViewWidth = mRightViewWidth;
    }
    
    /**
     * 设置底部视图是否允许滑动
     * @param isCan
     */
    public void setFooterViewCanSwipe(boolean isCan) {
    	mIsFooterCanSwipe = isCan;
    }
    
    /**
     * 设置头部视图是否允许滑动
     * @param isCan
     */
    public void setHeaderViewCanSwipe(boolean isCan) {
    	mIsHeaderCanSwipe = isCan;
    }
    
    /**
     * 设置头部和底部视图是否允许滑动
     * @param isFooterCan
     * @param isHeaderCan
     */
    public void setFooterAndHeaderCanSwipe(boolean isFooterCan, boolean isHeaderCan) {
    	mIsHeaderCanSwipe = isHeaderCan;
    	mIsFooterCanSwipe = isFooterCan;
    }

    /**
     * Scrolls one row step by step on the thread that created it. The first message carries the
     * view and the start and end scroll; later empty messages continue from the stored fields
     * while stepX is non-zero.
     */
    class MoveHandler extends Handler {
        int stepX = 0;
        View view;
        int fromX;
        int toX;
        private boolean mIsInAnimation = false;			// 动画进行中时，新的消息不会响应
        
        /**
         * Resets the handler so that the next message is read as a fresh start, and removes it
         * from mMoveHandlers.
         */
        private void animatioOver() {
            mIsInAnimation = false;
            stepX = 0;
            mMoveHandlers.remove(view);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
             
            boolean isFinish = false;
            if (stepX == 0) {
                if (mIsInAnimation) {               //已经开始 下次直接返回
                    return;
                }
                
                mIsInAnimation = true;
                view = (View) msg.obj;
                fromX = msg.arg1;
                toX = msg.arg2;
                // Each step is a tenth of the distance: going from 0 to 300 gives stepX 30,
                // reached in ten steps 10 ms apart, and going from 300 to 0 gives -30.
                stepX = (int) ((toX - fromX) * mDurationStep * 1.0 / mDuration);
                if (stepX < 0 && stepX > -1) {
                    stepX = -1;
                }else if (stepX > 0 && stepX < 1) {
                    stepX = 1;
                }
                // Distances under 10 pixels are covered by one scrollTo, which also keeps stepX
                // non-zero for every animated move.
                if (Math.abs(toX - fromX) < mDurationStep) {
                    view.scrollTo(toX, 0);
                    animatioOver();
                    return ;
                }
            }
            fromX += stepX;
            // An overshooting step is clamped, so the last step lands exactly on toX.
            isFinish = ((stepX > 0) && (fromX > toX))
                    || ((stepX < 0) && (fromX < toX));
            if (isFinish) {
                fromX = toX;
            }
            view.scrollTo(fromX, 0);

            // This calls the list's invalidate, since Handler has none, so the list redraws after
            // the row scrolls.
            invalidate();
            
            if (!isFinish) {
                this.sendEmptyMessageDelayed(0, mDurationStep);
            } else {
                animatioOver();
            }
        }
    }
}
