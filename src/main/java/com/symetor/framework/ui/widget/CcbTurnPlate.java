/*
 * Lays out adapter-supplied child views on a circle around a reference point near the view's
 * center, and lets the user turn them by dragging or flinging. Each adapter change rebuilds the
 * children, gives each child a fixed angular slot, and starts a background thread that turns the
 * plate by 180 degrees in steps. A touch down is first offered to the visible child under the
 * finger. When no child takes the gesture, moves turn the plate by the angle the finger sweeps
 * around the reference point. The drag, auto-rotate and fling code all change rAngle under the
 * view's monitor, and the two threads redo layout on the UI thread through a Handler.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetor.common.log.MbsLogManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 	这个ViewGroup让它的子View等角度摆放在一张如表的背景图上
 *
 */
public class CcbTurnPlate extends ViewGroup implements Runnable {
	
	/**
	 * Source of child views; every change notification rebuilds all children from it.
	 */
	private BaseAdapter mAdapter;
	private CcbTurnPlateDataSetObserver mDataSetObserver;
	/**
	 * Minimum combined x plus y travel, in pixels, between down and up before a release starts an
	 * inertial fling.
	 */
	private final int min_fling_distance = 48;
	/**
	 * Routes both change and invalidation notifications to a full rebuild of the children.
	 */
	private class CcbTurnPlateDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
		
		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	}
	
	//剩余值相对于0小于ZERO时，就认为是0
	private final double ZERO = 1e-5;
	//这个值乘以一个弧度值会得到角度值
	private final float RadianToDegree = (float) (180 / Math.PI);
	//这个值乘以一个角度值会得到弧度值
	private final float angle2Radian = (float) (Math.PI / 180);
	private final int CIRCLE_ANGLE = 360;
	//初始自动旋转的总角度
	private final int AUTO_ROTATE_ANGLE = 180;
	/**
	 * Subtracted from each child's angle before it is placed, and also the lower bound of the
	 * visible range when there are seven or more children.
	 */
	private final int BASE_ANGLE = 90;
	/**
	 * Clamp range for the angle between neighbouring children: with 4 children 360/4 = 90 is kept,
	 * with 8 children 45 is raised to 60.
	 */
	private final int MIN_D_ANGLE = 60;
	private final int MAX_D_ANGLE = 90;
	/**
	 * Pause in milliseconds between auto-rotate steps, so the 180 degree turn takes 18 steps of 10
	 * degrees, about 900 ms.
	 */
	private final int SLEEP_TIME = 50;
	//每次自动旋转的角度
	private final int STEP_SIZE = 10;
	private final int ANGLE_JUMP_START = 45;
	/**
	 * Fling speed cap in degrees per second, applied after the release speed is doubled.
	 */
	private final float ANIM_MAX_ROTATE_RATE = 500;
	/**
	 * Deceleration in degrees per second lost per millisecond of frame time; getAcc may double it.
	 */
	private final float ANIM_ROTATE_ACC = (float) 0.2;
	private final int ANIM_FARME_INTERVAL = 33;
	private final float ANIM_MAX_ANGLE_PER_FRAME = 20.0f;
	/**
	 * Auto-rotate thread started by reset; a later reset or a touch down interrupts it.
	 */
	private Thread lastThread = null;
	/*
	 * 可响应触摸的圆的半径
	 */
	private int maxRadius;
	/**
	 * Period used to wrap rAngle and child angles: dAngle times the child count, and at least 360.
	 */
	private int angleScope = 0;
	
	/*
	 * 两个儿子之间的"默认"角度差值
	 */
	private int dAngle = 0;
	
	/*
	 * 参照点角度
	 */
	private int rAngle = -180;
	
	/*
	 * 子View中心与参考点的距离
	 */
	private int rRef = 0;
	
	/*
	 * 参照点x bias
	 * 调整参照点的x坐标 正值向右 负值向左
	 */
	private int dxRef = 0;
	
	/*
	 * 参照点y bias
	 * 调整参照点的y坐标 上面为负 下面为正
	 */
	private int dyRef = 0;
	
	/*
	 * 整个view参考点的坐标
	 */
	private int xRef = 0;
	/**
	 * Set in onMeasure; children orbit this point and touch angles are measured from it.
	 */
	private int yRef = 0;
	
	/*
	 * 所有孩子相对参照点角度的角度
	 */
	private int[] allAngleRec;
	
	/*
	 * 接收当前触摸事件的子View
	 */
	private View eventTargetView = null;
	
	public CcbTurnPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Stores the distance from the reference point to each child's center; it is read during
	 * measure and layout, so it takes effect on the next pass.
	 */
	public void setRc2c(int rc2c) {
		this.rRef = rc2c;
	}
	
	public void setDxRef(int dxRef) {
		this.dxRef = dxRef;
	}
	
	public void setDyRef(int dyRef) {
		this.dyRef = dyRef;
	}
	
	/**
	 * Asks the adapter for a fresh view at every position without passing a convertView; with a
	 * null adapter it only clears the children.
	 */
	private void dataSetChanged() {
        if (mAdapter == null) {
            resetAllViews(null);
            return;
        }
        List<View> allViews = Collections.synchronizedList(new LinkedList<View>());
        int count = mAdapter.getCount();
        // Fill List with each View from Adapter
        for (int i = 0; i < count; i ++) {
            allViews.add(mAdapter.getView(i, null, this));
        }
        resetAllViews(allViews);
    }
	
	/**
	 * Moves the observer from the old adapter to the new one, so only the current adapter triggers
	 * rebuilds, then rebuilds at once.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mDataSetObserver == null) {
			mDataSetObserver = new CcbTurnPlateDataSetObserver();
		}
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
        }
		dataSetChanged();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        
        // The background is cast to BitmapDrawable; under an AT_MOST spec its intrinsic size
        // replaces the spec size.
        BitmapDrawable bitmapDrawable = (BitmapDrawable)getBackground();
		int thisW = View.MeasureSpec.getSize(widthMeasureSpec);
		if (View.MeasureSpec.AT_MOST == MeasureSpec.getMode(widthMeasureSpec)) {
			thisW = bitmapDrawable.getIntrinsicWidth();
		}
		int thisH = View.MeasureSpec.getSize(heightMeasureSpec);
		if (View.MeasureSpec.AT_MOST == MeasureSpec.getMode(heightMeasureSpec)) {
			thisH = bitmapDrawable.getIntrinsicHeight();
		}
		setMeasuredDimension(thisW, thisH);
		
        for (int i = 0; i < this.getChildCount(); i++) {
            View kid = this.getChildAt(i);
            measureChild(kid, widthMeasureSpec, heightMeasureSpec);
            int mw = kid.getMeasuredWidth();
            if (mw > maxWidth)
                maxWidth = mw;
            int mh = kid.getMeasuredHeight();
            if (mh > maxHeight)
                maxHeight = mh;
        }
 
        // Touch radius is the diagonal of the largest child width and height plus rRef: width 60
        // and height 80 give 100, so with rRef 200 the radius is 300 px.
        int max = (int) Math.sqrt(maxWidth * maxWidth + maxHeight * maxHeight);
        maxRadius = max + rRef;
 
        // Center of the padded area, for example width 400 with left padding 20 and right padding
        // 0 gives (400 + 20 - 0) / 2 = 210.
        xRef = (thisW + getPaddingLeft() - getPaddingRight()) / 2;
        yRef = (thisH + getPaddingTop() - getPaddingBottom()) / 2;
        /*
         * 调整原点坐标 使得原点不在View中间
         */
        xRef += dxRef;
        yRef += dyRef;
	}
	
	/**
	 * 设置默认的角度点 和 角度增量
	 * 如果少于等于3个就是用默认情况
	 * 否则就使用自定义情况
	 */
	private void reset() {
		// Three or fewer children start at angle 0 and more start at -180; the auto-rotate thread
		// then lowers rAngle by 180 degrees.
		int kidsCount = getChildCount();
		if (kidsCount <= 3) {				
			rAngle = 0;
		} else {
			rAngle = -AUTO_ROTATE_ANGLE;
		}
		if (kidsCount == 0) {
			return;
		}
		/*
		 * 计算旋转参考点和角度
		 * 第i个元素的角度 = rAngle + dangle * i
		 * 这里的i是有序遍历的
		 * 按照顺序i计算坐标和角度
		 */
		dAngle = CIRCLE_ANGLE / kidsCount;
		if (dAngle <= MIN_D_ANGLE) {
			dAngle = MIN_D_ANGLE;
		}
		if (dAngle > MAX_D_ANGLE) {
			dAngle = MAX_D_ANGLE;
		}
		// For example, 8 children at 60 degrees give 480, while 3 children at the capped 90 give
		// 270, which is raised to 360.
		angleScope =  dAngle * kidsCount;
		if (angleScope < 360) {
			angleScope = 360;
		}
		// Each child's fixed offset from rAngle is its slot index times dAngle.
		allAngleRec = new int[kidsCount];
		for (int i = 0; i < allAngleRec.length; i++) {
			allAngleRec[i] = dAngle * i;
		}
		// The interrupt makes the previous auto-rotate thread return at its sleep, so the new
		// thread does not step rAngle alongside it.
		if (lastThread != null) {
			if (lastThread.isAlive()) {
				lastThread.interrupt();
			}
		}
		lastThread = new Thread(this);
		lastThread.start();
	}
	
	/**
	 * 重新排列孩子的布局
	 * 显示需要显示的角度 隐藏其他的角度
	 */
	private void reLayoutChild() {
		int kidsCount = getChildCount();
		if (kidsCount == 0) {
			return;
		}
		/*
		 * 1，少于7个时全部显示，超出angleScope的角度先减去angleScope
		 * 2，否则只显示落在可见区间内的，隐藏其余的
		 */
		if (kidsCount < 7) {
			/*
			 * 所有角度都显示出来
			 */
			for (int i = 0; i < kidsCount; i++) {
				int angle = rAngle + allAngleRec[i] - BASE_ANGLE;
				// One wrap only: rAngle 350 with slot 180 gives 350 + 180 - 90 = 440, which
				// becomes 80 under a 360 scope.
				if (angle > angleScope) {
					angle -= angleScope;
				}				
				View kid = getChildAt(i);
				setChildPosition(kid, angle);
			}
		} else {
			for (int i = 0; i < kidsCount; i++) {
				int angle = rAngle + allAngleRec[i] - BASE_ANGLE;
				if (angle > angleScope) {
					angle -= angleScope;
				}				
				View kid = getChildAt(i);
				// Only angles in [90, 450) are shown and placed; other children are set GONE and
				// keep their old frame.
				if (BASE_ANGLE <= angle && 
						angle < BASE_ANGLE + CIRCLE_ANGLE) {
					/*
					 * 显示出来 并且要更新位置 
					 */
					kid.setVisibility(View.VISIBLE);
					setChildPosition(kid, angle);
				} else {
					/*
					 * 隐藏
					 */
					kid.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions come only from rAngle and the reference point; the bounds passed in are not
		// used.
		reLayoutChild();
	}
	
	/**
	 * 把所有子View装入其中
	 * @param allViews
	 */
	public void resetAllViews(List<View> allViews) {
		/*
		 * 这里的allViews可能是null
		 */
		isTouchStop = true;
		// The flag set above ends a running fling loop at its next check, before the old children
		// are removed.
		removeAllViews();
		if (allViews == null) {
			return;
		}
		for (View view : allViews) {
			// WRAP_CONTENT params let onMeasure size each child to its content; reset then
			// recomputes the slots and starts the auto-rotate.
			this.addView(view, new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		reset();
	}
	
	/**
	 * 关键是事件传到子控件的目的地
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A down outside the touch circle returns false, so the rest of the gesture is not
				// delivered here.
				if (!isEventInCircle(event)) {
					return false;
				} else {
					if (lastThread != null) {
						if (lastThread.isAlive()) {
							lastThread.interrupt();
							lastThread = null;
						}
					}
					handleEventDown(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				handleEventMove(event);
				break;
			case MotionEvent.ACTION_UP:
				handleEventUp(event);
				break;
			default:
				break;
		}
		// Every accepted event asks the parent not to intercept, so a scrolling parent does not
		// take over the drag.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		
		return true;
	}
	
	/**
	 * Down and up samples with timestamps, compared in handleInertiaFling to tell a fling from a
	 * tap.
	 */
	private Event lastDown = null;
	private Event lastUp = null;
	/**
	 * Cleared when a fling starts and set by a new down or a child reset; the fling thread polls
	 * it each frame.
	 */
	private volatile boolean isTouchStop = false;
	/**
	 * Clears the drag history, then offers the down to visible children starting from the last
	 * added; the first child that consumes it gets the rest of the gesture in its own coordinates.
	 */
	private void handleEventDown(MotionEvent event) {
		eventTargetView = null;
		isTouchStop = true;
		lastEvent = null;
		last1Move = null;
		last2Move = null;
		lastDown = new Event(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int i = getChildCount()-1; i >= 0; i--) {
			View view = getChildAt(i);
			if(view.getVisibility() == View.VISIBLE && isEventOnView(x, y, view)) {
				event.setLocation(x - view.getLeft(), y - view.getTop());
				boolean isEventUsed = view.dispatchTouchEvent(event);
				if (isEventUsed) {
					eventTargetView = view;
					break;
				}
			} 
		}
	}
	
	private Event last1Move = null;
	private Event last2Move = null;
	/**
	 * Keeps the last two move samples; the older one is the start point for the fling speed.
	 */
	private void handleEventMove(MotionEvent event) {
		last2Move = last1Move;
		last1Move = new Event(event);
		if (eventTargetView == null) {
			handleActionMove(event);
		} else {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (isEventOnView(x, y, eventTargetView)) {
				event.setLocation(event.getX() - eventTargetView.getLeft(), 
						event.getY() - eventTargetView.getTop());
				eventTargetView.dispatchTouchEvent(event);
			} else {
				// When the finger leaves the target child, the child gets one last event without
				// the offset, and the plate takes over the drag from this move.
				eventTargetView.dispatchTouchEvent(event);
				eventTargetView = null;
				handleActionMove(event);
			}
		}
	}
	
	private void handleEventUp(MotionEvent event) {
		lastUp = new Event(event);
		// The fling check runs before the up is forwarded; lastEvent is cleared only when no child
		// owns the gesture.
		handleInertiaFling();
		if (eventTargetView == null) {
			lastEvent = null;
		} else {	
			event.setLocation(event.getX() - eventTargetView.getLeft(), 
					event.getY() - eventTargetView.getTop());
			eventTargetView.dispatchTouchEvent(event);
		}
	}
	
	/**
	 * Copies x, y and event time in milliseconds out of a MotionEvent so they can be compared
	 * after later events.
	 */
	private static class Event {
        float x, y, t;

        Event(MotionEvent e) {
            x = e.getX();
            y = e.getY();
            t = e.getEventTime();
        }

        @Override
		public String toString() {
			return "Event [x=" + x + ", y=" + y + ", t=" + t + "]";
		}
    }
	
	private Event lastEvent;
	/**
	 * Fraction of a degree carried between moves because rAngle is an int: 0.4 + 0.7 gives 1.1, so
	 * 1 is applied and 0.1 is kept.
	 */
	private double rAngleFraction = 0;
	/**
	 * The first move only records the anchor; later moves turn rAngle by the change in the
	 * finger's angle around the reference point.
	 */
	private void handleActionMove(MotionEvent event) {
		if (lastEvent == null) {
			lastEvent = new Event(event);
		} else {
			PointF pointF = new PointF(xRef, yRef);
			float angleA = fieldAngleToPoint(pointF, lastEvent.x, lastEvent.y);
			float angleB = fieldAngleToPoint(pointF, event.getX(), event.getY());
			lastEvent = new Event(event);
			double derta = angleB - angleA;
			// Crossing the ±180 seam makes the raw difference jump by about 360: going from 170 to
			// -175 gives -345, which is corrected to 15.
			if (derta > 280) {
				derta -= 360;
			} else {
				if (derta < -280) {
					derta += 360;
				}
			}
			derta += rAngleFraction;
			int step = (int) derta;
			rAngleFraction = derta - step;
			// Wraps into [0, angleScope) under the lock shared with the auto-rotate and fling
			// threads.
			synchronized (this) {
				rAngle += step;
				if (rAngle < 0) {
					rAngle += angleScope;
				}
				if (rAngle >= angleScope) {
					rAngle -= angleScope;
				}
			}
			reLayoutChild();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP:
				lastEvent = null;
				break;
			case MotionEvent.ACTION_MOVE:
				handleActionMove(event);
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Hit test on the child's frame in this view's coordinates, inclusive on all four edges.
	 */
	private boolean isEventOnView(int x, int y, View eventTarget) {
		return eventTarget.getLeft() <= x && x <= eventTarget.getRight() &&
				eventTarget.getTop() <= y && y <= eventTarget.getBottom();
	}
	
	/*
	 * 返回点相对参考点的角度
	 * 点在参考点上方时角度为负
	 * 即为顺时针转动的时候角度是增大的
	 */
	private float fieldAngleToPoint(PointF point, float x, float y) {
		double inx = x - point.x;
    	double iny = y - point.y;
    	float angle = 0;
    	if (Math.abs(iny) < ZERO) {
			// 水平方向
			return inx > ZERO ? 0 : 180;
		}
    	if (Math.abs(inx) < ZERO) {
			// 竖直方向
			return iny > ZERO ? 90 : -90;
		}
    	angle = (float) (Math.acos(inx/Math.sqrt(inx*inx + iny*iny)) * RadianToDegree);
    	return iny < ZERO ? -angle : angle;
	}
	
	/**
	 * Accepts touches within maxRadius of the reference point, so a measure pass must run first.
	 */
	private boolean isEventInCircle(MotionEvent event) {
		double inx = event.getX() - xRef;
    	float y = event.getY() - yRef;
    	return Math.sqrt(inx * inx + y * y) > maxRadius ? false : true;
	}
	
	/**
	 * Angle 0 puts the child's center rRef above the reference point and 90 puts it to the right:
	 * rRef 100 at 90 gives a center of (xRef + 100, yRef).
	 */
	private void setChildPosition(View child, int angle) {
		int childOffsetX = xRef + (int) (rRef * Math.sin(angle2Radian*angle));
		int childOffsetY = yRef - (int) (rRef * Math.cos(angle2Radian*angle));
		childOffsetX -= (child.getMeasuredWidth() >> 1);
		childOffsetY -= (child.getMeasuredHeight() >> 1);
		child.layout(childOffsetX, childOffsetY, 
				childOffsetX + child.getMeasuredWidth(), childOffsetY + child.getMeasuredHeight());
	}
	
	 // 定时任务
	@Override
	public void run() {
		// Makes 18 steps of 10 degrees every 50 ms, each lowering rAngle; an interrupt during
		// sleep ends it early.
		int i = 0;
		while (i < AUTO_ROTATE_ANGLE) {
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				MbsLogManager.logE(e.toString());
				return;
			}
			i += STEP_SIZE;
			synchronized (this) {
				rAngle -= STEP_SIZE;
				if (rAngle < 0) {
					rAngle += angleScope;
				}
				if (rAngle >= angleScope) {
					rAngle -= angleScope;
				}
			}
			// Layout has to happen on the UI thread, so each step posts a message instead of
			// calling reLayoutChild.
			rotateHandler.sendEmptyMessage(0);
		}
		lastThread = null;
	}
	/**
	 * Bound to the looper of the thread that builds the view, which runs reLayoutChild for both
	 * rotation threads.
	 */
	private Handler rotateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			reLayoutChild();
		}
	};
	
	/**
	 * Speed is the angle swept from the second-last move to the release, divided by their time
	 * gap, doubled and capped: 15 degrees over 60 ms gives 250, doubled to 500.
	 */
	private void handleInertiaFling () {
		if (lastDown == null || lastUp == null) {
			return;
		}
		PointF pointF = new PointF(xRef, yRef);
		// Releases with less than 48 px of combined travel since the down count as taps.
		if (Math.abs(lastDown.x - lastUp.x) + Math.abs(lastDown.y - lastUp.y) < min_fling_distance) {
			return;
		}
		if (last2Move == null) {
			return;
		}
		float duration = lastUp.t - last2Move.t;
		float angleA = fieldAngleToPoint(pointF, last2Move.x, last2Move.y);
		float angleB = fieldAngleToPoint(pointF, lastUp.x, lastUp.y);
		float derta = angleB - angleA;
		if (derta > 280) {
			derta -= 360;
		}
		if (derta < -280) {
			derta += 360;
		}
		/*
		 * 转动速度 单位为度/秒
		 */
		float rotateRate = derta * 1000 / duration;
		final float accRate = 2;
		rotateRate *= accRate;
		if (rotateRate > ANIM_MAX_ROTATE_RATE) {
			rotateRate = ANIM_MAX_ROTATE_RATE;
		} else if (rotateRate < -ANIM_MAX_ROTATE_RATE) {
			rotateRate = -ANIM_MAX_ROTATE_RATE;
		}
		isTouchStop = false;
		final float initRate = rotateRate;
		new Thread() {
			@Override
			public void run() {
				float rate = initRate;
				// Each 33 ms frame turns the plate by rate times frame time, for example 500 deg/s
				// gives 16.5, then slows it; a new touch setting isTouchStop also ends the loop.
				while (Math.abs(rate) > ZERO && !isTouchStop) {
					float curRot = rate * ANIM_FARME_INTERVAL / 1000;
					if (curRot > ANIM_MAX_ANGLE_PER_FRAME) {
						curRot = ANIM_MAX_ANGLE_PER_FRAME;
					} else if (curRot < -ANIM_MAX_ANGLE_PER_FRAME){
						curRot = -ANIM_MAX_ANGLE_PER_FRAME;
					}
					synchronized (CcbTurnPlate.this) {
						// Compound assignment to the int rAngle drops the fraction, so a step of
						// 16.5 from 100 gives 116.
						rAngle += curRot;
						if (rAngle < 0) {
							rAngle += angleScope;
						}
						if (rAngle >= angleScope) {
							rAngle -= angleScope;
						}
					}
					rotateHandler.sendEmptyMessage(0);
					rate = updateRate(rate, ANIM_FARME_INTERVAL);
					try {
						Thread.sleep(ANIM_FARME_INTERVAL);
					} catch (InterruptedException e) {
						MbsLogManager.logE(e.toString());
					}
				}
			}
		}.start();
		// Consumed samples are cleared once a fling is launched; the early returns above leave
		// them for the next down and up to overwrite.
		lastDown = null;
		lastUp = null;
	}
	
	/**
	 * Lowers the speed by deceleration times frame time and keeps its sign, stopping at 0 instead
	 * of reversing: 500 with 0.4 over 33 ms becomes 486.8.
	 */
	private float updateRate(float rate, int duration) {
		int flag = rate > ZERO ? 1 : -1;
		float newRate = Math.abs(rate) - getAcc(rate) * duration;
		if (newRate < ZERO) {
			return 0;
		}
		return flag * newRate;
	}
	
	/*
	 * 根据最大速度与当前速度的比值选择减速度
	 */
	private float getAcc(float rate) {
		float preMaxRate = ANIM_MAX_ROTATE_RATE / Math.abs(rate);
		if (preMaxRate <= 1.1f) {
			return ANIM_ROTATE_ACC * 2;
		} else if (Math.abs(preMaxRate) >= 3) {
			return ANIM_ROTATE_ACC * 2;
		}
		return ANIM_ROTATE_ACC;
	}
}
