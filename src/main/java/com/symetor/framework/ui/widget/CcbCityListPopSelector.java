/*
 * Shows a full-width dialog that lists groups of strings under sticky section headers, with a side
 * bar for jumping to a group and an optional search box that filters the groups. The caller
 * supplies data through the constructors and chained setters, then calls show(). show() builds the
 * dialog with initView() the first time or after the top activity changed, and otherwise refreshes
 * it through changeData(). mPositionList is shared by the outer class, the search watcher and
 * PopListAdapter: for each displayed row it maps every shown string back to its group and index in
 * the unfiltered mContentList, so clicks report original positions even while a search result is
 * shown. Item clicks, header clicks and dismissal go to an OnPopSelectListener.
 */
package com.symetor.framework.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.ActivityManager;
import com.symetor.framework.tip.model.CityModel;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbStickyListHeadersListView.CcbStickyListHeadersAdapter;
import com.symetor.framework.ui.widget.CcbStickyListHeadersListView.CcbStickyListHeadersListView;
import com.symetor.framework.util.SizeFormatControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("CutPasteId")
public class CcbCityListPopSelector<T> {

    /**
     * show() replaces this with the top activity, and initView() and show() cast it to Activity,
     * so it must always hold an Activity.
     */
    private Context mContext;
    /**
     * Created in initView(). HideOrShowView() and changeData() check it for null, so setters can
     * run before the first show().
     */
    private Dialog mPopupWindow;
    private View mHeaderView;
    private View mTipsView;
    private boolean showSideBar = true;
    private CcbSideBar sideBar;
    private CcbStickyListHeadersListView listContent;
    private int mHeaderBackgoundColor = Color.parseColor("#E1E5E8");
    private String mTitle;
    private boolean needSearch = true;
    /**
     * One inner list per group. Only the part before the first "_" of each entry is displayed and
     * reported on click, while search matches against the whole entry.
     */
    private List<List<String>> mContentList;
    /**
     * Cleared and refilled in place on each non-empty search, so the search adapter keeps pointing
     * at this same list object.
     */
    private List<List<String>> mSearchLists = Collections.synchronizedList(new LinkedList<>());
    /**
     * Group titles, index-aligned with mContentList. They are used both as the sticky header texts
     * and as the side bar entries.
     */
    private List<String> mTitleList;
    private List<String> mSearchTitleList = Collections.synchronizedList(new LinkedList<>());
    private OnPopSelectListener mPopSelectListener;
    private PopListAdapter adapter;
    private PopListAdapter mSearchAdapter;
    private CcbSearchView searchView;
    /**
     * Same list instance handed to both adapters. It is cleared and refilled in place: entry k
     * holds, for each string shown in displayed group k, a map of KEY_GROUP_POSITION and
     * KEY_SUB_POSITION into mContentList.
     */
    private List<List<Map<String, Integer>>> mPositionList = Collections.synchronizedList(new LinkedList<>());
    private final String KEY_GROUP_POSITION = "key-group";
    private final String KEY_SUB_POSITION = "key-sub";
    /**
     * When non-empty, it is prepended as an extra side bar entry that scrolls to the top, which
     * shifts every other side bar index by one.
     */
    private String strFirstSideBar = "";
    /**
     * Parallel to mContentList. Whenever it is non-empty, search and click read
     * mExtras.get(group).get(child) directly, so it must have an entry for every content string.
     */
    private List<List<CityModel>> mExtras;
    private LinearLayout mSearchContainer;
    private CcbLinearLayout listTips;
    private String mHint;
    private boolean IS_CLOSE_BUTTON = true;//修改左上角的按钮是关闭还是返回的标记
    private boolean IS_GONE_CLOSE_BUTTON = false;//是否显示左上角的按钮的标记

    /**
     * Only stores the context. Content and titles must be set through the setters before show(),
     * or the list gets no adapter.
     */
    public CcbCityListPopSelector(Context context) {
        this.mContext = context;
    }

    public CcbCityListPopSelector(Context context, String title, boolean needSearch, List<List<String>> contentList,
                                  List<String> titleList) {
        // Passes null extras, so search matches only the display strings and titles, and item
        // clicks report a null extra.
        this(context, title, needSearch, contentList, titleList, null);
    }

    public CcbCityListPopSelector(Context context, String title, boolean needSearch, List<List<String>> contentList,
                                  List<String> titleList, List<List<CityModel>> extras) {
        this.mContext = context;
        this.mTitle = title;
        this.mContentList = contentList;
        this.needSearch = needSearch;
        this.mTitleList = titleList;
        this.mExtras = extras;
    }

    /**
     * SideBar第一个字符串，
     */
    public CcbCityListPopSelector setSideBarFirstString(String strFirstSideBar) {
        this.strFirstSideBar = strFirstSideBar;
        return this;
    }

    public CcbCityListPopSelector setNeedSearch(boolean search) {
        this.needSearch = search;
        // Before the dialog exists this only records the flag, and initView() later applies
        // needSearch to the search container.
        HideOrShowView(R.id.crl_search, search);
        return this;
    }

    public CcbCityListPopSelector setShowSideBar(boolean showSideBar) {
        this.showSideBar = showSideBar;
        // Same pattern as setNeedSearch: the visibility change is deferred to initView() when no
        // dialog exists yet.
        HideOrShowView(R.id.csb_search, showSideBar);
        return this;
    }

    public boolean isNeedSearch() {
        return needSearch;
    }

    public List<List<String>> getContentList() {
        return mContentList;
    }

    public CcbCityListPopSelector setContentList(List<List<String>> contentList) {
        // Only stores the reference. A visible list updates on the next show(), which passes the
        // stored fields to changeData().
        this.mContentList = contentList;
        return this;
    }

    public List<String> getTitleList() {
        return mTitleList;
    }

    public CcbCityListPopSelector setTitleList(List<String> titleList) {
        this.mTitleList = titleList;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public CcbCityListPopSelector setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public int getHeaderBackgoundColor() {
        return mHeaderBackgoundColor;
    }

    public CcbCityListPopSelector setHeaderBackgoundColor(int headerBackgoundColor) {
        // Read in getHeaderView each time a header is built, so only headers created after this
        // call use the new colour.
        this.mHeaderBackgoundColor = headerBackgoundColor;
        return this;
    }

    public void setPopSelectListener(OnPopSelectListener listener) {
        this.mPopSelectListener = listener;
    }

    public CcbCityListPopSelector setExtras(List<List<CityModel>> extras) {
        mExtras = extras;
        return this;
    }

    public CcbCityListPopSelector setHeaderView(View headerView) {
        // The view is added to the search container in initView(), and changeData() removes it and
        // appends it again. show() detaches it from its old parent before a rebuild.
        this.mHeaderView = headerView;
        return this;
    }

    public View getTipsView() {
        return mTipsView;
    }

    public CcbCityListPopSelector setTipsView(View mTipsView) {
        // Inserted at index 0 of the tip container, above that container's other children.
        this.mTipsView = mTipsView;
        return this;
    }

    public synchronized void show() {
        // Rebuilds when there is no dialog yet or when another activity is now on top, because the
        // existing dialog's window belongs to the previous activity.
        if (mPopupWindow == null || mContext != ActivityManager.getInstance().getTopActivity()) {
            // Dismisses the old dialog only while its activity is still alive.
            // Activity.isDestroyed() needs API level 17.
            if (mPopupWindow != null && mPopupWindow.isShowing() && !((Activity) mContext).isDestroyed()) {
                mPopupWindow.dismiss();
            }
            // The header and tips views may still be attached to the old dialog's layout. A view
            // can have only one parent, so addView() in initView() would throw without this step.
            detachFromParent(mHeaderView);
            detachFromParent(mTipsView);
            mContext = ActivityManager.getInstance().getTopActivity();
            // initView() creates and shows the dialog itself.
            initView();
        } else {
            // Reapplies the current fields so changes made through the setters since the last
            // show() reach the adapter.
            changeData(mContentList, mTitleList, mExtras);
        }
        CcbSkinColorTool.getInstance().changeSkin(mPopupWindow.getWindow().getDecorView());
        // On the initView() path the dialog is already showing, so this guard avoids a second
        // show() call.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.show();
        }
    }

    /**
     * Dismissing runs the dismiss listener set in initView(), which clears the search and calls
     * onClose().
     */
    public synchronized void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    //返回时展示默认内容而不是搜索结果
    private void addDefaultPositions() {
        // Builds the identity mapping group i, row j to {group i, sub j}. For example, content
        // [[A,B],[C]] gives [[{0,0},{0,1}],[{1,0}]]. Empty or null groups still get an empty
        // entry, so indices stay aligned with mContentList. mContentList must be non-null, and
        // every caller checks this first.
        mPositionList.clear();
        int size = mContentList.size();
        for (int i = 0; i < size; i++) {
            List<Map<String, Integer>> positionInfo = Collections.synchronizedList(new LinkedList());
            List<String> content = mContentList.get(i);
            if (content == null || content.isEmpty()) {
                mPositionList.add(positionInfo);
                continue;
            }
            int contentSize = content.size();
            for (int j = 0; j < contentSize; j++) {
                Map<String, Integer> info = Collections.synchronizedMap(new LinkedHashMap<>());
                info.put(KEY_GROUP_POSITION, i);
                info.put(KEY_SUB_POSITION, j);
                positionInfo.add(info);
            }
            mPositionList.add(positionInfo);
        }
    }

    /**
     * Does nothing for a null view or a view whose parent is not a ViewGroup.
     */
    private static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Returns the input list itself when no first entry is set. Otherwise it returns a new list
     * with that entry in front, leaving the input unchanged, e.g. ["A","B"] with "Hot" gives
     * ["Hot","A","B"].
     */
    private List<String> withFirstSideBar(List<String> titles) {
        if (TextUtils.isEmpty(strFirstSideBar)) {
            return titles;
        }
        List<String> newList = new ArrayList<>(titles);
        newList.add(0, strFirstSideBar);
        return newList;
    }

    /**
     * Looks the view up by id in the dialog's decor view, and does nothing while the dialog does
     * not exist.
     */
    private void HideOrShowView(int resId, boolean isShow) {
        if (mPopupWindow == null) {
            return;
        }
        mPopupWindow.getWindow().getDecorView().findViewById(resId).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 数据刷新
     */
    public void changeData(final List<List<String>> contentList,
                           final List<String> titleList, List<List<CityModel>> extras) {
        // The data is stored first, so a later initView() builds from it even when no adapter can
        // be created here.
        this.mContentList = contentList;
        this.mTitleList = titleList;
        this.mExtras = extras;
        // No adapter exists when initView() ran with empty content. In that case an adapter is
        // built only if the list view exists and the new content is non-empty; otherwise the data
        // is only stored.
        if (adapter == null) {
            if (listContent != null && contentList != null && !contentList.isEmpty()) {
                addDefaultPositions();
                adapter = new PopListAdapter(contentList, titleList, mContext, mPositionList, extras);
                listContent.setAdapter(adapter);
                if (titleList != null && !titleList.isEmpty()) {
                    sideBar.setStringSideData(withFirstSideBar(titleList));
                }
            }
            // Returns early, so a first-time adapter creation skips the search reset and the
            // header reinsertion below.
            return;
        }
        // Clearing the text triggers afterTextChanged with an empty search, which restores the
        // default adapter and side bar before the new data is applied.
        if (searchView != null) {
            EditText editText = searchView.getEditText();
            // When the search view has no edit text, the method returns here and the adapter is
            // not refreshed.
            if (editText == null) {
                return;
            }
            searchView.getEditText().setText("");
        }

        // The header view is removed here and appended again at the end of the method, so it ends
        // up as the last child of the search container.
        if (mHeaderView != null) {
            mSearchContainer.removeView(mHeaderView);
        }

        // The big-size theme removes the dialog padding and hides the header. Otherwise a 20dp
        // left padding is restored if it is missing and the header is shown.
        if (CcbSkinColorTool.getInstance().isBigSizeTheme()) {
            if (mPopupWindow != null) {
                mPopupWindow.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }
            if (mHeaderView != null) {
                mHeaderView.setVisibility(View.GONE);
            }
        } else {
            if (mPopupWindow != null) {
                View rootLayout = mPopupWindow.getWindow().findViewById(R.id.parent);
                if (rootLayout.getPaddingLeft() == 0) {
                    rootLayout.setPadding(SizeFormatControl.getdiptopx(mContext, 20), 0, 0, 0);
                }
            }
            if (mHeaderView != null) {
                mHeaderView.setVisibility(View.VISIBLE);
            }
        }
        mPositionList.clear();
        addDefaultPositions();
        // onDataChange also refreshes the side bar when titles are present.
        adapter.onDataChange(contentList, titleList, mPositionList, extras);

        if (mHeaderView != null) {
            mSearchContainer.addView(mHeaderView);
        }
    }

    /**
     * Inflates the layout, wires the search, header, side bar, close and key handlers, then
     * creates and shows the dialog. mContext must be an Activity at this point because its window
     * is read below.
     */
    private synchronized void initView() {
        // Inflated without a parent; the layout params are supplied later when the view is set as
        // the dialog content.
        View popListView = View.inflate(mContext, R.layout.ccb_list_pop_cityview, null);


        if (CcbSkinColorTool.getInstance().isBigSizeTheme()) {
            popListView.setPadding(0, 0, 0, 0);
            if (mHeaderView != null) {
                mHeaderView.setVisibility(View.GONE);
            }
        }

        // The visible display frame of the activity's decor view gives the width used for the
        // dialog window further down.
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        if (Build.VERSION.SDK_INT < 21) {
            popListView.setPadding(popListView.getPaddingLeft(),
                    popListView.getPaddingTop(),
                    popListView.getPaddingRight(),
                    popListView.getPaddingBottom());
        }

        TextView tvTitle = (TextView) popListView.findViewById(R.id.ctv_title);
        ImageButton cibClose = (ImageButton) popListView.findViewById(R.id.cib_close);
        // Swaps the close icon for a back icon. Both icons only dismiss the dialog.
        if (!IS_CLOSE_BUTTON) {
            cibClose.setImageResource(R.mipmap.back);
        }
        if (IS_GONE_CLOSE_BUTTON) {
            cibClose.setVisibility(View.GONE);
        }
        CcbRelativeLayout rl_content = (CcbRelativeLayout) popListView.findViewById(R.id.rl_content);
        CcbLinearLayout ll_no_result = (CcbLinearLayout) popListView.findViewById(R.id.ll_no_result);
        // searchView is null before this point, so a hint set earlier through setSearchViewHint is
        // applied here.
        searchView = (CcbSearchView) popListView.findViewById(R.id.sv_search);
        searchView.setHint(mHint);
        mSearchContainer = (LinearLayout) popListView.findViewById(R.id.crl_search);
        if (!needSearch) {// 隐藏输入框
            mSearchContainer.setVisibility(View.GONE);
        } else {
            mSearchContainer.setVisibility(View.VISIBLE);
        }
        listContent = (CcbStickyListHeadersListView) popListView.findViewById(R.id.cslhl_content);
        listTips = (CcbLinearLayout) popListView.findViewById(R.id.ll_tip_list);
        if (mHeaderView != null) {
            mSearchContainer.addView(mHeaderView);
        }

        if (mTipsView != null) {
            listTips.addView(mTipsView, 0);
        }
        final CcbSideBar csb_search = (CcbSideBar) popListView.findViewById(R.id.csb_search);
        sideBar = csb_search;
        if (!showSideBar) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
        TextView ctv_letter = (TextView) popListView.findViewById(R.id.ctv_letter);

        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        // Same side bar data that withFirstSideBar would produce: the titles, preceded by
        // strFirstSideBar when it is non-empty.
        if (mTitleList != null && !mTitleList.isEmpty()) {
            if (!TextUtils.isEmpty(strFirstSideBar)) {//不为null添加
                List<String> newList = new ArrayList<>();
                newList.addAll(mTitleList);
                newList.add(0, strFirstSideBar);
                csb_search.setStringSideData(newList);
            } else {
                csb_search.setStringSideData(mTitleList);
            }
        }

        // With empty content no adapter is created, and changeData() creates one later.
        if (mContentList != null && !mContentList.isEmpty()) {
            addDefaultPositions();
            adapter = new PopListAdapter(mContentList, mTitleList, mContext, mPositionList, mExtras);
            listContent.setAdapter(adapter);
        }

        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Spaces are removed before matching, e.g. "ab c" becomes "abc".
                String search = s.toString().replace(" ", "");
                if (mContentList != null && !mContentList.isEmpty()) {
                    if (TextUtils.isEmpty(search)) {// 返回默认数据
                        // Resetting to the defaults rebuilds the identity positions, reattaches
                        // the main adapter, and drops the search adapter so the next search
                        // creates a fresh one.
                        addDefaultPositions();
                        listContent.setAdapter(adapter);
                        mSearchAdapter = null;
                        if (mTitleList != null && mTitleList.size() > 0) {
                            if (!TextUtils.isEmpty(strFirstSideBar)) {//不为null添加
                                List<String> newList = new ArrayList<>();
                                newList.addAll(mTitleList);
                                newList.add(0, strFirstSideBar);
                                sideBar.setStringSideData(newList);
                            } else {
                                sideBar.setStringSideData(mTitleList);
                            }
                        }
                        rl_content.setVisibility(View.VISIBLE);
                        ll_no_result.setVisibility(View.GONE);
                    } else {
                        // Each non-empty search rebuilds the filtered groups, their titles and
                        // their position maps from scratch.
                        int length = mContentList.size();
                        mSearchLists.clear();
                        mSearchTitleList.clear();
                        mPositionList.clear();
                        for (int j = 0; j < length; j++) {
                            boolean exist = false;
                            List<String> content = mContentList.get(j);

                            // Stays empty when the group has no title, so for a non-empty search
                            // only the string and the spelling checks can match.
                            String titleInfo = "";
                            List<String> sList = Collections.synchronizedList(new LinkedList());
                            List<Map<String, Integer>> positionInfo = Collections.synchronizedList(new LinkedList());
                            if (mTitleList != null && mTitleList.size() > j) {
                                titleInfo = mTitleList.get(j);
                            }

                            int size = content.size();

                            for (int i = 0; i < size; i++) {
                                String str = content.get(i);
                                // 拼音，用于按拼音匹配
                                String extraStr = "";
                                // The spelling comes from the extras at the same group and index
                                // as the string.
                                if (mExtras != null && mExtras.size() != 0) {
                                    List<CityModel> extraList = mExtras.get(j);
                                    CityModel extra = extraList.get(i);
                                    extraStr = extra.getNAME_SPELL();
                                }
                                if (!TextUtils.isEmpty(str)) {
                                    // A string matches if its spelling, the whole string or its
                                    // group title contains the search, or if the title equals the
                                    // upper-cased search. Only that last check ignores case:
                                    // searching "b" in group "B" fails contains, but
                                    // "B".equals("B") makes every string in that group match.
                                    if ((!TextUtils.isEmpty(extraStr) && extraStr.contains(search)) ||
                                            str.contains(search) || titleInfo.contains(search) || titleInfo.equals(search.toUpperCase())) {// 比较数据源
                                        exist = true;// 判断该分类是否存在相应数据
                                        sList.add(str);
                                        Map<String, Integer> info = Collections.synchronizedMap(new LinkedHashMap());
                                        info.put(KEY_GROUP_POSITION, j);
                                        info.put(KEY_SUB_POSITION, i);
                                        positionInfo.add(info);
                                    }
                                }
                            }
                            // Only groups with matches are added, so displayed group indices can
                            // differ from the original ones. positionInfo keeps the original j and
                            // i for click reporting.
                            if (exist) {// 改分类下存在相应数据，则渲染相应数据
                                mPositionList.add(positionInfo);
                                mSearchLists.add(sList);
                                // Titles are appended only when a title list exists, so displayed
                                // groups and search titles stay aligned by index.
                                if (mTitleList != null && mTitleList.size() != 0) {
                                    mSearchTitleList.add(mTitleList.get(j));
                                }
                            }
                        }

                        // The search adapter is created on the first keystroke after a reset and
                        // only updated afterwards.
                        if (mSearchAdapter == null) {
                            mSearchAdapter = new PopListAdapter(mSearchLists, mSearchTitleList, mContext, mPositionList, mExtras);
                            listContent.setAdapter(mSearchAdapter);
                        } else {
                            mSearchAdapter.onDataChange(mSearchLists, mSearchTitleList, mPositionList, mExtras);
                        }
                        // The side bar then lists only the titles of groups that have matches,
                        // still preceded by the first entry if one is set.
                        sideBar.setStringSideData(withFirstSideBar(mSearchTitleList));

                        // With no matching group, the list area is hidden and the no-result layout
                        // is shown instead.
                        if (mSearchLists == null || mSearchLists.size() == 0) {
                            //显示无结果提示布局
                            rl_content.setVisibility(View.GONE);
                            ll_no_result.setVisibility(View.VISIBLE);
                        } else {
                            rl_content.setVisibility(View.VISIBLE);
                            ll_no_result.setVisibility(View.GONE);
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Each adapter row is one group, and getHeaderId returns the row position, so headerId is
        // the displayed group index.
        listContent.setOnHeaderClickListener(new CcbStickyListHeadersListView.OnHeaderClickListener() {

            @Override
            public void onHeaderClick(CcbStickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

                // The target position adds the list's own header views, and the negative top
                // padding offset aligns the group under the padding.
                listContent.smoothScrollToPositionFromTop(itemPosition + listContent.getHeaderViewsCount(),
                        -listContent.getPaddingTop());
                if (mPopSelectListener != null) {
                    // The first row's map gives the original group index, so the listener gets an
                    // mContentList index even during a search. For example, if only original group
                    // 3 is shown, headerId 0 leads to onHeaderClick(3). Every displayed group has
                    // at least one row, so get(0) has an entry.
                    Map<String, Integer> map = mPositionList.get((int) headerId).get(0);
                    mPopSelectListener.onHeaderClick(map.get(KEY_GROUP_POSITION));
                }
            }
        });

        cibClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

            }
        });

        // Touching the side bar shows the touched letter in a bubble and jumps the list to the
        // matching group row.
        csb_search.setOnTouchingLetterChangedListener(new CcbSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(int sectionIndex, String text) {
                ctv_letter.setVisibility(View.VISIBLE);
                ctv_letter.setText(text);

                // With no child views there is nothing to jump to, though the letter bubble is
                // still shown.
                if (listContent.getChildCount() == 0)//无数据时不滚动
                {
                    return;
                }

                // With a first entry, index 0 scrolls to the top and the other indices shift down
                // by one, e.g. sectionIndex 3 selects row 2 plus the header view count. Without
                // it, sectionIndex maps directly to the group row.
                if (!TextUtils.isEmpty(strFirstSideBar)) {
                    if (text.equals(strFirstSideBar)) {
                        listContent.setSelection(0);
                    } else {
                        listContent.setSelection(listContent.getHeaderViewsCount() + sectionIndex - 1);
                    }
                } else {
                    listContent.setSelection(listContent.getHeaderViewsCount() + sectionIndex);
                }
            }

            @Override
            public void onTouchCancel() {
                // Hides the letter bubble when the touch on the side bar ends.
                ctv_letter.setVisibility(View.GONE);
            }
        });

        // The dialog is shown before its window is sized and given content. Being non-cancelable,
        // it closes only through the close button, the back key handler below or dismiss().
        mPopupWindow = new AlertDialog.Builder(mContext, R.style.Ccb_Theme_Dialog_Pop).create();
        mPopupWindow.show();
        mPopupWindow.setCancelable(false);
        // The width matches the activity's visible frame, and the height wraps the content.
        mPopupWindow.getWindow().setLayout(rect.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(vlp);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mPopupWindow.getWindow().setContentView(popListView, layoutParams);

        // Clearing these flags lets the dialog window take focus, so the search field can receive
        // input from the soft keyboard.
        mPopupWindow.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The window pans rather than resizes when the keyboard opens, and the keyboard stays
        // hidden until the search field is focused.
        mPopupWindow.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // On dismiss the search text is cleared, which restores the full list through the text
        // watcher. The list is scrolled to the top, then onClose() is reported.
        mPopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (listContent != null) {
                    searchView.getEditText().setText(null);
                    listContent.setSelection(0);
                }
                if (mPopSelectListener != null) {
                    mPopSelectListener.onClose();
                }
            }
        });
        // Needed because setCancelable(false) stops the default back handling. Both back key down
        // and up are consumed; the second dismiss is skipped by the isShowing() check.
        mPopupWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Each adapter row renders a whole group as a vertical block of TextViews, with the group
     * title as that row's sticky header.
     */
    class PopListAdapter extends BaseAdapter implements CcbStickyListHeadersAdapter {
        private List<List<String>> mContentList;
        private List<String> mTitleList;
        private Context mContext;
        /**
         * Shares the outer list instance, so mPositionList.get(position) lines up with
         * mContentList.get(position) only when both were passed together.
         */
        private List<List<Map<String, Integer>>> mPositionList;
        private List<List<CityModel>> mExtras;

        public PopListAdapter(List<List<String>> contentList,
                              List<String> titleList,
                              Context context,
                              List<List<Map<String, Integer>>> positionList) {
            // Passes null extras, so item clicks through this adapter report no extra.
            this(contentList, titleList, context, positionList, null);
        }

        public PopListAdapter(List<List<String>> contentList,
                              List<String> titleList,
                              Context context,
                              List<List<Map<String, Integer>>> positionList,
                              List<List<CityModel>> extras) {
            super();
            this.mContentList = contentList;
            this.mTitleList = titleList;
            this.mContext = context;
            this.mPositionList = positionList;
            this.mExtras = extras;
        }

        /**
         * Swaps every reference, refreshes the side bar when titles are present, then redraws the
         * list.
         */
        public void onDataChange(List<List<String>> contentList,
                                 List<String> titleList,
                                 List<List<Map<String, Integer>>> positionList,
                                 List<List<CityModel>> extras) {
            this.mContentList = contentList;
            this.mTitleList = titleList;
            this.mPositionList = positionList;
            this.mExtras = extras;
            if (titleList != null && !titleList.isEmpty()) {
                sideBar.setStringSideData(withFirstSideBar(titleList));
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One row per group, not per string.
            return this.mContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is not reused; a new block of views is built on each call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int padding = SizeFormatControl.getdiptopx(mContext, 20);
            CcbLinearLayout content = new CcbLinearLayout(mContext);
            content.setPadding(padding, 0, padding, 0);
            content.setOrientation(LinearLayout.VERTICAL);
            List<String> contents = mContentList.get(position);
            final List<Map<String, Integer>> posInfo = mPositionList.get(position);
            final int contentsSize = contents.size();
            for (int i = 0; i < contentsSize; i++) {
                final TextView text = new TextView(mContext);
                text.setPadding(0, padding, 0, padding);
                text.setTextColor(mContext.getResources().getColor(R.color.ccb_form_text_color));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ccb_txt_size_normal));
                // Shows only the text before the first "_", e.g. "Alpha_01" is shown as "Alpha".
                text.setText(contents.get(i).split("_")[0]);
                content.addView(text);
                // Maps this text view to its original group and index, whether the adapter holds
                // full or filtered data.
                final Map<String, Integer> info = posInfo.get(i);
                text.setOnTouchListener(new View.OnTouchListener() {

                    float yDown;
                    float yUp;

                    @SuppressLint("ClickableViewAccessibility")
                    public boolean onTouch(android.view.View v, MotionEvent event) {
                        // Without a listener, every touch on an item is consumed and nothing is
                        // reported.
                        if (mPopSelectListener == null) {
                            return true;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            yDown = event.getY();
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            yUp = event.getY();
                            // 针对处理Content区域内部的点击事件，是点就消费掉事件，否则就不消费
                            float distence = Math.abs(yDown - yUp);
                            // A release counts as a tap only below the list top plus the sticky
                            // header height and with vertical movement under the touch slop. Other
                            // releases return false, so the touch is not consumed.
                            if (event.getRawY() > (listContent.getTop() + listContent.getHeaderHeight()) &&
                                    (distence < ViewConfiguration.get(mContext).getScaledTouchSlop())) {
                                int group = info.get(KEY_GROUP_POSITION);
                                int child = info.get(KEY_SUB_POSITION);
                                // The text is read from the full outer list through the original
                                // indices, not from the filtered list the adapter shows.
                                String str = CcbCityListPopSelector.this.mContentList.get(group).get(child).split("_")[0];
                                CityModel extra = null;
                                // The extra comes from the same original group and index; it stays
                                // null when there are no extras.
                                if (mExtras != null && mExtras.size() != 0) {// 若存在附加数据，则返回附加数据
                                    List<CityModel> extraList = mExtras.get(group);
                                    extra = extraList.get(child);
                                }
                                mPopSelectListener.OnItemClick(group, child, str, extra);
                                return true;
                            }
                        }

                        return false;
                    }
                });

                // 有标题时最后一项不加分割线
                if (contentsSize - 1 != i || mTitleList == null || mTitleList.isEmpty()) {

                    // A 1dp divider in the same colour as the default header background. The
                    // condition skips it only for the last item of a group when titles exist;
                    // without titles every item gets one.
                    View divider = new View(mContext);
                    divider.setBackgroundColor(Color.parseColor("#E1E5E8"));
                    int height = SizeFormatControl.getdiptopx(mContext, 1);
                    content.addView(divider, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
            }
            return content;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Without titles an empty placeholder view is used as the header.
            if (mTitleList == null || mTitleList.isEmpty()) {
                return new View(mContext);
            } else {
                TextView convert = new TextView(mContext);
                convert.setVisibility(View.VISIBLE);
                convert.setBackgroundColor(mHeaderBackgoundColor);
                convert.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ccb_txt_size_normal));
                convert.setTextColor(mContext.getResources().getColor(R.color.ccb_form_text_color));
                int padding = SizeFormatControl.getdiptopx(mContext, 20);
                convert.setPadding(padding, SizeFormatControl.getdiptopx(mContext, 10), padding, SizeFormatControl.getdiptopx(mContext, 10));
                // mTitleList must have an entry for every group row the adapter shows.
                convert.setText(mTitleList.get(position));
                return convert;
            }
        }

        @Override
        public long getHeaderId(int position) {
            // A distinct id per row gives every group its own sticky header.
            return position;
        }
    }

    /**
     * OnItemClick must be implemented and receives the original group and child indices, the
     * display text and the CityModel or null. onClose and onHeaderClick are optional and do
     * nothing by default.
     */
    public static abstract class OnPopSelectListener {
        public abstract void OnItemClick(int group, int child, String str, Object extra);

        public void onClose() {
        }

        public void onHeaderClick(int groupPostion) {
        }
    }

    /**
     * Read only in initView(), so the change takes effect when the dialog is next built.
     */
    public CcbCityListPopSelector changeLeftButton(boolean isCloseButton) {
        this.IS_CLOSE_BUTTON = isCloseButton;
        return this;
    }

    /**
     * The hint is stored for a later initView() and applied at once if the search view already
     * exists.
     */
    public void setSearchViewHint(String hint) {
        mHint = hint;
        if (searchView != null) {
            searchView.setHint(hint);
        }
    }

    /**
     * Like changeLeftButton, this applies only when initView() next builds the dialog.
     */
    public CcbCityListPopSelector setLeftBtnGone(boolean gone) {
        this.IS_GONE_CLOSE_BUTTON = gone;
        return this;
    }

    /**
     * Returns false before the first show() as well as after dismissal.
     */
    public boolean isShowing() {
        return (mPopupWindow != null && mPopupWindow.isShowing());
    }

}
