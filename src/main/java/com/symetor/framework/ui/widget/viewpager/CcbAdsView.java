/*
 * Shows a swipeable banner of images with a row of radio-button indicators and a timed
 * auto-advance. It inflates a layout that holds a CcbLoopViewPager and a RadioGroup. setAdsUrl
 * wraps the strings in AdsAdapter, turns looping on and builds one indicator button per entry. The
 * pager's selection callback updates mCurrentItem and the checked button, then forwards the
 * position to IAdsSelectListener. startLoop posts a delayed message; mLoopHandler advances the
 * pager and posts the next message, so the cycle repeats until stopLoop runs. A touch pauses the
 * cycle, lifting the finger resumes it, and a missing or finishing activity tears it down.
 */
package com.symetor.framework.ui.widget.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.download.CcbDownloadManager;
import com.symetor.framework.download.ICcbBitmapLoadListener;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.util.CcbUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 自动循环轮播切换图片
 */
public class CcbAdsView extends CcbLinearLayout {

	/**
	 * The indicator row sits at bottom centre when no gravity attribute is given.
	 */
	private static final int DEFAULT_INDICATOR_GRAVITY = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	private static final float DEFAULT_INDICATOR_PADDING = 10;
	/**
	 * Delay in milliseconds between auto-advance steps; each handler message is posted with this
	 * delay.
	 */
	private static final long DEFAULT_LOOP_TIME = 3000;

	private CcbLoopViewPager mPager;
	private RadioGroup mIndicatorContainer;
	private int mIndicatorDrawable;
	private int mIndicatorGravity;
	private float mIndicatorDrawablePadding;

	private long mLoopTime;

	/**
	 * Last position reported by the pager's selection callback, -1 before any selection; the loop
	 * handler reads and increments it to pick the next page.
	 */
	private int mCurrentItem = -1;

	/**
	 * Optional listener; every call site checks it for null first.
	 */
	private IAdsSelectListener mSelectLisenter;

	/**
	 * onSelect gets positions as the pager's change listener passes them; onClick gets the tapped
	 * image view and its adapter position.
	 */
	public interface IAdsSelectListener {
		void onSelect(int position);

		void onClick(ImageView view, int positon);
	}

	/**
	 * With no attributes, initAttrs adds the inflated layout to this view and uses the default
	 * indicator settings and loop time.
	 */
	public CcbAdsView(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public CcbAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public CcbAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	// set adapter
	private class AdsAdapter extends PagerAdapter {
		/**
		 * The list is held by reference, and its size is the page count.
		 */
		private List<String> mUrls;

		public AdsAdapter(List<String> urls) {
			this.mUrls = urls;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// Each page gets a new ImageView, and its click handler captures both the view and the
			// position.
			final ImageView view = new ImageView(getContext());
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mSelectLisenter == null) {
						return;
					}
					mSelectLisenter.onClick(view, position);
				}
			});
			// Entries starting with "http" load asynchronously through the download manager, and
			// the bitmap is set when onSuccess fires; any other string goes synchronously to
			// CcbUtils.readBitMap.
			if (mUrls.get(position).startsWith("http")) {
				CcbDownloadManager.getInstance().loadImage(mUrls.get(position), new ICcbBitmapLoadListener() {

					@Override
					public void onSuccess(Bitmap result) {
						view.setImageBitmap(result);
					}
				});
			} else {
				view.setImageBitmap(CcbUtils.readBitMap(getContext(), mUrls.get(position)));
			}
			// The same view is added and returned as the page key, so isViewFromObject can compare
			// by identity and destroyItem can remove it.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A positive parent height is copied onto the pager's layout params so the pager fills
		// this view; returning when they already match avoids setting params again on every
		// measure pass.
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (viewHeight > 0) {
			android.view.ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
			if (viewHeight == layoutParams.height) {
				return;
			}
			mPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
			layoutParams.height = viewHeight;
			mPager.setLayoutParams(layoutParams);
		}
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// The layout is inflated with no parent and attached later by addView at the end of this
		// method.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ccb_widget_adsview, null);
		mPager = (CcbLoopViewPager) view.findViewById(R.id.ccb_widget_pager);
		mPager.setLooping(true);
		// The pager's override only stores this listener; the pager attaches it, or forwards real
		// positions to it, once setAdapter runs init.
		mPager.setOnPageChangeListener(mPageChangeListener);
		mPager.setOnTouchListener(mTouchListener);
		mIndicatorContainer = (RadioGroup) view.findViewById(R.id.ccb_widget_ads_indicator);
		if (null == attrs) {
			mIndicatorDrawable = R.drawable.ccb_indicator_blue;
			mIndicatorDrawablePadding = DEFAULT_INDICATOR_PADDING;
			setIndicatorGravity(DEFAULT_INDICATOR_GRAVITY);
			mLoopTime = DEFAULT_LOOP_TIME;
			this.removeAllViews();
			this.addView(view);
			return;
		}
		// Reads the indicator drawable, gravity, padding and loop time, then recycles the
		// TypedArray.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
		mIndicatorDrawable = ta.getResourceId(R.styleable.Ccb_Custom_adsIndicator, R.drawable.ccb_indicator_blue);
		mIndicatorGravity = ta.getInt(R.styleable.Ccb_Custom_adsIndicatorGravity, DEFAULT_INDICATOR_GRAVITY);
		mIndicatorDrawablePadding = ta.getDimension(R.styleable.Ccb_Custom_adsIndicatorPadding,
				DEFAULT_INDICATOR_PADDING);
		// This needs the indicator's layout params to be FrameLayout params, as
		// setIndicatorGravity casts them.
		setIndicatorGravity(mIndicatorGravity);
		mLoopTime = ta.getInt(R.styleable.Ccb_Custom_adsLoopTime, (int) DEFAULT_LOOP_TIME);
		ta.recycle();
		// Clears any existing children so the inflated layout is the only child.
		this.removeAllViews();
		this.addView(view);
	}

	public void setAdsUrl(String... url) {
		// Copies the varargs into a list and delegates to the list overload.
		List<String> imageUrls = Collections.synchronizedList(new LinkedList<String>());
		for (String string : url) {
			imageUrls.add(string);
		}
		setAdsUrl(imageUrls);
	}

	public void setAdsUrl(List<String> urls) {
		AdsAdapter adapter = new AdsAdapter(urls);
		// The adapter is always installed in looping mode.
		mPager.setAdapter(adapter, true);
		if (null != mIndicatorContainer) {
			mIndicatorContainer.removeAllViews();
		}
		// One radio button per entry keeps indicator indexes aligned with page indexes; duplicate
		// URLs still get separate buttons.
		for (@SuppressWarnings("unused")
		String url : urls) {
			RadioButton button = new RadioButton(getContext());
			button.setBackgroundColor(Color.TRANSPARENT);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The padding becomes each button's left margin, truncated to an int.
			params.leftMargin = (int) mIndicatorDrawablePadding;
			button.setLayoutParams(params);
			button.setButtonDrawable(mIndicatorDrawable);
			mIndicatorContainer.addView(button);
		}
		// The one-argument setCurrentItem scrolls only when the current real page differs from 0.
		mPager.setCurrentItem(0);
	}

	/**
	 * The value is only stored; existing buttons keep their old drawable until the next setAdsUrl
	 * rebuilds them.
	 */
	public void setIndicatorDrawable(int resId) {
		mIndicatorDrawable = resId;
		requestLayout();
	}

	/**
	 * 设置轮询的时间间隔
	 * 
	 * @param time
	 */
	public void setLoopTime(long time) {
		// The new interval takes effect with the next message the handler posts.
		mLoopTime = time;
		requestLayout();
	}

	/**
	 * 设置所有Indicator的边距
	 * 
	 * @param padding
	 */
	public void setIndicatorDrawablePadding(float padding) {
		mIndicatorDrawablePadding = padding;
		requestLayout();
	}

	public void setIndicatorGravity(int gravity) {
		mIndicatorGravity = gravity;
		// Needs initAttrs to have set mIndicatorContainer already; the cast assumes a FrameLayout
		// parent.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicatorContainer.getLayoutParams();
		params.gravity = mIndicatorGravity;
		mIndicatorContainer.setLayoutParams(params);
	}

	private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Records the selection and checks the matching button before notifying the listener.
			mCurrentItem = arg0;
			setChecked(arg0);
			if (null == mSelectLisenter) {
				return;
			}
			mSelectLisenter.onSelect(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void setChecked(int index) {
		// A negative index is ignored. An index above the child count is clamped to the last
		// button. getChildAt returns null for an index equal to the count, so it is ignored: with
		// 3 buttons, index 3 does nothing and index 5 checks button 2.
		if (0 > index) {
			return;
		}
		if (index > mIndicatorContainer.getChildCount()) {
			index = mIndicatorContainer.getChildCount() - 1;
		}
		RadioButton button = (RadioButton) mIndicatorContainer.getChildAt(index);
		if (null == button) {
			return;
		}
		button.setChecked(true);
	}

	private OnTouchListener mTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN and MOVE clear pending loop messages and UP or CANCEL posts a new one. Other
			// actions leave the loop as it is. Returning false lets the pager still
			// handle the swipe.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:// 当屏幕滚动时，停止轮询
				MbsLogManager.logD("---------ACTION_DOWN or ACTION_MOVE stop looping ---------------");
				stopLoop();
				break;
			case MotionEvent.ACTION_UP:// 当屏幕停止滚动时,继续轮询
			case MotionEvent.ACTION_CANCEL:
				MbsLogManager.logD("---------ACTION_UP  go on looping ---------------");
				startLoop();
				break;
			default:
				break;
			}
			return false;
		}
	};

	// 轮询
	private Handler mLoopHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// When the context resolves to no activity, or the activity is finishing, the handler
			// and pager are dropped instead of posting again.
			Activity activity = CcbUtils.getActFromContext(getContext());
			if (activity == null || activity.isFinishing()) {
				MbsLogManager.logE("Current activity is destroyed");
				recycle();
			} else {
				// The pre-increment picks the next value. With mCurrentItem 2, index and the
				// field both become 3. In looping mode an index above the count resets to 0,
				// otherwise an index above count minus one does; a negative index also resets to
				// 0. With count 4 and looping, index 5 becomes 0.
				int index = ++mCurrentItem;
				if (mPager.isLooping()) {
					if (index > mPager.getAdapter().getCount() || index < 0) {
						index = 0;
					}
				} else {
					if (index > mPager.getAdapter().getCount() - 1 || index < 0) {
						index = 0;
					}
				}
				mPager.setCurrentItem(index, true);
				// The message's what value is not read by handleMessage.
				this.sendEmptyMessageDelayed(index, mLoopTime);
			}
		}
	};

	/**
	 * 开始轮询
	 */
	public void startLoop() {
		// Each call queues one more message and so one more repeating cycle; stopLoop clears them
		// all.
		mLoopHandler.sendEmptyMessageDelayed(mCurrentItem, mLoopTime);
	}

	/**
	 * 停止轮询
	 */
	public void stopLoop() {
		// A null token removes every pending message and callback on this handler.
		mLoopHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * This runs only from the loop handler. Afterwards the handler and pager fields are null, so
	 * no method that uses them may run on this view again.
	 */
	private void recycle() {
		this.stopLoop();
		mLoopHandler = null;
		mPager.removeAllViews();
		mPager = null;
	}

	public void setOnSelectLisenter(IAdsSelectListener lisenter) {
		mSelectLisenter = lisenter;
	}

	public IAdsSelectListener getSelectLisenter() {
		return mSelectLisenter;
	}
}
