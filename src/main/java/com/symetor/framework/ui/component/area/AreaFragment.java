/*
 * Shows one level of the area picker. It loads the children of a parent area through its
 * AreaLoader and hands them to an AreaSelectorAdapter, which groups them by letter in an
 * ExpandableListView. A side IndexView is wired to jump between the groups. Loading starts in
 * onResume, after onCreateView has built the adapter, and the result is applied on the main
 * thread.
 */
package com.symetor.framework.ui.component.area;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.async.ResultListener;

import java.util.List;

public class AreaFragment extends CcbFragment {

    private AreaLoader loader;
    private Area parent;
    private OnAreaSelectedListener listener;

    // 是否已加载过数据
    private boolean loaded;
    // 是否正在加载数据
    private boolean loading;

    IndexView index;
    private TextView letterLabel;

    private ExpandableListView owner;
    private AreaSelectorAdapter adapter;

    /**
     * Loader callbacks and the delayed letter hiding both go through this main-looper handler, so
     * the views and the adapter are only touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideLetter = new Runnable() {

        @Override
        public void run() {
            letterLabel.setVisibility(View.GONE);
        }
    };

    public static AreaFragment newInstance(AreaLoader loader, Area parent, OnAreaSelectedListener listener) {
        AreaFragment fragment = new AreaFragment();
        fragment.loader = loader;
        fragment.parent = parent;
        fragment.listener = listener;
        // A null parent marks the top level. The title follows the kind of area the list will
        // hold: provinces under no parent, cities under a Province, districts under a City. Any
        // other parent type leaves the title unset.
        if (parent == null) {
            fragment.setTitle("省份");
        } else if (parent instanceof Province) {
            fragment.setTitle("城市");
        } else if (parent instanceof City) {
            fragment.setTitle("区县");
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 若已加载过数据，则不再重新加载
        if (loaded || loading)
            return;
        // Set before the request starts, so a second onResume while the load is pending does not
        // start another one.
        loading = true;

        // 加载Parent的下级地区
        loader.loadChildren(parent, new ResultListener<List<Area>>() {

            @Override
            public void onExecuted(final List<Area> result, final Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Cleared on failure as well, so an error or a null result leaves loaded
                        // false and the next onResume tries again.
                        loading = false;
                        if (e != null || result == null)
                            return;
                        adapter.setAreas(result);
                        loaded = true;
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 结果View
        View resultView = inflater.inflate(R.layout.ccb_area, null);

        letterLabel = (TextView) resultView.findViewById(R.id._letter_);

        // 字母索引
        index = (IndexView) resultView.findViewById(R.id._index_);

        index.setLetterClickListener(new IndexView.OnLetterClickListener() {

            @Override
            public void onLetterClick(String letter) {
                letterLabel.setText(letter);
                letterLabel.setVisibility(View.VISIBLE);
                // The big letter hides one second after the tap, and each tap posts another hide.
                handler.postDelayed(hideLetter, 1000);
                adapter.selectGroup(letter);
            }
        });

        // 地区列表
        owner = (ExpandableListView) resultView.findViewById(R.id._area_list_);
        // Consuming group clicks keeps the letter groups from collapsing, since setAreas expands
        // every one of them.
        owner.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        adapter = new AreaSelectorAdapter(this, owner, listener);
        owner.setAdapter(adapter);

        return resultView;
    }

}
