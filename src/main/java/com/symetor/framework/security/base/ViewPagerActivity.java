/*
 * Screen with a view pager and an indicator below the shared title bar. onCreate sets the layout,
 * finds both views, then showView builds the pages from the subclass's adapter and links the
 * indicator to the pager.
 */
package com.symetor.framework.security.base;

import android.app.FragmentManager;
import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.SimpleViewPagerIndicator;

public abstract class ViewPagerActivity extends SimpleTitleActivity {
    protected ViewPager mViewPager;
    protected PagerAdapter mViewPagerAdapter;
    protected SimpleViewPagerIndicator mViewPagerIndicator;

    protected abstract PagerAdapter generatePagerAdapter(FragmentManager fm);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_pager_activity);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mViewPagerIndicator = (SimpleViewPagerIndicator) findViewById(R.id.view_pager_indicator);
        showView();
    }

    /**
     * Subclasses can override this to do more work around initViewPager.
     */
    protected void showView() {
        initViewPager();
    }

    protected void initViewPager() {
        // Passes the framework FragmentManager from android.app, so the subclass's adapter must
        // work with that kind of fragment.
        mViewPagerAdapter = generatePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        // Called after setAdapter, so the pager already has its adapter when the indicator
        // receives it.
        mViewPagerIndicator.setViewPager(mViewPager);
    }
}
