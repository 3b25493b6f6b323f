/*
 * Shows a bottom-anchored dialog that lists cards as rows, marks one selected row with a check
 * image, and lets the caller disable chosen positions. The constructors build the views through
 * initView. initView attaches the footers, sets the adapter, picks a first selection and wires the
 * click, scroll and close handlers. It ends in initPopWindow, which measures the row height that
 * later sizes the dialog. The Dialog itself is created only on the first show call, through
 * configDialog. The adapter's convert, the click handler and initSelected all share the fields
 * cards, selected and canNotEnablePositions, so each change to them is followed by
 * notifyDataSetChanged. convert casts every element to CardInfo, so rows render only when the list
 * holds CardInfo instances.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.keyboard.CcbKeyboard;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.view.CcbOnItemClickListener;
import com.symetor.framework.util.CcbUtils;

import java.util.ArrayList;
import java.util.List;

public class CcbPopWindowCardsSelector<T> {
	/**
	 * Threshold on rows (cards plus footers): up to this many rows, the dialog is sized to fit
	 * them all; beyond it, the height is capped at this many rows and the bottom fade is shown.
	 */
	public static final int DEFAULT_DISPLAY_ITEM_COUNT = 5;
	
	/**
	 * Filled only by the varargs constructor before initView runs, because addFootViewToListView
	 * reads it during initView.
	 */
	private List<View> footViews;
	protected CcbListView listView;
	protected CcbTextView ccbTextView;
	protected CcbImageView closeLeftbtn;
	protected List<T> cards;
	private CardsSelectorAdapter adapter;
	/**
	 * Adapter position of the checked row; -1 means convert shows no check mark.
	 */
	protected int selected=-1;
	protected Activity mContext;

	private IOnSelectorItemListener mIOnSelectorItemListener;
	private OnItemOnClickListener mOnItemOnClickListener;
	/**
	 * Indexed like cards; the click handler passes mExtras.get(position) only when the list is
	 * longer than position, otherwise null.
	 */
	protected List<? extends Object> mExtras;
	private boolean isBottomTransparent = true;//底部渐变是否显示 true则显示
	private boolean switchBottomTransparent = true;//是否需要切换底部渐变显示还是一直隐藏 true则是需要切换
	private boolean isShowMasking = true;//是否显示遮罩
	/**
	 * Holds a dimension resource id, not pixels; setFootViewLayoutParams resolves it with
	 * getDimension.
	 */
	private static final int DEFAULT_PADDING = R.dimen.ccb_framework_horizontal_maring_padding;
	/** 标题 **/
	protected String title;
	/** 标题布局**/
	protected CcbRelativeLayout layoutTitle;
	private CcbLinearLayout bottomShapeLayout;
	/** 正式的布局 **/
	protected View contentView;
	/** 下面空白部分的弹窗功能控件 **/
	protected CcbFrameLayout flBackground;
	/** layoutparam 用于popwindow的设置 **/
	protected WindowManager.LayoutParams lp;
	// 弹框窗口类
	protected Dialog popWindow;
	protected Window window;
	/**
	 * Zero for mWidght and mHeight means keep the size configDialog computed; SetDialogAttri
	 * overrides lp only with non-zero values.
	 */
	private int mWidght = 0;//指定弹出框宽度，默认是全屏，需要调用setPopupWindowWidth方法，指定弹出框宽度
	private int mHeight = 0;
	/**
	 * Row height in pixels, taken by getListViewItemHeight; it multiplies into the dialog height
	 * and also sets the height of every footer and of the fade strip.
	 */
	protected int itemHeight ;
	private boolean hideFunction = true;//是否支持隐藏功能 默认为true
	/**
	 * Title taps counted by hideFunction; a delayed Runnable resets it to 0.
	 */
	private int count;//点击标题的次数
	private Handler mHandler;
	private boolean isHandlerUnselectedClick = true;//是否处理点击非可选区域的操作 默认是true 会触发IOnSelectorItemListener的接口监听 设置为false则不会触发监听
	/**不可选择的条目位置*/
	protected List<Integer> canNotEnablePositions;
	private LeftCloseBtnOnClickListener mLeftCloseBtnOnClickListener;
	public interface OnItemOnClickListener{
		void onItemClick(AdapterView<?> parent, View view, int position, Object extra);
	}
	public void setLeftCloseBtnOnClickListener(LeftCloseBtnOnClickListener l){
		mLeftCloseBtnOnClickListener = l;
	}

	@Deprecated
	public void setOnSelectorItemListener(IOnSelectorItemListener l) {
		mIOnSelectorItemListener = l;
	}

	/**
	 * 点击监听
	 * @param l
	 */
	public  void setOnItemOnClickListener(OnItemOnClickListener l){
		mOnItemOnClickListener = l;
	}

	/**
	 * 与数据对应的数据盒子, 主要用于扩展参数传值
	 * @param list
	 */
	public void setExtras(List<? extends Object> list) {
		mExtras = list;
	}

	/**
	 * 是否要显示半透明
	 * @param yes
	 */
	public void isShowMasking(boolean yes){
		isShowMasking = yes;
	}

	/**
	 * 是否在显示
	 * @return 返回结果
	 */
	public boolean isShowing(){
		if(popWindow == null){
			return false;
		}
		// popWindow stays null until the first show call runs configDialog, so this reports false
		// before then.
		return popWindow.isShowing();
	}

	/**
	 * 底部透明逐渐 是否需要显示
	 * @param is
	 */
	public void isBottomTransparent(boolean is) {
		// Needs bottomShapeLayout, which initView assigns; onScroll also calls this to toggle the
		// fade.
		isBottomTransparent = is;
		bottomShapeLayout.setVisibility(is ? View.VISIBLE : View.GONE);
	}


	/**
	 * 是否需要切换底部渐变显示还是一直隐藏
	 * @param isNeed
	 */
	public void setSwitchBottomTransparent(boolean isNeed){
		// With false, onScroll stops toggling the fade. configDialog and setData still set the
		// fade's visibility from the row count, independently of this flag.
		switchBottomTransparent = isNeed;
		isBottomTransparent = isNeed;
		bottomShapeLayout.setVisibility(switchBottomTransparent ? View.VISIBLE : View.GONE);
	}

	public void isHandlerUnselectedClick(boolean isHandlerUnselectedClick){
		// When false, taps on disabled positions are dropped before any listener runs. When true,
		// listeners fire, but the row is still neither selected nor dismissed.
		this.isHandlerUnselectedClick = isHandlerUnselectedClick;
	}
	/**
	 * 重新设置不可选择的条目位置
	 * 不可选择的位置覆盖，优先清空老的位置数据，后添加新的
	 * @param positions
	 */
	public void reSetCanNotEnablePositions(int... positions){
		if(canNotEnablePositions == null){
			canNotEnablePositions = new ArrayList<Integer>();
		}else{
			canNotEnablePositions.clear();
		}
		for(int i : positions){
			if(!canNotEnablePositions.contains(i)){
				canNotEnablePositions.add(i);
			}
		}
		initSelected();
	}
	/**
	 * 设置不可选择的条目位置
	 * @param positions
	 */
	public void setCanNotEnablePositions(int...positions){
		if(canNotEnablePositions == null){
			canNotEnablePositions = new ArrayList<Integer>();
		}
		for(int i : positions){
			if(!canNotEnablePositions.contains(i)){
				canNotEnablePositions.add(i);
			}
		}
		initSelected();
	}
	public void setCanNotEnablePositions(List<Integer> positions){
		if(canNotEnablePositions == null){
			canNotEnablePositions = new ArrayList<Integer>();
		}
		for(Integer i : positions){
			if(!canNotEnablePositions.contains(i)){
				canNotEnablePositions.add(i);
			}
		}
		initSelected();
	}
	/**
	 * 
	 * @return 返回不可选择的条目位置
	 */
	public List<Integer> getCanNotEnablePositions(){
		return canNotEnablePositions;
	}
	/**
	 *  默认选中可点击项的第一项
	 */
	private void initSelected() {
		if(cards == null || cards.size()<0){
			return;
		}
		if(canNotEnablePositions == null || canNotEnablePositions.size()<0){
			selected = 0;
			adapter.notifyDataSetChanged();
			return;
		}
		for(int i =0;i< cards.size();i++ ){
			if(!canNotEnablePositions.contains(i)){
				selected = i;
				adapter.notifyDataSetChanged();
				return;
			}
		}
		selected = -1;
		adapter.notifyDataSetChanged();
	}
	/**
	 * 删除不可选择的条目位置
	 */
	public void removeCanNotEnablePositions(int... positions){
		if(canNotEnablePositions == null){
			return;
		}
		for(int i : positions){
			if(canNotEnablePositions.contains(i)){
				// The cast makes remove(Object) run instead of remove(int index). Example: on the
				// list [2, 5], remove(5) would target index 5 instead of the value 5.
				canNotEnablePositions.remove((Integer)i);
			}
		}
		initSelected();
	}
	/**
	 * 设置标题布局的显示和隐藏
	 * @param state
	 */
	public void setLayoutTitleView(int state){
		layoutTitle.setVisibility(state);
	}
	/**
	 * 获取标题布局的整体对象
	 * @return
	 */
	public CcbRelativeLayout getTitleLayout(){
		return layoutTitle;
	}
	public CcbPopWindowCardsSelector(Activity mContext,String title) {
		this.mContext = mContext;
		this.title = title;
		this.cards = new ArrayList<T>();
		this.initView();
	}
	/**
	 * Keeps the caller's list by reference, so addCard and the other mutators change that same
	 * list; it must support add and remove.
	 */
	public CcbPopWindowCardsSelector(Activity mContext,String title ,List<T> cards) {
		this.mContext = mContext;
		this.title = title;
		this.cards = cards;
		this.initView();
	}
	public CcbPopWindowCardsSelector(Activity mContext,String str ,List<T> cards, View ... footViews) {
		this.mContext = mContext;
		this.title = str;
		this.cards = cards == null ? new ArrayList<T>() : cards;
		// Footers are collected here because initView attaches them to the ListView before calling
		// setAdapter.
		if (footViews != null && footViews.length > 0){
			for (View view : footViews) {
				this.addFootView(view);
			}
		}
		this.initView();
	}
	/**
	 * The order matters: initSelected needs the adapter, and initPopWindow must run last because
	 * it measures the finished list and resizes the footers and the fade strip.
	 */
	private void initView() {
		contentView = LayoutInflater.from(mContext).inflate(R.layout.ccbpopwindow_cards_selector, null);//自定义布局
		layoutTitle = contentView.findViewById(R.id.layout_cards_selector_title);
		bottomShapeLayout = contentView.findViewById(R.id.card_selector_bottom_shape);
		bottomShapeLayout.setVisibility(isBottomTransparent ? View.VISIBLE : View.GONE);
		listView = contentView.findViewById(R.id.lsv_cards_popwindow);//listview
		listView.setDividerHeight(0);
		addFootViewToListView();
		adapter = new CardsSelectorAdapter();
		listView.setAdapter(adapter);
		initSelected();
		listView.setOnItemClickListener(new CcbOnItemClickListener() {

			@Override
			public void ccbOnItemClick(AdapterView<?> parent, View view,
                                       int position, long id) {
				// Order of checks: optionally drop taps on disabled rows, notify both listeners,
				// stop for disabled rows, then select and dismiss.
				if(!isHandlerUnselectedClick && canNotEnablePositions != null && canNotEnablePositions.contains(position)){
					return;
				}
				if(null!=mIOnSelectorItemListener){
					mIOnSelectorItemListener.SelectorItem(parent, view, position, id);
				}
				if (mOnItemOnClickListener != null){
					mOnItemOnClickListener.onItemClick(parent, view, position, mExtras != null && mExtras.size() > position ? mExtras.get(position) : null);
				}
				if(canNotEnablePositions != null && canNotEnablePositions.contains(position)){
					return;
				}
				// Footer rows have positions of at least cards.size(), because there are no
				// headers; tapping a footer dismisses without changing the selection.
				if (position < cards.size()) {
					listView.smoothScrollToPositionFromTop(position, 0);
					selected = position;
				}
				dismiss();
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(!switchBottomTransparent){
					return;
				}
				// Hides the fade once the list cannot scroll further down and the last row,
				// footers included, is visible. Example: with 7 cards and no footers, this happens
				// when the last visible position is 6.
				if(isBottomTransparent && !view.canScrollVertically(1) && view.getLastVisiblePosition() == cards.size()+listView.getFooterViewsCount()-1){
					isBottomTransparent(false);
					return;
				}
				// Once the fade is hidden, the next onScroll call with more than five rows shows
				// it again, wherever the list is scrolled.
				if(!isBottomTransparent && cards.size()+listView.getFooterViewsCount() > DEFAULT_DISPLAY_ITEM_COUNT){
					isBottomTransparent(true);
					return;
				}
			}
		});
		ccbTextView = (CcbTextView) contentView.findViewById(R.id.title_cards_popwindow);
		if(!TextUtils.isEmpty(title)){
			ccbTextView.setText(title);
		}else {
			ccbTextView.setText("");
		}
		closeLeftbtn = (CcbImageView) contentView.findViewById(R.id.close_cards_popwindow);
		// Dismisses first, then notifies the close listener.
		closeLeftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(mLeftCloseBtnOnClickListener != null){
					mLeftCloseBtnOnClickListener.onClick(v);
				}
			}
		});
		initPopWindow();
	}

	protected void addFootViewToListView(){
		if (footViews != null && footViews.size() > 0){
			for (View view : footViews) {
				// ListView children need AbsListView.LayoutParams; setFootViewLayoutParams later
				// casts to this type.
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				listView.addFooterView(view);
			}
		}
	}

	public void setTitle(String value){
		ccbTextView.setText(value);
	}
	public CcbTextView getTitleTV(){
		return ccbTextView;
	}
	/**
	 * 初始化popwindow的布局，view的样式等属性</br>
	 * 父类的实现: 保持item的高度修改、视图的刷新,重写时尽量继承父类super<br/>
	 */
	protected void initPopWindow(){
		getListViewItemHeight();
		setFootViewLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomShapeLayout.getLayoutParams();
		layoutParams.height = itemHeight;
		bottomShapeLayout.setLayoutParams(layoutParams);
		contentView.invalidate();
	}
	protected void configDialog(){
		// 创建popWindow
		popWindow = new android.app.AlertDialog.Builder(mContext,R.style.Ccb_Theme_Dialog_Pop_Bottom).create();
		popWindow.setCancelable(true);// 可以用"返回键"取消
		popWindow.show();
		window = popWindow.getWindow();
		popWindow.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM); // 显示在底部
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置PopWindow的显示宽度
		// Example: itemHeight 120 and title 150 px. With 3 cards and 1 footer (4 rows), the height
		// is 4*120+150 = 630; with 9 cards, it is capped at 5*120+150 = 750.
		if(cards.size()+listView.getFooterViewsCount() < (DEFAULT_DISPLAY_ITEM_COUNT+1)){
			measureView(layoutTitle);
			lp.height = itemHeight*(cards.size()+listView.getFooterViewsCount()) + layoutTitle.getMeasuredHeight();
			isBottomTransparent(false);
		}else {
			measureView(layoutTitle);
			lp.height = itemHeight*DEFAULT_DISPLAY_ITEM_COUNT + layoutTitle.getMeasuredHeight();
			isBottomTransparent(true);
		}
		window.setAttributes(lp);
		popWindow.getWindow().setContentView(contentView);
		// Clearing these flags lets the dialog window take focus and interact with the input
		// method.
		popWindow.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// 隐藏软键盘
		popWindow.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		popWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {//消失监听
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// Mirrors the close button for the back key, but calls popWindow.dismiss directly, so
		// hideLayer is not run. Back is always consumed by returning true.
		popWindow.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				MbsLogManager.logI("按键");
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					MbsLogManager.logI("弹框回退键处理");
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						if(mLeftCloseBtnOnClickListener != null){
							mLeftCloseBtnOnClickListener.onClick(closeLeftbtn);
						}
					}
					return true;
				}
				return false;
			}
		});
	}
	protected void setFootViewLayoutParams(){
		if (footViews != null && footViews.size() > 0){
			for (View view : footViews) {
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
				// Forces each footer to the measured row height and applies the padding resource
				// to both horizontal sides.
				layoutParams.height = itemHeight;//设置每个item的高度
				view.setPadding((int) mContext.getResources().getDimension(DEFAULT_PADDING), view.getPaddingTop(), (int) mContext.getResources().getDimension(DEFAULT_PADDING), view.getPaddingBottom());
				view.setLayoutParams(layoutParams);
				listView.invalidate();//高度发生变化，需要更新
			}
		}
	}
	private void getListViewItemHeight(){
		// measure(0, 0) passes size 0 in UNSPECIFIED mode on both axes; the ListView's resulting
		// measured height becomes itemHeight.
		listView.measure(0, 0);
		itemHeight = listView.getMeasuredHeight();
	}
	public CardsSelectorAdapter getAdapter(){
		return adapter;
	}

	/**
	 * 显示半透明遮罩
	 */
	protected void addMasking() {
		// Dims the activity window to alpha 0.5 through setWindowBackground.
		if (isShowMasking) {
			setWindowBackground(0.5f);
		}
	}
	/**
	 * 已废弃，不再生效
	 * @param animationStyle
	 */
	@Deprecated
	public void setAnimationStyle(int animationStyle){
	}
	/**
	 * 弹出框的高度
	 * @param height
	 */
	public void setPopupWindowHeight(int height){
		// A pixel height applied to lp by SetDialogAttri on the next show; zero keeps the height
		// from configDialog.
		mHeight = height;
	}
	/**
	 * 弹出框的宽度
	 * @param width
	 */
	public void setPopupWindowWidth(int width){
		mWidght = width;
	}

	/**
	 * 根据显示的条目数量来设置popupWindow的高度
	 * @param displayItemCount
	 */
	@Deprecated
	public void setPopupWindowHeightDisplayItemCount(int displayItemCount){
		// Reads layoutTitle's measured height, so measureView(layoutTitle) must run first, as
		// setData does. The result goes into mHeight and therefore overrides the computed height
		// on the next show.
		mHeight = itemHeight*displayItemCount + layoutTitle.getMeasuredHeight();
	}
	/**
	 * 已废弃，不再生效
	 * @param value
	 */
	@Deprecated
	public void setPopupWindowFocusable(boolean value){
		
	}
	/**
	 * 设置数据
	 */
	public void setData(List<T> data){
		this.cards = data;
		adapter.notifyDataSetChanged();
		this.initPopWindow();
		if(popWindow != null){
			if (cards.size() + listView.getFooterViewsCount() < DEFAULT_DISPLAY_ITEM_COUNT + 1) {
				measureView(layoutTitle);
				setPopupWindowHeightDisplayItemCount(cards.size() + listView.getFooterViewsCount());
				isBottomTransparent(false);
			} else {
				measureView(layoutTitle);
				setPopupWindowHeightDisplayItemCount(DEFAULT_DISPLAY_ITEM_COUNT);
				isBottomTransparent(true);
			}
		}
	}
	/**
	 * 获取数据
	 * @return 返回数据列表
	 */
	public List<T> getData(){
		return cards;
	}
	/**
	 * 增加一张卡
	 * @param card
	 */
	public void addCard(T card){
		if(cards != null){
			cards.add(card);
			setData(cards);
		}
	}
	/**
	 * 在固定的位置添加卡片信息
	 * @param position 插入位置
	 * @param card 卡片内容
	 */
	public void addCard(int position, T card){
		if(cards != null){
			// Throws IndexOutOfBoundsException when position is greater than size. selected is not
			// shifted, so the check mark stays on the same index, which may now hold a different
			// card.
			cards.add(position, card);
			setData(cards);
		}
	}
	/**
	 * 添加卡列表
	 * @param cards
	 */
	public void addCardList(List<T> cards,boolean bClearAll){
		// If the argument is this same list, clear empties it before addAll, leaving it empty.
		if(bClearAll){
			this.cards.clear();
		}
		this.cards.addAll(cards);
		setData(this.cards);
	}
	/**
	 * 删除卡片
	 * @param card
	 */
	public void removeCard(T card){
		// Removes the first element equal to card; selected keeps its index.
		cards.remove(card);
		setData(cards);
	}
	/**
	 * 清空卡片列表
	 */
	public void clearCardList(){
		cards.clear();
		setData(cards);
	}
	public int getCurrentPosition(){
		return selected;
	}
	public void setCurrentPosition(int position){
		// No range check and no check against disabled positions.
		selected = position;
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	private void addFootView(View v){
		if (footViews == null){
			footViews = new ArrayList<>();
		}
		// Null views are skipped; the list is created on first use.
		if (v != null){
			footViews.add(v);
		}
	}

	public int getFootViewCount(){
		if(footViews != null && footViews.size() > 0)
			return footViews.size();
		else return 0;
	}


	/**
	 * Counts only cards; the ListView adds the footers outside this count. getView delegates to
	 * convert, which subclasses may override.
	 */
	public class CardsSelectorAdapter  extends BaseAdapter{


		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			return convert(position,convertView,parent);
		}

	}

	protected void measureView(View view) {
		// UNSPECIFIED mode on both axes lets the view report its desired size, which callers read
		// through getMeasuredHeight.
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
	}

	/**
	 * 显示弹出框
	 * @param view 弹出框依附的view
	 */
	public void showPopWindow(View view){
		// The first call builds and shows the dialog through configDialog. Later calls only
		// re-show it. Every call reapplies the skin and the size overrides.
		if(popWindow == null){
			configDialog();
		}
		CcbSkinColorTool.getInstance().changeSkin(popWindow.getWindow().getDecorView());
		if (!popWindow.isShowing()) {
			popWindow.show();
		}
		SetDialogAttri();

	}

	//换肤功能

	private void changePopwindowSkin(){
		//列表的背景
		listView.setSelector(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(Color.TRANSPARENT, CcbSkinColorTool.getInstance().getSkinColor()));
		//对话框的背景色
		CcbSkinColorTool.getInstance().changeSkin(contentView);
	}

	private void SetDialogAttri() {
		// lp is the object configDialog got from window.getAttributes(), so fields not overridden
		// here keep the height configDialog computed.
		changePopwindowSkin();
		CcbKeyboard.hideKeyboard();
		if(mWidght != 0){
			lp.width = mWidght;
		}
		if(mHeight != 0){
			lp.height = mHeight;
		}
		popWindow.getWindow().setAttributes(lp);
	}
	@Deprecated
	public void showPopWindow(View v, int xoff, int yoff, int gravity){
		if (popWindow == null) {
			configDialog();
		}
		CcbSkinColorTool.getInstance().changeSkin(popWindow.getWindow().getDecorView());
		// SetDialogAttri runs only when the dialog was not already showing.
		if (!popWindow.isShowing()) {
			popWindow.show();
			if (!popWindow.isShowing()) {
				popWindow.show();
			}
			SetDialogAttri();
		}
	}
	/**
	 * 框架在使用这种方法，再次重构时需要删除原有的代码
	 * @param v
	 */
	@Deprecated
	public void showAsDropDown(View v) {
		if(popWindow == null){
			configDialog();
		}
		CcbSkinColorTool.getInstance().changeSkin(popWindow.getWindow().getDecorView());
		if (!popWindow.isShowing()) {
			popWindow.show();
		}
		SetDialogAttri();
	}
	public CcbListView getListView(){
		return this.listView;
	}

	public void dismiss(){
		// hideLayer runs first; if the dialog was never created, nothing else happens.
		hideLayer();
		if(popWindow != null){
			popWindow.dismiss();
		}
	}


	/**
	 *  为列表的每个条目创建或复用视图，并按卡片信息填充内容
	 * */

	public View convert(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// 检查是否有可复用试图
		if (convertView == null) {
			// 创建新试图
			viewHolder = new ViewHolder();
			// 梭形卡片
			convertView = View.inflate(mContext, R.layout.ccbpopwindon_cards_selector_item, null);
			//银行标签
			viewHolder.ivBank = (CcbImageView) convertView.findViewById(R.id.iv_bank_cards_selector);
			// 是否选中
			viewHolder.ivSelected = (CcbImageView)
					convertView.findViewById(R.id.iv_card_selected);
			//卡号 / 手机号...
			viewHolder.tvCardNickname = (CcbTextView) convertView.findViewById(R.id.tv_card_nickname);
			//卡号 / 手机号...
			viewHolder.tvCardNum = (CcbTextView) convertView.findViewById(R.id.tv_card_num);
			//账户金额 / 卡类型...
			viewHolder.tvCardType = (CcbTextView) convertView.findViewById(R.id.tv_card_type);
			//承载体，用于控制字体的间距
			viewHolder.layout = (CcbLinearLayout) convertView.findViewById(R.id.card_layout);
			viewHolder.cannot_selected_layout = (CcbFrameLayout)convertView.findViewById(R.id.cannot_selected_layout);
			viewHolder.ivBenefit = convertView.findViewById(R.id.iv_benefit);
			// 为试图设置标签
			convertView.setTag(viewHolder);
		} else {
			// 取出保存的试图
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The params are changed in place; the topMargin set below spaces the number line from the
		// type line.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();

		if(selected ==position){
			viewHolder.ivSelected.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivSelected.setVisibility(View.GONE);
		}
		CardInfo  cardInfo = (CardInfo) cards.get(position);
		if(!TextUtils.isEmpty(cardInfo.getCardNickname())){
			viewHolder.tvCardNickname.setText(cardInfo.getCardNickname());
			viewHolder.tvCardNickname.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvCardNickname.setVisibility(View.GONE);
		}
		if (cardInfo.getBankDrawable() != null) {
			viewHolder.ivBank.setImageDrawable(cardInfo.getBankDrawable());
			viewHolder.ivBank.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivBank.setVisibility(View.GONE);
		}

		if (cardInfo.getBenefit()) {
			viewHolder.ivBenefit.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivBenefit.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(cardInfo.getCardType())){
			viewHolder.tvCardType.setText(cardInfo.getCardType());
			viewHolder.tvCardType.setVisibility(View.VISIBLE);
			//调整tvCardNo到tvCardType的间距值
			params.topMargin = (int) mContext.getResources().getDimension(R.dimen.y22);
		} else {
			viewHolder.tvCardType.setVisibility(View.GONE);
			//调整tvCardNo到tvCardType的间距值
			params.topMargin = 0;
		}
		if (!TextUtils.isEmpty(cardInfo.getCarNum())){
			viewHolder.tvCardNum.setText(cardInfo.getCarNum());
			viewHolder.tvCardNum.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvCardNum.setVisibility(View.GONE);
		}
		//如果主标题和副标题都没值传递过来，做自适应处理
		if(TextUtils.isEmpty(cardInfo.getCarNum()) &&
				TextUtils.isEmpty(cardInfo.getCardNickname())){
			viewHolder.layout.setVisibility(View.GONE);
		} else {
			viewHolder.layout.setVisibility(View.VISIBLE);
		}
		//如果有不可点击的条目，不可点击的条目背景显示问白色，如果被点击后才会显示选择彩色背景蓝色
		if(canNotEnablePositions != null && canNotEnablePositions.size() > 0 && canNotEnablePositions.contains(position)){
			viewHolder.cannot_selected_layout.setVisibility(View.VISIBLE);
			convertView.setBackground(new ColorDrawable(Color.WHITE));
			viewHolder.tvCardNickname.setTextColor(Color.parseColor("#333333"));
			viewHolder.tvCardNum.setTextColor(Color.parseColor("#333333"));
			viewHolder.tvCardType.setTextColor(Color.parseColor("#666666"));
		}else {
			convertView.setBackground(CcbSkinColorTool.getInstance().getCustomSelectorDrawable(Color.WHITE, CcbSkinColorTool.getInstance().getSkinColor()));
			viewHolder.cannot_selected_layout.setVisibility(View.GONE);
			viewHolder.tvCardNickname.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#333333"),Color.WHITE));
			viewHolder.tvCardNum.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#333333"),Color.WHITE));
			viewHolder.tvCardType.setTextColor(CcbSkinColorTool.getInstance().getCustomSelectorColor(Color.parseColor("#666666"),Color.WHITE));

		}
		return convertView;
	}

	/**
	 * 是否支持隐藏功能
	 */
	private void hideFunction(){
		// The first tap schedules a reset to 0 after 3000 ms and clears any pending reset. The
		// tenth tap within that window shows a toast. Example: ten taps in 2 s show it once; after
		// the reset, counting starts over.
		layoutTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHandler == null){
					mHandler = new Handler();
				}
				if(count == 0){
					mHandler.removeCallbacksAndMessages(null);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							count = 0;
						}
					}, 3000);
				}
				count++;
				if(count == 10){
					Toast.makeText(mContext, "隐藏彩蛋", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 隐藏主框架的弹出框，功能框等分支功能弹出框
	 */
	protected void hideLayer() {
	}
	/**
	 * 设置window的透明度
	 *
	 * @param alpha
	 */
	private void setWindowBackground(float alpha) {
		Activity activity = CcbUtils.getActFromContext(mContext);
		// Falls back to the top activity when the context's activity is not on top, then applies
		// the alpha to that activity's window.
		if (!activity.equals(CcbActivityManager.getInstance().getTopActivity())) {
			activity = CcbActivityManager.getInstance().getTopActivity();
		}
		if (activity == null) {
			return;
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
	/**
	 * Cached child views of one row, kept in the row's tag by convert.
	 */
	class ViewHolder{

		// 是否选中
		private CcbImageView ivSelected;
		//银行标签
		private CcbImageView ivBank;
		//优惠、权益
		private CcbImageView ivBenefit;
		//卡号 / 手机号...
		private CcbTextView tvCardNickname;
		//卡号 / 手机号...
		private CcbTextView tvCardNum;
		//账户金额 / 卡类型...
		private CcbTextView tvCardType;
		//承载体，用于控制字体的间距
		private CcbLinearLayout layout;
		private CcbFrameLayout cannot_selected_layout;
	}
	/**
	 * Called after the dialog closes, from the close button and from the back key, which passes
	 * closeLeftbtn as the view.
	 */
	public interface LeftCloseBtnOnClickListener{
		void onClick(View v);
	}
	@Deprecated
	public interface IOnSelectorItemListener {
		/**
		 * 选中事件，数据集的位置
		 * @param parent
		 * @param view
		 * @param position
		 * @param id
		 */
		void SelectorItem(AdapterView<?> parent, View view, int position, long id);
	}
	/**
	 * Row data read by convert: empty strings and a null drawable hide their views, and benefit
	 * defaults to false unless a constructor or setter sets it.
	 */
	public static class CardInfo{

		//卡号 / 手机号...
		String cardNickname;
		//卡号 / 手机号...
		String carNum;
		//账户金额 / 卡类型...
		String cardType;
		//银行图标
		Drawable bankDrawable;
		/**是否含有优惠权益*/
		boolean benefit;

		public CardInfo(){}
		public  CardInfo(Drawable bankDrawable, String cardNickname, String carNum, String cardType) {
			this.bankDrawable = bankDrawable;
			this. cardNickname = cardNickname;
			this.carNum = carNum;
			this.cardType = cardType;
		}

		public  CardInfo(Drawable bankDrawable, String cardNickname, String carNum, String cardType, boolean benefit) {
			this.bankDrawable = bankDrawable;
			this. cardNickname = cardNickname;
			this.carNum = carNum;
			this.cardType = cardType;
			this.benefit = benefit;
		}

		public CardInfo(Context context, int drawable, String cardNickname, String carNum, String cardType){
			// Resolves the drawable resource immediately, at construction.
			this.bankDrawable = context.getResources().getDrawable(drawable);
			this. cardNickname = cardNickname;
			this.carNum = carNum;
			this.cardType = cardType;
		}

		public CardInfo(Context context, int drawable, String cardNickname, String carNum, String cardType, boolean benefit){
			this.bankDrawable = context.getResources().getDrawable(drawable);
			this. cardNickname = cardNickname;
			this.carNum = carNum;
			this.cardType = cardType;
			this.benefit = benefit;
		}

		public Drawable getBankDrawable() {
			return bankDrawable;
		}
		public void setBankDrawable(Drawable bankDrawable) {
			this.bankDrawable = bankDrawable;
		}
		public String getCardNickname() {
			return cardNickname;
		}
		public void setCardNickname(String cardNickname) {
			this.cardNickname = cardNickname;
		}
		public String getCarNum() {
			return carNum;
		}
		public void setCarNum(String carNum) {
			this.carNum = carNum;
		}
		public String getCardType() {
			return cardType;
		}
		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public boolean getBenefit() {
			return benefit;
		}

		public void setBenefit(boolean benefit) {
			this.benefit = benefit;
		}
	}
}
