/*
 * Hosts a list of page fragments in a ViewPager with a dot indicator that follows the selected
 * page. onActivityCreated builds the pager from the fragment list passed to the constructor. The
 * pager is looked up in the activity's layout, while the indicator lives in this fragment's view.
 * When created not ready, the pager stays hidden and this fragment shows the first page's
 * background until ready() is called. A listener set through setMoveLeftInLastPagerListener fires
 * when the user drags past the last page.
 */
package com.symetor.framework.ui.component.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.common.param.LogUtil;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.ui.component.xcircleindicator.XCircleIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ViewPagerFragment extends CcbFragment {

    private String TAG = ViewPagerFragment.class.getSimpleName();
    protected List<Fragment> fragmentList;
    private ViewPager view_pager;
    private XCircleIndicator indicator;
    /**
     * When false the indicator is hidden but still tracks the current page.
     */
    private boolean showDian = true;
    private OnEventListener onEventListener;
    /**
     * False hides the pager at setup; ready() reverses that.
     */
    private boolean ready = true;

    public ViewPagerFragment() {
        super();
    }

    public ViewPagerFragment(List<Fragment> fragmentList) {
        super();
        this.fragmentList = fragmentList;
    }

    public ViewPagerFragment(List<Fragment> fragmentList, boolean showDian) {
        super();
        this.fragmentList = fragmentList;
        this.showDian = showDian;
    }

    public ViewPagerFragment(List<Fragment> fragmentList, boolean showDian, boolean ready) {
        super();
        this.fragmentList = fragmentList;
        this.showDian = showDian;
        this.ready = ready;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_pager_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewPager();
    }

    private void initViewPager() {
        // With no fragment list the fragment shows its bare layout, with no indicator setup, pager
        // adapter or page listener.
        if (fragmentList != null) {
            indicator = (XCircleIndicator) getView().findViewById(R.id.view_pager_fragment_xCircleIndicator);
            indicator.initData(fragmentList.size(), 0);
            indicator.setCurrentPage(0);
            if (!showDian) {
                indicator.setVisibility(View.GONE);
            }
            // Found through the activity, not getView, so the hosting activity's layout must
            // contain this id.
            view_pager = (ViewPager) getActivity().findViewById(R.id.view_pager);
            // getChildFragmentManager exists on the platform Fragment only from API 17, so older
            // devices put the pages in the outer fragment manager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view_pager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
            } else {
                view_pager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager(), fragmentList));
            }
            view_pager.setCurrentItem(0);
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Holds the last selected page and stays 0 until a page is selected.
                private int position;
                // Starts at -1 so a single zero offset on the first callback does not count as
                // blocked.
                private float lastPositionOffset = (float) -1.0;
                private boolean canMove = true;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // two consecutive zero offsets mean the pager could not move further
                    if ((positionOffset == 0) && (lastPositionOffset == 0)) {
                        canMove = false;
                    } else {
                        canMove = true;
                    }
                    lastPositionOffset = positionOffset;
                }

                @Override
                public void onPageSelected(int position) {
                    this.position = position;
                    indicator.setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Fires only when the last page is selected, the last two scroll offsets were
                    // both zero and the pager has just gone idle (state 0), which is the pattern
                    // of a drag past the final page.
                    if (position == fragmentList.size() - 1 && canMove == false && state == 0) {
                        if (onEventListener != null) {
                            onEventListener.onEvent();
                        }
                    }

                }
            });
            if (!ready) {
                view_pager.setVisibility(View.GONE);
                try {
                    // The first fragment must be a ViewPagerContentFragment; otherwise the cast
                    // fails and the catch below leaves no placeholder background.
                    ViewPagerContentFragment viewPagerContentFragment = (ViewPagerContentFragment) fragmentList.get(0);
                    Object background = viewPagerContentFragment.background;
                    if (background != null) {
                        if (background instanceof Integer) {
                            // The placeholder is painted on this fragment's own view, which stays
                            // visible while the pager is GONE.
                            setBackground(getView(), (int) background);
                        } else if (background instanceof String) {
                            setBackground(getView(), (String) background);
                        } else if (background instanceof File) {
                            setBackground(getView(), (File) background);
                        } else if (background instanceof InputStream) {
                            setBackground(getView(), (InputStream) background);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If this is called before the pager exists, setting ready keeps initViewPager from hiding the
     * pager later.
     */
    public void ready() {
        LogUtil.i(TAG, "first line of ready()");
        ready = true;
        if(view_pager != null)
            view_pager.setVisibility(View.VISIBLE);
        LogUtil.i(TAG, "last line of ready()");
    }

    /**
     * Replaces any earlier listener; null turns the last-page event off.
     */
    public void setMoveLeftInLastPagerListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * 设置背景
     *
     * @param view       控件
     * @param resourceId 资源id
     */
    protected void setBackground(View view, int resourceId) {
        // Same conversion chain as in ViewPagerContentFragment, ending in an RGB_565 decode that
        // closes the stream.
        setBackground(view, getResources().openRawResource(resourceId));
    }

    /**
     * 设置背景
     *
     * @param view     控件
     * @param filepath 路径
     */
    protected void setBackground(View view, String filepath) throws FileNotFoundException {
        setBackground(view, new File(filepath));
    }

    /**
     * 设置背景
     *
     * @param view 控件
     * @param file 文件
     */
    protected void setBackground(View view, File file) throws FileNotFoundException {
        setBackground(view, new FileInputStream(file));
    }

    /**
     * 设置背景
     *
     * @param view        控件
     * @param inputStream 图片输入流
     */
    protected void setBackground(View view, InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions map straight to list indexes, and getCount reads the list size on each call.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
