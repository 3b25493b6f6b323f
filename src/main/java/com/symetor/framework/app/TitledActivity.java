/*
 * Hosts one CcbFragment under a title bar. The intent's "fragment" long is a key used to fetch the
 * fragment from CcbActivityManager. The fragment's title settings configure the bar before it is
 * placed in R.id.container, and then the key is removed. Back presses go to the fragment first,
 * and results are forwarded to it.
 */
package com.symetor.framework.app;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.symetor.cloudauthentication.R;

/**
 * 带标题栏、承载Fragment的Activity
 * 
 */
public class TitledActivity extends CcbActivity {

	private CcbFragment mFragment;
	public CcbFragment getFragment(){
		return mFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no "fragment" extra the key is 0; mFragment is assigned before super.onCreate runs.
		long t = getIntent().getLongExtra("fragment", 0);
		this.mFragment = CcbActivityManager.getInstance().getFragment(t);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ccb_titled_act);

		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		CcbFragment fragment = mFragment;
		if (fragment != null) {
			this.setPageTag(fragment.getPageTag());
			useDefaultTitle(fragment.getTitle(), false, fragment.isShowBackButton(), fragment.isShowSearch(),
					fragment.isShowAssistant(), 2, 3);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.container, fragment);
			ft.commit();
			// Activity的容器，用完销毁，防止activity销毁时fragment的引用还存着，造成内存泄漏
			CcbActivityManager.getInstance().removeFragment(t);

			// Replaces the plain back listener: after the back handling it also notifies the
			// fragment's fragmentBack callback when one is set.
			setTitleLeftOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
					if (mFragment.fragmentBack != null) {
						mFragment.fragmentBack.onBackClick();
					}
				}
			});

		}
	}

	@Override
	public void onBackPressed() {
		CcbFragment fragment = mFragment;
		// A fragment returning true from onBackPressFragment consumes the press, so the activity
		// stays open.
		if (fragment != null && fragment.onBackPressFragment()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onResult(Object result) {
		if (mFragment != null) {
			mFragment.onResult(result);
		}
	}


	public CcbFragment getmFragment() {
		return mFragment;
	}
}
