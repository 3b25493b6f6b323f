/*
 * Shows a service-agreement screen: a scrolling list whose header holds an optional title, body
 * and important notice, followed by one row per agreement entry, plus a drop-down menu that jumps
 * the list to a chosen entry. The static starter packs the texts and the entry list into the
 * intent, and onCreate reads them back before it builds the views, the menu, the list and the
 * click handler in that order. The menu's choices are "全部" followed by the same entries, so a
 * choice index equals a list position because the header sits at position 0. A scroll listener
 * keeps re-scrolling until the chosen row reaches the top.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.adapter.CcbQuickAdapter;
import com.symetor.framework.adapter.ViewHolder;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbListView;
import com.symetor.framework.ui.widget.CcbPopWindowCardsSelector;
import com.symetor.framework.ui.widget.CcbTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 服务协议界面
 */

public class CcbProtocolActivity extends SimpleTitleActivity {

    private String mTitle;

    private String mContent;

    private String mImportantContent;

    private ObjectAnimator drawableAnim; // 下拉图标动画

    private CcbListView lsvCcbProtocol;

    private CcbQuickAdapter<CcbProtocolEntity> protocolAdapter; //适配器

    private Drawable mDrawableDownn;

    private Drawable mDrawableUp;

    private CcbLinearLayout headerView;

    private CcbLinearLayout protocolExpandMenu;

    private CcbProtocolSelector mCcbProtocolSelector;

    private List<CcbProtocolEntity> mProtoclEntityList;

    private List<CcbProtocolEntity> mProtoclChoiceList;      //选择器集合

    private CcbTextView protocolExpandTv;

    private CcbImageView protocolExpandIv;

    private Context mContext;

    private CcbTextView protocolTitle;                   // 标题TextView

    private CcbTextView protocolContent;                  // 正文TextView

    private CcbTextView protocolImportantContent;        // 重要提示TextView


    /**
     * Choice index last picked in the menu, used as the ListView position to bring to the top.
     */
    private int topPosition; //代表ListView的置顶位置

    /**
     * Set when a menu pick starts a scroll, and cleared by the scroll listener once the target row
     * sits at the top or the list cannot move further down.
     */
    private boolean isNeedTop; //代表ListView是否需要置顶

    /**
     * The cast throws ClassCastException here if the list implementation is not Serializable, and
     * every entry must itself be serializable for the intent to be written.
     */
    public static void startCcbProtocolActivity(Context context, String mTitle, String mContent, String mImportantContent, List<CcbProtocolEntity> mProtoclEntityList) {
        Intent intent = new Intent(context, CcbProtocolActivity.class);
        intent.putExtra("protocol_title_key", mTitle);
        intent.putExtra("protocol_content_key", mContent);
        intent.putExtra("protocol_important_content_key", mImportantContent);
        intent.putExtra("protocol_entity_list_key", (Serializable) mProtoclEntityList);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        useDefaultTitleLeftBack("服务协议");

        // Extras must be read before initView, which decides header text and visibility from them,
        // and before initData, which copies the entry list.
        handleIntent(getIntent());

        mContext = this;
        initView();
        initData();
        initListView();
        setListener();
    }


    /**
     * Texts may be absent (null), in which case initView hides the matching header line; the entry
     * list must be present, because initData adds all of it to the menu choices.
     */
    private void handleIntent(Intent intent) {
        mTitle = intent.getStringExtra("protocol_title_key");
        mContent = intent.getStringExtra("protocol_content_key");
        mImportantContent = intent.getStringExtra("protocol_important_content_key");
        mProtoclEntityList = (List<CcbProtocolEntity>) intent.getSerializableExtra("protocol_entity_list_key");
    }

    private void initView() {
        protocolExpandMenu = (CcbLinearLayout) findViewById(R.id.protocol_expand_menu);
        lsvCcbProtocol = (CcbListView) findViewById(R.id.lsv_ccb_protocol);
        protocolExpandTv = (CcbTextView) findViewById(R.id.protocol_expand_tv);
        protocolExpandIv = (CcbImageView) findViewById(R.id.protocol_expand_iv);

        headerView = (CcbLinearLayout) View.inflate(this, R.layout.ccb_protocol_content_header, null);

        protocolTitle = (CcbTextView) headerView.findViewById(R.id.protocol_title);
        protocolContent = (CcbTextView) headerView.findViewById(R.id.protocol_content);
        protocolImportantContent = (CcbTextView) headerView.findViewById(R.id.protocol_important_content);
        // Each header text is shown only when non-empty; null or "" clears the view and uses GONE
        // so it takes no space in the header.
        if (!TextUtils.isEmpty(mTitle)) {
            protocolTitle.setText(mTitle);
            protocolTitle.setVisibility(View.VISIBLE);
        } else {
            protocolTitle.setText("");
            protocolTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mContent)) {
            protocolContent.setText(mContent);
            protocolContent.setVisibility(View.VISIBLE);
        } else {
            protocolContent.setText("");
            protocolContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mImportantContent)) {
            protocolImportantContent.setText(mImportantContent);
            protocolImportantContent.setVisibility(View.VISIBLE);
        } else {
            protocolImportantContent.setText("");
            protocolImportantContent.setVisibility(View.GONE);
        }

        //设置ListView选中项背景色为透明
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent selector stops the list from drawing a highlight when a row is touched.
        lsvCcbProtocol.setSelector(colorDrawable);

    }


    private void initData() {
        //   下拉图标旋转180度的动画
        drawableAnim = ObjectAnimator.ofFloat(protocolExpandIv, "rotation", 0.0f, 180);
        drawableAnim.setDuration(300);

        mDrawableDownn = getResources().getDrawable(R.mipmap.framework_hint_down);
        mDrawableUp = getResources().getDrawable(R.mipmap.framework_hint_up);

        mProtoclChoiceList = new ArrayList<>();

        // Index 0 is "全部" with empty content; picking it targets list position 0, which is the
        // header, so the list returns to its top.
        mProtoclChoiceList.add(new CcbProtocolEntity("全部", ""));
        // Worked example: with entries A and B the choices are [全部, A, B] and the list positions
        // are [header, A, B], so choice 2 scrolls row B to the top.
        mProtoclChoiceList.addAll(mProtoclEntityList);


        mCcbProtocolSelector = new CcbProtocolSelector(this, mProtoclChoiceList);

        //隐藏选择器的TitleView
        mCcbProtocolSelector.setLayoutTitleView(View.GONE);

        mCcbProtocolSelector.setOnSelectorItemListener(new CcbPopWindowCardsSelector.IOnSelectorItemListener() {
            @Override
            public void SelectorItem(AdapterView<?> parent, View view, int position, long id) {
                protocolExpandTv.setText(mProtoclChoiceList.get(position).getTitle());

                //在ListView点击对应位置后，通过调用smoothScrollToPositionFromTop方法，将点击项更新到ListView的top位置
                topPosition = position;
                // A smooth scroll may end before the row reaches the top; the flag set below lets
                // the scroll listener retry.
                lsvCcbProtocol.smoothScrollToPositionFromTop(position, 0);
                isNeedTop = true;
            }
        });

        mCcbProtocolSelector.setOnPopupWindowDismissListener(new CcbProtocolSelector.OnPopupWindowDismissListener() {
            @Override
            public void popupWindowDismiss() {
                //将图标修改回来
                CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableDownn);
                // Closing the menu shows the up arrow and replays the half-turn; the skin tint is
                // applied to the other drawable, the one the open path displays.
                protocolExpandIv.setImageDrawable(mDrawableUp);
                drawableAnim.start();
            }
        });


        //设置ListView的滚动监听，在目标项未到顶部时继续滚动
        lsvCcbProtocol.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Because && binds tighter than ||, the flag clears either when a pending target
                // is idle as the first visible position with its top edge at 0, or, whatever the
                // flag, when the list cannot scroll further down and the last row is visible. Here
                // choices.size() - 1 equals the last list position (header plus n entries gives
                // positions 0..n), and that second case ends the retries for rows near the bottom
                // that can never reach the top.
                if (isNeedTop && scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == topPosition && view.getChildAt(0).getTop() == 0 || !view.canScrollVertically(1) && view.getLastVisiblePosition() == (mProtoclChoiceList.size() - 1)) {
                    isNeedTop = false;
                }
                if (isNeedTop){
                    // Any other idle state with a pending target issues another smooth scroll
                    // toward the same position.
                    lsvCcbProtocol.smoothScrollToPositionFromTop(topPosition, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }

    private void initListView() {
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        lsvCcbProtocol.addHeaderView(headerView);
        // The adapter holds only the entries, not the "全部" choice; the header supplies list
        // position 0.
        protocolAdapter = new CcbQuickAdapter<CcbProtocolEntity>(mContext, mProtoclEntityList, R.layout.ccb_protocol_content_item) {
            @Override
            public void convert(ViewHolder helper, CcbProtocolEntity item) {
                helper.setText(R.id.protocol_lsv_title, item.getTitle());
                helper.setText(R.id.protocol_lsv_content, item.getContent());
            }
        };
        lsvCcbProtocol.setAdapter(protocolAdapter);

    }

    private void setListener() {
        protocolExpandMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A second tap while the selector is open runs its animated dismiss, which in turn
                // calls the dismiss listener set in initData.
                if (mCcbProtocolSelector.isShowing()) {
                    mCcbProtocolSelector.dismiss();
                } else {
                    mCcbProtocolSelector.showAsDropDown(v);

                    //同时将图标更新同时为动画效果
                    CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp);
                    protocolExpandIv.setImageDrawable(mDrawableDownn);
                    drawableAnim.start();
                }
            }
        });
    }


}
