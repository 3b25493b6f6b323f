/*
 * Builds a popup that rises from the bottom of an Activity, with a title, a close button, an
 * optional bottom strip and a container that subclasses fill with their own list views through
 * setUserdefinedLayout. The constructor inflates the layout, wires the close button to dismiss()
 * and sizes the window to 95% of the display. Each showPopWindow call adds a half-transparent
 * black view over the activity content before it shows the popup. The dismiss listener removes
 * that view through hideLayer. flBackground holds the mask that hideLayer must remove.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

public class CcbPopWindow {
	protected PopupWindow popWindow;
	protected Activity mContext;
	protected CcbPopWindow mCcbPopWindow;
	/**
	 * Created anew on every successful showPopWindow. Only the latest instance is kept, and it is
	 * the one hideLayer removes.
	 */
	protected CcbFrameLayout flBackground;
	protected String title;
	protected CcbScrollView sv_content;
	protected CcbLinearLayout ll_layout;
	protected CcbLinearLayout ll_content;
	private View contentView;
	private CcbLinearLayout bottom_transparent_layout;
	private CcbImageView closeLeftbtn;
	/**
	 * initView reads this during construction, while it is still false, so the bottom strip starts
	 * hidden until setBottomTransparentLayoutVisible(true) is called.
	 */
	private boolean bottomTransparentLayoutVisible;
	private LinearLayout userdefinedLayout;// 用户自定义的容器

	public CcbPopWindow(Activity context, String title) {
		mContext = context;
		this.title = title;
		initView();
	}

	private void initView() {
		// Inflated with no parent, so the root's layout params are not applied; setHeight and
		// setWidth below fix the window size instead.
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.ccbpop_window_select_acc, null);
		
		ll_layout = (CcbLinearLayout) contentView.findViewById(R.id.ll_layout);
		sv_content = (CcbScrollView) contentView.findViewById(R.id.sv_content);
		ll_content = (CcbLinearLayout)contentView.findViewById(R.id.ll_content);
		bottom_transparent_layout = (CcbLinearLayout) contentView
				.findViewById(R.id.popwindow_selector_bottom_shape);
		bottom_transparent_layout
				.setVisibility(bottomTransparentLayoutVisible ? View.VISIBLE
						: View.GONE);

		// 标题
		CcbTextView tv_title = (CcbTextView) contentView.findViewById(R.id.title);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("");
		}
		// 关闭按钮
		closeLeftbtn = (CcbImageView) contentView.findViewById(R.id.closePopWindow);
		// dismiss() is overridable, so a subclass override, such as one that reports a selection,
		// also runs when the close button is tapped.
		closeLeftbtn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		userdefinedLayout = (LinearLayout) contentView
				.findViewById(R.id.userdefined);

		popWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Colour 0 is fully transparent, so only the content layout draws anything.
		ColorDrawable dw = new ColorDrawable(0);
		popWindow.setBackgroundDrawable(dw);

		// 设置动画效果
		popWindow.setAnimationStyle(R.style.AnimBottom);
		WindowManager manager = mContext.getWindowManager();
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();
		// Multiplying before dividing keeps precision, since 95 / 100 alone is 0 in integer math.
		// A 1920x1080 display gives 1824 high and 1026 wide. These values replace the
		// MATCH_PARENT/WRAP_CONTENT passed to the constructor.
		popWindow.setHeight((height * 95) / 100);
		popWindow.setWidth((width * 95) / 100);

		// onDismiss fires however the window closes, so the mask is removed on the close button,
		// back key or outside touch alike.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 移除蒙层
				hideLayer();
				
			}
		});

	}

	/**
	 * Black at 50% alpha, added to the activity's own content area. It dims the screen behind the
	 * popup, which lives in its own window above it.
	 */
	private void addMasking() {
		// 利用view添加覆盖整个屏幕
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		flBackground = new CcbFrameLayout(mContext);
		flBackground.setBackgroundColor(CcbApplication.getInstance()
				.getResources().getColor(R.color.black));
		flBackground.setAlpha(0.5f);
		flBackground.setLayoutParams(params);
		mContext.getWindow().addContentView(flBackground, params);

	}

	/**
	 * Also stores the flag, although initView has already run by the time this can be called.
	 */
	public void setBottomTransparentLayoutVisible(boolean visible) {
		if (visible) {
			bottom_transparent_layout.setVisibility(View.VISIBLE);
		} else {
			bottom_transparent_layout.setVisibility(View.GONE);

		}
		this.bottomTransparentLayoutVisible = visible;

	}

	public void showPopWindow(View parent) {
		// Without this guard a second mask would be added, and hideLayer removes only the newest
		// one.
		if (popWindow.isShowing()) {
			return;
		}
		addMasking();

		// 换肤
		CcbSkinColorTool.getInstance().changeSkin(popWindow.getContentView());
		// 设置显示位置
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	protected void dismiss() {
		if (null != popWindow) {
			popWindow.dismiss();
		}
	}
	
	/**
	 * Requires that addMasking has run and that the mask is still attached; it detaches the
	 * current flBackground from whatever parent it was added to.
	 */
	protected void hideLayer() {
		// 移除蒙层，即消失一个view
		ViewGroup parent = (ViewGroup) flBackground.getParent();
		parent.removeView(flBackground);
	}
	
	/**
	 * 用户自定义
	 * 
	 * @param view
	 */
	protected void setUserdefinedLayout(View view) {
		// Each call appends another child and makes the container visible, so calling it twice
		// stacks two views.
		if (null != userdefinedLayout) {
			userdefinedLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			userdefinedLayout.addView(view, params);
		}
	}
}
