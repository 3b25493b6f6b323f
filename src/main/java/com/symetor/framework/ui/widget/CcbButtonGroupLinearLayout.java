/*
 * Lays out one to four CcbButton views in a single inflated row, sizing, showing and hiding them
 * by the current button count and giving each a blue or gray background and text size to match.
 * The constructor first inflates the row and fills mBtnGroups, then sets the default colour flags
 * (first blue, the rest gray), then reads the comma-separated text and skin attributes, both
 * listed right to left, and derives the count from them. Every change of count or colours goes
 * through updateBtnStyleAndBg, which applies the size and visibility for the count and then
 * restyles all four buttons from mIsBtnBlueOrGray.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

/**
 * 支持1至4个按钮的按钮组，兼容老年模式。
 * 需定制功能，在“CcbButtonGroupLinearLayout”的基础上进行扩展
 */
public class CcbButtonGroupLinearLayout extends CcbLinearLayout {

	private final int DEFAULT_BTN_COUNTS = 1;//默认显示按钮个数为1
	private final int TOTAL_BTN_COUNTS = 4;//最大的按钮个数为4
	private int mCurrentBtnCounts;//当前显示的按钮个数

	/**
	 * Pixel sizes for each layout, read from resources during field initialisation, which runs
	 * after the superclass constructor and before init(). The one- and two-button heights use the
	 * same resource, as do the three- and four-button heights.
	 */
	private final int ONE_BTN_WIDTH = (int)getResources().getDimension(R.dimen.x748);
	private final int ONE_BTN_HEIGHT = (int)getResources().getDimension(R.dimen.y115);
	private final int TWO_BTN_WIDTH = (int)getResources().getDimension(R.dimen.x454);
	private final int TWO_BTN_HEIGHT = (int)getResources().getDimension(R.dimen.y115);
	private final int TWO_BTN_MARGIN_MID = (int)getResources().getDimension(R.dimen.x43);
	private final int THREE_BTN_WIDTH = (int)getResources().getDimension(R.dimen.x288);
	private final int THREE_BTN_HEIGHT = (int)getResources().getDimension(R.dimen.y86);
	private final int THREE_BTN_MARGIN_MID = (int)getResources().getDimension(R.dimen.x43);
	private final int FOUR_BTN_WIDTH = (int)getResources().getDimension(R.dimen.x216);
	private final int FOUR_BTN_HEIGHT = (int)getResources().getDimension(R.dimen.y86);
	private final int FOUR_BTN_MARGIN_MID = (int)getResources().getDimension(R.dimen.x29);

	private final int RESID_BIG_GRAY_BG = R.drawable.ccb_button_minor_tint_style_40radius;//按钮宽度大(一个或者两个时)的灰色背景
	private final int RESID_SMALL_GRAY_BG = R.drawable.ccb_button_minor_tint_style_30radius;//按钮宽度小(三个或者四个时)的灰色背景

	private final int RESID_BIG_GRAY_TEXTSIZE = R.dimen.x52;//按钮宽度大(一个或者两个时)的灰色文字
	private final int RESID_SMALL_GRAY_TEXTSIZE = R.dimen.x37;//按钮宽度小(三个或者四个时)的灰色文字

	/**
	 * Protected so a subclass can change the blue drawables. They are read only in setBtnsBg, so a
	 * new value shows on the next setCurrentBtnCounts or setBtnGroupColorGeneralSkinOrGray call.
	 */
	protected int RESID_BIG_BLUE_BG = R.drawable.ccb_button_major_tint_style_40radius;//按钮宽度大(一个或者两个时)的蓝色背景
	protected int RESID_SMALL_BLUE_BG = R.drawable.ccb_button_major_tint_style_30radius;//按钮宽度小(三个或者四个时)的蓝色背景

	private final static String SPLIT_SYMBOL = ",";//数组的分隔符号

	/**
	 * Index 0 is btnRight1 through index 3, which is btnRight4. findViews fills the slots, so
	 * attribute parsing must run after it.
	 */
	protected CcbButton[] mBtnGroups = new CcbButton[TOTAL_BTN_COUNTS];//按钮组
	/**
	 * Entry i is the colour flag of mBtnGroups[i].
	 */
	private boolean[] mIsBtnBlueOrGray = new boolean[TOTAL_BTN_COUNTS];//每个按钮的颜色status数组（ false-代表灰色按钮；true-代表蓝色按钮）

	protected CcbButton btnRight1;
	protected CcbButton btnRight2;
	protected CcbButton btnRight3;
	protected CcbButton btnRight4;
	protected View mContent;

	public CcbButtonGroupLinearLayout(Context context) {
		this(context, null);
	}

	public CcbButtonGroupLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters here: init() must fill mBtnGroups before the attributes set button text, or
	 * setText would hit a null slot.
	 */
	public CcbButtonGroupLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//初始化
		init();

		//从属性文件获取数据,并预初始化

		getFromAttributesAndPreInit(context, attrs);

	}

	/*
	 * 从属性文件获取数据,并预初始化
	 */
	protected void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CcbButtonGroupLinearLayout);
		// Any parse failure, including a count mismatch, is logged and rethrown, so the widget
		// fails to construct. The finally block still recycles the TypedArray.
		try {
			getFromAttributesAndPreInitNoCheck(a);
		} catch (Exception ex) {
			MbsLogManager.logE(ex.getMessage());
			throw ex;
		} finally {
			a.recycle();
		}
	}

	/**
	 * Applies the text and skin attributes and picks the button count. Both lists are reversed, so
	 * their last entry goes to btnRight1.
	 */
	private void getFromAttributesAndPreInitNoCheck(TypedArray a) {
		int generalSkinCounts = 0;
		int textCounts = 0;

		//文字数组btngroup_text_group
		if (!TextUtils.isEmpty(a.getString(R.styleable.CcbButtonGroupLinearLayout_btngroup_text_group))) {
			String str = a.getString(R.styleable.CcbButtonGroupLinearLayout_btngroup_text_group);
			String[] strArray = str.split(SPLIT_SYMBOL);//字符分割

			//判断数组的长度是否合理
			int strArrayLength = strArray.length;
			// More than four entries would overrun the four-slot arrays, so the limit is checked
			// before any button is touched.
			if (strArrayLength > TOTAL_BTN_COUNTS) {
				throw new IllegalStateException("所设置的textGroup属性数量不能大于" + TOTAL_BTN_COUNTS + "!");
			}

			//初始化按钮的文字
			for (int strIndex = strArrayLength - 1, btnIndex = 0; strIndex >= 0; strIndex--, btnIndex++) {
				mBtnGroups[btnIndex].setText(strArray[strIndex]);
			}
			textCounts = strArrayLength;//记录文本的个数
		}

		//是否为换肤色数组generalskingroup
		if (!TextUtils.isEmpty(a.getString(R.styleable.CcbButtonGroupLinearLayout_btngroup_generalskin_group))) {
			String str = a.getString(R.styleable.CcbButtonGroupLinearLayout_btngroup_generalskin_group);
			String[] strArray = str.split(SPLIT_SYMBOL);//字符分割

			//判断数组的长度是否合理
			int strArrayLength = strArray.length;
			if (strArrayLength > TOTAL_BTN_COUNTS) {
				throw new IllegalStateException("所设置的generalSkinGroup属性数量不能大于" + TOTAL_BTN_COUNTS + "!");
			}

			//初始化按钮换肤属性
			for (int strIndex = strArrayLength - 1, btnIndex = 0; strIndex >= 0; strIndex--, btnIndex++) {
				//isBlueOrGray判断的依据,1:true-代表蓝色按钮；0：false-代表灰色按钮
				boolean isBlueOrGray = "1".equals(strArray[strIndex]) ? true : false;
				mIsBtnBlueOrGray[btnIndex] = isBlueOrGray;
			}
			generalSkinCounts = strArrayLength;//记录是否换肤的个数
		}

		//判断文字属性和generalskin属性是否按钮个数是否一致
		if (textCounts > 0 && generalSkinCounts == 0) {//只设置了文字属性
			setCurrentBtnCounts(textCounts);//按钮个数的初始化只按照文字属性进行初始化
		} else if (textCounts == 0 && generalSkinCounts > 0) {//按钮个数的初始化只按照是否换肤属性进行初始化
			setCurrentBtnCounts(generalSkinCounts);
		} else if (textCounts == generalSkinCounts) {
			// Reached when the counts are equal, including both zero when neither attribute is
			// set; that case gives one button.
			setCurrentBtnCounts(textCounts > 0 ? textCounts : DEFAULT_BTN_COUNTS);
		} else {
			throw new IllegalStateException("所设置的是否换肤属性和text属性数量不匹配!");
		}
	}

	/*
	 * 初始化
	 */
	protected void init() {
		findViews();

		//初始化每个按钮的颜色status数组-第一个为蓝色，其余为灰色
		initIsBtnBlueOrGrayGroups();
	}

	protected void findViews() {
		//加载单行布局
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// With a null root, the layout's own root params are not applied; the
		// match-parent/wrap-content params built below are used instead.
		mContent = mInflater.inflate(R.layout.ccb_button_group_linear_layout, null);

		// The casts assume these ids are CcbButton views in the inflated layout.
		btnRight1 = (CcbButton) mContent.findViewById(R.id.btn_right1);
		btnRight2 = (CcbButton) mContent.findViewById(R.id.btn_right2);
		btnRight3 = (CcbButton) mContent.findViewById(R.id.btn_right3);
		btnRight4 = (CcbButton) mContent.findViewById(R.id.btn_right4);

		//初始化按钮组
		mBtnGroups[0] = btnRight1;
		mBtnGroups[1] = btnRight2;
		mBtnGroups[2] = btnRight3;
		mBtnGroups[3] = btnRight4;

		ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(mContent, contentParams);
	}

	/**
	 * Default colours. Attribute parsing may overwrite them afterwards.
	 */
	private void initIsBtnBlueOrGrayGroups() {
		mIsBtnBlueOrGray[0] = true;
		for (int i = 1; i < TOTAL_BTN_COUNTS; i++) {
			mIsBtnBlueOrGray[i] = false;
		}
	}

	/** 设置按钮数量 */
	public void setCurrentBtnCounts(int counts) {
		// The count is stored first because updateBtnStyleAndBg and setBtnsBg both read it.
		this.mCurrentBtnCounts = counts;
		updateBtnStyleAndBg();//更新按钮的样式和背景
	}

	/** 更新按钮的按钮的尺寸（linearLayout）和背景 */
	private void updateBtnStyleAndBg() {
		switch (mCurrentBtnCounts) {
		case 4:
			set4BtnStyle();
			break;
		case 3:
			set3BtnStyle();
			break;
		case 2:
			set2BtnStyle();
			break;
		case 1:
			set1BtnStyle();
			break;
		// Counts outside 1 to 4 keep the previous visibility and sizes. setBtnsBg still runs and
		// treats any count up to 2, including 0 or negatives, as the large style.
		default:
			break;
		}

		setBtnsBg();
	}

	private void set1BtnStyle() {
		btnRight1.setVisibility(VISIBLE);
		btnRight2.setVisibility(GONE);
		btnRight3.setVisibility(GONE);
		btnRight4.setVisibility(GONE);

		// Edits the existing params object in place. The cast assumes the parent gives the buttons
		// this LayoutParams type.
		LayoutParams btnRight1Params = (LayoutParams) btnRight1.getLayoutParams();
		btnRight1Params.width = ONE_BTN_WIDTH;
		btnRight1Params.height = ONE_BTN_HEIGHT;
	}

	private void set2BtnStyle() {
		btnRight1.setVisibility(VISIBLE);
		btnRight2.setVisibility(VISIBLE);
		btnRight3.setVisibility(GONE);
		btnRight4.setVisibility(GONE);

		LayoutParams btnRight1Params = (LayoutParams) btnRight1.getLayoutParams();
		LayoutParams btnRight2Params = (LayoutParams) btnRight2.getLayoutParams();

		btnRight1Params.width = btnRight2Params.width = TWO_BTN_WIDTH;
		btnRight1Params.height = btnRight2Params.height = TWO_BTN_HEIGHT;
		// Only btnRight2 gets the middle margin; this class never sets btnRight1's margin. Margins
		// from an earlier, larger count stay on buttons that are now hidden.
		btnRight2Params.rightMargin = TWO_BTN_MARGIN_MID;
	}

	private void set3BtnStyle() {
		btnRight1.setVisibility(VISIBLE);
		btnRight2.setVisibility(VISIBLE);
		btnRight3.setVisibility(VISIBLE);
		btnRight4.setVisibility(GONE);

		LayoutParams btnRight1Params = (LayoutParams) btnRight1.getLayoutParams();
		LayoutParams btnRight2Params = (LayoutParams) btnRight2.getLayoutParams();
		LayoutParams btnRight3Params = (LayoutParams) btnRight3.getLayoutParams();

		btnRight1Params.width = btnRight2Params.width = btnRight3Params.width = THREE_BTN_WIDTH;
		btnRight1Params.height = btnRight2Params.height = btnRight3Params.height = THREE_BTN_HEIGHT;
		btnRight2Params.rightMargin = btnRight3Params.rightMargin = THREE_BTN_MARGIN_MID;
	}

	private void set4BtnStyle() {
		btnRight1.setVisibility(VISIBLE);
		btnRight2.setVisibility(VISIBLE);
		btnRight3.setVisibility(VISIBLE);
		btnRight4.setVisibility(VISIBLE);

		LayoutParams btnRight1Params = (LayoutParams) btnRight1.getLayoutParams();
		LayoutParams btnRight2Params = (LayoutParams) btnRight2.getLayoutParams();
		LayoutParams btnRight3Params = (LayoutParams) btnRight3.getLayoutParams();
		LayoutParams btnRight4Params = (LayoutParams) btnRight4.getLayoutParams();

		btnRight4Params.width = btnRight3Params.width = btnRight2Params.width = btnRight1Params.width = FOUR_BTN_WIDTH;
		btnRight4Params.height = btnRight3Params.height = btnRight2Params.height = btnRight1Params.height = FOUR_BTN_HEIGHT;
		// Four buttons but three margins: every button except btnRight1 carries
		// FOUR_BTN_MARGIN_MID.
		btnRight4Params.rightMargin = btnRight3Params.rightMargin = btnRight2Params.rightMargin = FOUR_BTN_MARGIN_MID;
	}

	/** 设置每个按钮的背景和文字颜色 */
	private void setBtnsBg() {
		// All four buttons are restyled, hidden ones included.
		for (int i = 0; i < TOTAL_BTN_COUNTS; i++) {
			CcbButton btn = mBtnGroups[i];
			// Text size follows the width class: counts up to 2 use the larger size, while 3 or 4
			// buttons use the smaller one.
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(mCurrentBtnCounts <= 2 ? RESID_BIG_GRAY_TEXTSIZE : RESID_SMALL_GRAY_TEXTSIZE));
			btn.setGravity(Gravity.CENTER);
			btn.setIncludeFontPadding(false);
			btn.setPadding(0, 0, 0, 0);

			btn.setGeneralSkin(mIsBtnBlueOrGray[i]);//设置换肤色
			// Every button gets the gray text state list, blue ones included. Only the skin flag
			// and background differ by colour.
			btn.setTextColor(getGrayColorStateList());//设置文字颜色

			// Example: with 3 buttons and a true flag at index 0, btnRight1 gets
			// RESID_SMALL_BLUE_BG; a false flag would give RESID_SMALL_GRAY_BG.
			int bgResId = mIsBtnBlueOrGray[i] ? (mCurrentBtnCounts <= 2 ? RESID_BIG_BLUE_BG : RESID_SMALL_BLUE_BG) : (mCurrentBtnCounts <= 2 ? RESID_BIG_GRAY_BG : RESID_SMALL_GRAY_BG);
			// View skips setBackgroundResource when the id equals the current one, so clearing to
			// 0 first forces the drawable to reload.
			btn.setBackgroundResource(0);
			btn.setBackgroundResource(bgResId);

		}
	}

	/** 获取灰色按钮的文字颜色ColorStateList */
	private ColorStateList getGrayColorStateList() {
		// The first matching state set wins, so pressed beats disabled, and the empty set is the
		// enabled fallback. A new list is built on each call, once per button.
		int[][] states = new int[3][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { -android.R.attr.state_enabled };
		states[2] = new int[] {};

		int bg0 = getResources().getColor(R.color.spec_button_minor_tint_font_pressed);
		int bg1 = getResources().getColor(R.color.spec_button_minor_tint_font_disabled);
		int bg2 = getResources().getColor(R.color.spec_button_minor_tint_font_enabled);
		int[] colors = new int[] { bg0, bg1, bg2 };
		ColorStateList myColorStateList = new ColorStateList(states, colors);

		return myColorStateList;

	}

	public CcbButton getBtnRight1() {
		return btnRight1;
	}

	public CcbButton getBtnRight2() {
		return btnRight2;
	}

	public CcbButton getBtnRight3() {
		return btnRight3;
	}

	public CcbButton getBtnRight4() {
		return btnRight4;
	}

	/**
	 * 设置每个按钮是灰色还是换肤色（传入从右至左的四个参数）
	 * 
	 * @param _4,_3,_2,_1:true-代表换肤色（蓝色）；false-代表灰色（按钮）
	 */
	public void setBtnGroupColorGeneralSkinOrGray(boolean _4, boolean _3, boolean _2, boolean _1) {
		// Arguments run right to left: _1 sets btnRight1 at index 0. For example, (false, false,
		// true, true) makes btnRight1 and btnRight2 blue.
		mIsBtnBlueOrGray[0] = _1;
		mIsBtnBlueOrGray[1] = _2;
		mIsBtnBlueOrGray[2] = _3;
		mIsBtnBlueOrGray[3] = _4;

		// Restyles with the current count, so the new colours show without changing which buttons
		// are visible.
		updateBtnStyleAndBg();//更新按钮的样式和背景
	}

	/** 根据按钮索引获取对应的Button实例 */
	public CcbButton getButtonFromIndex(int index) {
		// Indices outside 0 to 3 return null, so callers must check the result.
		switch (index) {
		case 0:
			return getBtnRight1();
		case 1:
			return getBtnRight2();
		case 2:
			return getBtnRight3();
		case 3:
			return getBtnRight4();
		default:
			return null;
		}
	}

	/**
	 * Gives all four buttons the large text size and the blue 10-radius background, whatever their
	 * colour flags; the text colour is left alone. Any later count or colour change runs setBtnsBg
	 * and replaces this style.
	 */
	public void setOldManStyle() {
		for (int i = 0; i < TOTAL_BTN_COUNTS; i++) {
			CcbButton btn = mBtnGroups[i];
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x52));
			Drawable drawable = getResources().getDrawable(R.drawable.ccb_button_major_tint_style_10radius);
			btn.setBackground(drawable);
		}

	}
}
