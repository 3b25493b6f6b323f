/*
 * A confirmation screen that inflates its own layout and shows up to three tip texts set in XML
 * above a non-scrolling list of two-column rows. setDatas builds the list adapter, and each row
 * reads its left and right strings from item fields named by the caller, using reflection.
 * changeDatas adds rows to that adapter afterwards, so setDatas has to be called first.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.adapter.CcbQuickAdapter;
import com.symetor.framework.adapter.ViewHolder;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 自定义确认信息页面，进行了封装，只使用于展示确认信息，内部初始化ListView来展示内容 注意：与 QuickAdapter结合使用
 */
public class CcbConfirmLayout extends CcbLinearLayout {
    /**
     * Holds the same list that is handed to the adapter in setDatas.
     */
    private List mDatas;
    private CcbTextView confirmTvTop;
    private CcbTextView confirmTvBottom;
    private CcbTextView confirmTvMid;
    private CcbNoScrollListView confirmLayoutListview;
    private View contentView;
    private CcbLinearLayout confirmTipsLayout;
    private CcbQuickAdapter adapter;

    public CcbConfirmLayout(Context context) {
        this(context, null);
    }

    public CcbConfirmLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbConfirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children must be inflated before the attributes are applied, because the attribute
        // step writes into those views.
        initView(context);
        initAattrs(context, attrs);
    }

    private void initAattrs(Context context, AttributeSet attrs) {
        // Without attributes, such as when built in code, the tip texts keep whatever the inflated
        // layout defines.
        if(attrs == null)return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbConfirmLayout);
        String text_bottom = typedArray.getString(R.styleable.CcbConfirmLayout_confirmlayout_bottomTv_text);
        String text_top = typedArray.getString(R.styleable.CcbConfirmLayout_confirmlayout_topTv_text);
        String text_mid = typedArray.getString(R.styleable.CcbConfirmLayout_confirmlayout_midTv_text);
        // The tips block is shown unless the attribute turns it off; each text view below is
        // hidden when its text is empty or missing.
        boolean topLayoutVisible = typedArray.getBoolean(R.styleable.CcbConfirmLayout_confirmlayout_top_layout_visible, true);
        confirmTipsLayout.setVisibility(topLayoutVisible ? VISIBLE : GONE);
        if(!TextUtils.isEmpty(text_top)){
            confirmTvTop.setText(text_top);
            confirmTvTop.setVisibility(VISIBLE);
        }else{
            confirmTvTop.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(text_mid)){
            confirmTvMid.setText(text_mid);
            confirmTvMid.setVisibility(VISIBLE);
        }else{
            confirmTvMid.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(text_bottom)){
            confirmTvBottom.setText(text_bottom);
            confirmTvBottom.setVisibility(VISIBLE);
        }else {
            confirmTvBottom.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    private void initView(Context mContext) {
        setOrientation(VERTICAL);
        // Inflated without a parent and then added as the single child of this layout.
        contentView = View.inflate(mContext, R.layout.ccb_confirm_layout, null);

        confirmTipsLayout = (CcbLinearLayout) contentView.findViewById(R.id.confirm_tips_layout);
        confirmTvTop = (CcbTextView) contentView.findViewById(R.id.confirm_tv_top);
        confirmTvMid = (CcbTextView) contentView.findViewById(R.id.confirm_tv_mid);
        confirmTvBottom = (CcbTextView) contentView.findViewById(R.id.confirm_tv_bottom);
        confirmLayoutListview = (CcbNoScrollListView) contentView.findViewById(R.id.confirm_layout_listview);
        // A transparent selector, so pressing a row shows no highlight.
        ColorDrawable selector = new ColorDrawable(0);
        confirmLayoutListview.setSelector(selector);
        addView(contentView);
    }

    /**
     * 供外部调用来不断添加项数
     * @param datas 数据集合
     * @param shouldClear 是否清空数据
     */
    public <T> void changeDatas(List<T> datas,boolean shouldClear){
        // adapter is created only in setDatas, so calling this earlier finds it null; shouldClear
        // is passed straight through to the adapter.
        adapter.addAll(datas,shouldClear);
    }

    /**
     * 传入Confirm_layout_lsv_item 布局中的左文本框和右文本框 对应的属性字段名
     * @param mContext 上下文
     * @param leftContentName 左文本框字段名
     * @param rightContentName 右文本框字段名
     * @param datas 所有数据
     */
    public <T> void setDatas(Context mContext, final String leftContentName, final String rightContentName, List<T> datas) {
        // The list is shared with the adapter, not copied.
        mDatas = datas;
        adapter = new CcbQuickAdapter(mContext, mDatas,
                R.layout.ccb_confirm_layout_lsv_item) {
            @Override
            public void convert(ViewHolder helper, Object item) {
                try {
                    // Fields are looked up by name for every row bound, so any item class works as
                    // long as it declares or inherits String fields with these names.
                    Field leftField = findField(item.getClass(), leftContentName);
                    leftField.setAccessible(true);
                    String leftC = (String) leftField.get(item);
                    Field rightField = findField(item.getClass(), rightContentName);
                    rightField.setAccessible(true);
                    String rightC = (String) rightField.get(item);
                    // Null or empty values are written as "" rather than skipped, so a reused row
                    // view never shows the text of an earlier item.
                    if(!TextUtils.isEmpty(leftC)){
                        helper.setText(R.id.confirm_left_tv,leftC);
                    }else{
                        helper.setText(R.id.confirm_left_tv,"");
                    }
                    if(!TextUtils.isEmpty(rightC)){
                        helper.setText(R.id.confirm_right_tv,rightC);
                    }else{
                        helper.setText(R.id.confirm_right_tv,"");
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    helper.setText(R.id.confirm_left_tv,"");
                    helper.setText(R.id.confirm_right_tv,"");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    helper.setText(R.id.confirm_left_tv,"");
                    helper.setText(R.id.confirm_right_tv,"");
                }
            }
        };
        confirmLayoutListview.setAdapter(adapter);
    }

    /**
     * 默认使用 leftContent 和 rightContent 作为左文本框和右文本框的 属性名
     */
    public <ConfirmLayoutItem> void setDatas(Context mContext, List<ConfirmLayoutItem> datas) {
        // These defaults match the two fields of the nested ConfirmLayoutItem class.
        setDatas(mContext, "leftContent", "rightContent", datas);
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Walks from the item's class up through its superclasses, so inherited private fields are
        // found; the nearest declaring class wins.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only after the chain ends with no match at any level.
        throw new NoSuchFieldException(name);
    }

    /**
     * 确认item实体类
     */
    public static class ConfirmLayoutItem {
        /**
         * These names must stay leftContent and rightContent, because the two-argument setDatas
         * finds the fields by these exact names.
         */
        private String leftContent;
        private String rightContent;

        public ConfirmLayoutItem(String leftContent, String rightContent) {
            this.leftContent = leftContent;
            this.rightContent = rightContent;
        }

        public ConfirmLayoutItem() {
        }

        public String getLeftContent() {
            return leftContent;
        }

        public void setLeftContent(String leftContent) {
            this.leftContent = leftContent;
        }

        public String getRightContent() {
            return rightContent;
        }

        public void setRightContent(String rightContent) {
            this.rightContent = rightContent;
        }
    }
}
