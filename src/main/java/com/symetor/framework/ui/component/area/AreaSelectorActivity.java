/*
 * Hosts the area picker as a stack of AreaFragment levels and reads its loaders from the static
 * AreaSelector.current, which must be set before this activity starts. onCreate shows the province
 * level. Choosing a province or a city pushes the next level on top when that level's loader
 * exists; otherwise the choice becomes the result. The local fragments stack mirrors the screen:
 * its top is visible and the lower levels are hidden. The result goes back through
 * AreaSelector.current, and then the activity finishes.
 */
package com.symetor.framework.ui.component.area;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;

import java.util.Stack;

public class AreaSelectorActivity extends CcbActivity
{

    private static final String TAG = AreaSelectorActivity.class.getSimpleName();

    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView titleLabel;

    private Stack<AreaFragment> fragments = new Stack<AreaFragment>();

    /**
     * One listener is shared by every level and picks its branch by the runtime type of the chosen
     * area. Example: with cityLoader set and districtLoader null, tapping a Province opens the
     * city list, and tapping a City there returns that City as the result.
     */
    private OnAreaSelectedListener areaSelectedListener = new OnAreaSelectedListener()
    {
        @Override
        public void onAreaSelected(final Area area)
        {
            if (area instanceof Province)
            {
                if (AreaSelector.current.cityLoader != null)
                {
                    AreaFragment fragment = AreaFragment.newInstance(AreaSelector.current.cityLoader, area,
                            areaSelectedListener);
                    FragmentManager fragmentMgr = getFragmentManager();
                    FragmentTransaction transaction = fragmentMgr.beginTransaction();
                    // The current top is hidden rather than removed, so going back only has to
                    // show it again. Adding the transaction to the back stack gives the back
                    // button an entry to pop.
                    transaction.add(R.id._container_, fragment).hide(fragments.peek());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    titleLabel.setText(fragment.getTitle());
                    fragments.push(fragment);
                }
                else
                {
                    notifyResult(area);
                }
            }
            else if (area instanceof City)
            {
                if (AreaSelector.current.districtLoader != null)
                {
                    AreaFragment fragment = AreaFragment.newInstance(AreaSelector.current.districtLoader, area,
                            areaSelectedListener);
                    FragmentManager fragmentMgr = getFragmentManager();
                    FragmentTransaction transaction = fragmentMgr.beginTransaction();
                    transaction.add(R.id._container_, fragment).hide(fragments.peek());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    titleLabel.setText(fragment.getTitle());
                    fragments.push(fragment);
                }
                else
                {
                    notifyResult(area);
                }
            }
            else
            {
                // 区县等其他地区直接返回结果
                notifyResult(area);
            }
        }
    };

    private void notifyResult(final Area area)
    {
        // Delivery is posted to the main looper, so the caller's callback runs only after this
        // method has returned and finish has been requested.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                AreaSelector.current.onAreaSelected(area);
            }
        });

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 不恢复系统保存的旧Fragment（其加载器未保存），重新从省份开始
        super.onCreate(null);
        setTheme(R.style.translucent_window);
        setContentView(R.layout.ccb_area_selector_act);

        titleLabel = (TextView) findViewById(R.id._title_);
        // 关闭按钮
        findViewById(R.id._close_).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 加载省份信息
        AreaFragment provinceFragment = AreaFragment.newInstance(AreaSelector.current.provinceLoader, null,
                areaSelectedListener);
        FragmentManager fragmentMgr = getFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        // This first transaction is not added to the back stack, so the province level stays at
        // the base.
        transaction.add(R.id._container_, provinceFragment);
        fragments.push(provinceFragment);
        transaction.commit();
    }

    @Override
    public void setContentView(View view, LayoutParams params)
    {
        Window window = getWindow();
        // 为保证布局宽度熔接满屏，需要此处特殊处理
        window.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean needChangeSkin()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // The superclass pops the last back-stack transaction, or finishes the activity when there
        // is none. The code below then brings the local stack and the title in line with that.
        super.onBackPressed();

        synchronized (this)
        {
            // 判断是否需要显示下层Fragment
            if (!fragments.isEmpty())
            {
                FragmentManager fragmentMgr = getFragmentManager();
                FragmentTransaction transaction = fragmentMgr.beginTransaction();
                // 弹出顶层Fragment
                transaction.remove(fragments.pop());
                // 弹出后如果有更底层的，显示出来
                if (!fragments.isEmpty())
                {
                    transaction.show(fragments.peek());
                    // The title is restored from the level that becomes visible again.
                    titleLabel.setText(fragments.peek().getTitle());
                }
                transaction.commit();
            }
        }
    }

}
