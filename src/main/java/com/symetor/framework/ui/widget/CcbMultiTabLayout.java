/*
 * Lays out text tabs in rows of three, each row over its own thin indicator bar, and tracks which
 * tab is selected. Callers add tabs with addTab and then call init, or the deprecated addTabs, to
 * build the rows. A click on a tab updates the flags, shows the indicator of the tab's row, slides
 * it under the tab and notifies the listener. current_position (row of the selection),
 * pre_position and selectItem (last clicked index) are shared between the tab click handler and
 * the indicator animation.
 */
package com.symetor.framework.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.util.SizeFormatControl;

import java.util.ArrayList;

public class CcbMultiTabLayout extends CcbLinearLayout{
	private static final String TAG = "MutiTabLayout";
	private Context context;

	private float DEFAULT_TEXT_SIZE;
	private int DEFAULT_TEXT_HEIGHT;
	private int DEFAULT_TEXT_WIDTH;
	private int DEFAULT_INDICATOR_HEIGHT;

	private ValueAnimator mMoveAnimator;
	private TabIndicator mTabIndicator;
	private ArrayList<TabView> tabs;
	/**
	 * One horizontal row per entry, where the index equals the row number. indicators runs in
	 * parallel, with one bar per row.
	 */
	private ArrayList<LinearLayout> children;//一行三个
	private ArrayList<TabIndicator> indicators;

	private ArrayList<Boolean> statusList;

	private boolean isGeneralSkin = false;

	private static final int DURATION = 200;

	public CcbMultiTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;
		tabs = new ArrayList<>();
		children = new ArrayList<>();
		indicators = new ArrayList<>();
		statusList = new ArrayList<>();

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);

		DEFAULT_TEXT_SIZE = (float) SizeFormatControl.getsp(context, (int)getResources().getDimension(R.dimen.x42));
		DEFAULT_TEXT_HEIGHT = (int) getResources().getDimension(R.dimen.y144);
		DEFAULT_TEXT_WIDTH = (int) getResources().getDimension(R.dimen.x360);
		DEFAULT_INDICATOR_HEIGHT = (int) getResources().getDimension(R.dimen.y9);


	}

	public CcbMultiTabLayout(Context context) {
		this(context, null);
	}

	public CcbMultiTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void addTab(TabView tab) {
		tabs.add(tab);
		// The position is the tab's index in tabs. onClick matches it against statusList indices.
		tab.setTextColor(getResources().getColor(R.color.spec_font_3));
		tab.setPosition(tabs.size() - 1);

		// The first tab adds an extra true entry before the false below. After three tabs the list
		// is [true, false, false, false]; onClick loops over every entry and sets true only at the
		// clicked index.
		if (tabs.size() == 1){
			statusList.add(true);
		}
		statusList.add(false);
	}

	public void init(){
		setLayout();
	}

	/**
	 * 批量添加TextView
	 * @param tabs
	 */
	@Deprecated
	public void addTabs(ArrayList<TabView> tabs) {
		// A null list is rejected with a RuntimeException before any tab is added.
		if (tabs == null){
			throw new RuntimeException("tabs need to init");
		}
		for (TabView tab : tabs) {
			addTab(tab);
		}
		// Existing rows are removed and both lists cleared before rebuilding. Otherwise setLayout
		// would append new rows, and row indices would no longer match children and indicators.
		removeAllViews();
		for (LinearLayout child : children) {
			child.removeAllViews();
		}
		children.clear();
		indicators.clear();
		setLayout();
	}

	@Override
	public void setGeneralSkin(boolean isGeneralSkin) {
		// Only a change to true calls onSkinChange. Turning it off keeps the current colors.
		if (this.isGeneralSkin == isGeneralSkin){
			return;
		}
		this.isGeneralSkin = isGeneralSkin;
		if (isGeneralSkin){
			onSkinChange();
		}
	}

	public void setLayout(){
		int lines = 1;
		// Rounds up. For example, 7 tabs give 2 remainder 1, so 3 rows, and 6 tabs give 2 rows. No
		// tabs give no rows.
		if (tabs.size()%3 == 0)
			lines = tabs.size() / 3;
		else
			lines = tabs.size() / 3 + 1;

		int lineCounter = 0;
		while (lineCounter < lines){
			// Each row is a RelativeLayout that holds the tab strip and a hidden indicator aligned
			// to its bottom.
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			relativeLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_TEXT_HEIGHT));
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(HORIZONTAL);
			linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_TEXT_HEIGHT));
			children.add(linearLayout);
			relativeLayout.addView(linearLayout);

			TabIndicator indicator = new TabIndicator(getContext());
			indicator.setVisibility(GONE);
			indicators.add(indicator);
			relativeLayout.addView(indicator);

			addView(relativeLayout);

			// Row n takes tab indices 3n to 3n+2. For example, row 1 gets 3, 4 and 5, and the last
			// row may get fewer.
			int tabCounter = lineCounter * 3;
			while (tabCounter < (lineCounter + 1) * 3 && tabCounter < tabs.size())
				children.get(lineCounter).addView(tabs.get(tabCounter++));

			lineCounter++;
		}

		// After a build, only the indicator of the row in current_position is shown.
		displayIndicator();
	}

	private int current_position = 0;

	/**
	 * Leaves one bar visible and points mTabIndicator at it, so doAnimation moves the bar of the
	 * selected row. If current_position has no row, every bar is hidden and mTabIndicator keeps
	 * its old value.
	 */
	private void displayIndicator(){
		int size = indicators.size();
		for (int i = 0;i < size;i ++){
			if (current_position == i){
				mTabIndicator = indicators.get(i);
				mTabIndicator.setVisibility(VISIBLE);
			}else{
				indicators.get(i).setVisibility(GONE);
			}
		}
		invalidate();
	}

	private class TabIndicator extends CcbView implements ICcbGeneralSkin{

		/**
		 * True by default, so every skin change recolors the bar.
		 */
		private boolean isGeneralSkin = true;

		public TabIndicator(Context context) {
			this(context, null);
		}

		public TabIndicator(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);

			// One tab wide and aligned to the row bottom. The animation moves it by changing
			// leftMargin.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DEFAULT_TEXT_WIDTH, DEFAULT_INDICATOR_HEIGHT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setLayoutParams(params1);
			setBackgroundColor(CcbSkinColorTool.getInstance().getSkinColor());
		}

		@Override
		public void onSkinChange() {
			if (isInEditMode()) {
				return;
			}
			if (!isGeneralSkin) {
				return;
			}
			setBackgroundColor(CcbSkinColorTool.getInstance().getSkinColor());
		}

		@Override
		public boolean isGeneralSkin() {
			return isGeneralSkin;
		}

		/**
		 * 同一行内从上次选中位置移动到目标位置；换行时从最左侧外移入
		 */
		private void doAnimation(int toPosition) {
			// In the same row the bar slides from the last selected column to the target. For
			// example, with width 360, going from tab 4 to tab 5 in row 1 moves it from 360 to
			// 720. After a row change it enters from -360, just off the left edge.
			if (pre_position == current_position)
				mMoveAnimator = ValueAnimator.ofFloat((selectItem - current_position * 3) * DEFAULT_TEXT_WIDTH, (toPosition - current_position * 3) * DEFAULT_TEXT_WIDTH);
			else
				mMoveAnimator = ValueAnimator.ofFloat(-1 * DEFAULT_TEXT_WIDTH, (toPosition - current_position * 3) * DEFAULT_TEXT_WIDTH);
			mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
					// The animated float is cut to an int because margins are whole pixels.
					params.leftMargin = ((Float)animation.getAnimatedValue()).intValue();
					setLayoutParams(params);
					invalidate();
				}
			});
			mMoveAnimator.setDuration(DURATION).start();
		}
	}

	private int pre_position;
	private int selectItem;

	public class TabView extends TextView implements OnClickListener{
		private int position;


		/**
		 * Uses the outer layout's context, so it can only be created through an instance of
		 * CcbMultiTabLayout.
		 */
		public TabView(){
			this(context, null);
		}

		public TabView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);

			setTextSize(DEFAULT_TEXT_SIZE);
			// Every tab has the same fixed width and fills the row height, which keeps the
			// indicator offsets in step with tab columns.
			setLayoutParams(new LinearLayout.LayoutParams(DEFAULT_TEXT_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
			setGravity(Gravity.CENTER);

			setOnClickListener(this);

			setBackgroundResource(R.drawable.simple_text_shape);
		}

		public TabView setMutiText(CharSequence text){
			setText(text);
			return this;
		}

		private void setPosition(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0;i < statusList.size();i ++){
				if (position == i){
					// The old row is saved before current_position changes, so doAnimation can
					// tell a same-row move from a row change.
					pre_position = current_position;
					// Integer division already floors. For example, i = 4 gives row 1.
					current_position = (int) Math.floor(i/3);
					// Must run before the animation, so that mTabIndicator is already the bar of
					// the new row.
					displayIndicator();
					if (selectItem != i)//如果两次点击的tab一样，就不进行动画
						mTabIndicator.doAnimation(i);
					statusList.set(i, true);
					selectItem = i;
					pre_position = current_position;
					if (mTabSelectedListener != null){
						// Called on every click with isSelected true, including a repeat click on
						// the selected tab.
						mTabSelectedListener.onTabSelect(position, true);
					}
				}else {
					statusList.set(i, false);
				}
			}
		}
	}

	private OnTabSelectedListener mTabSelectedListener;

	public interface OnTabSelectedListener{
		void onTabSelect(int position, boolean isSelected);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener){
		// A null listener is ignored, so an existing listener cannot be cleared through this
		// method.
		if (listener != null){
			mTabSelectedListener = listener;
		}
	}

	private int dpToPx(int dp){
		float density = getResources().getDisplayMetrics().density;
		return Math.round((float)dp * density);
	}
}
