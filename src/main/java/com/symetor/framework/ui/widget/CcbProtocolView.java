/*
 * Agreement block made of a tip text, an optional check image and one or more protocol titles.
 * Titles come from the protocolContent attribute as a comma-separated string or from setProtocols;
 * they are kept in protocols and laid out by showProtocol. A single title that fits goes on a
 * TextView, otherwise all titles go in a list. Tapping the check image toggles isSelected, swaps
 * its icon and notifies ISelectedOnClickListener. Tapping the single-title TextView is forwarded
 * as a click on list row 0, so one item listener covers both forms.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.adapter.CcbQuickAdapter;
import com.symetor.framework.adapter.ViewHolder;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：协议View<br>
 *
 */

public class CcbProtocolView extends CcbLinearLayout {

    /**
     * Shown when the protocolTips attribute is missing or empty.
     */
    public static final String DEFAULTTIPS = "本人已认真阅读并同意";
    private Context mContext;
    private boolean isSelected;
    private boolean isShowSelector;

    private CcbImageView iv_selector;
    private CcbTextView agreeTipsTv;
    private CcbTextView protocolTv;
    private CcbNoScrollListView protocolLsv;
    private CcbQuickAdapter<String> adapter;
    private List<String> protocols;

    //是否将内部控制器padding设置为0
    private boolean isNonInnerPadding;

    private String agreeTips;
    //单选框状态改变监听
    private ISelectedOnClickListener mSelectedOnClickListener;

    private View contentView;

    public CcbProtocolView(Context context) {
        this(context, null);
    }

    public CcbProtocolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Created first because initView builds the adapter over this list and setProtocols fills
        // it afterwards.
        protocols = new ArrayList<>();

        if (null == attrs) {
            initView(context);
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbProtocolView);
        // All attributes are read before initView, which uses isShowSelector, isNonInnerPadding
        // and agreeTips while building the layout. Without attrs they keep their defaults: no
        // selector, layout padding kept and the default tips.
        String contentStrs = typedArray.getString(R.styleable.CcbProtocolView_protocolContent);
        agreeTips = typedArray.getString(R.styleable.CcbProtocolView_protocolTips);
        isShowSelector = typedArray.getBoolean(R.styleable.CcbProtocolView_protocolIsShowSelector, false);
        isNonInnerPadding = typedArray.getBoolean(R.styleable.CcbProtocolView_protocolIsNonInnerPadding, false);
        typedArray.recycle();

        initView(context);
        //加载协议，并立即按照一行一个规则展示是否显示在第一个TextView上
        setProtocols(contentStrs, true);

    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        contentView = View.inflate(mContext, R.layout.ccb_protocol_layout, null);
        // Only zeroes the padding here; otherwise the inflated layout's own padding stays.
        if(isNonInnerPadding){
            contentView.setPadding(0, 0, 0, 0);
        }
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView,layoutParams);
        agreeTipsTv = (CcbTextView) contentView.findViewById(R.id.tv_ccb_prtocol_tips);
        iv_selector = (CcbImageView) contentView.findViewById(R.id.ccb_protocol_selector);
        iv_selector.setVisibility(isShowSelector ? VISIBLE : GONE);
        protocolTv = (CcbTextView) contentView.findViewById(R.id.tv_ccb_prtocol_content);
        protocolLsv = (CcbNoScrollListView) contentView.findViewById(R.id.lsv_ccb_protocol);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // A transparent selector keeps list rows from showing a press highlight.
        protocolLsv.setSelector(colorDrawable);
        agreeTipsTv.setText(TextUtils.isEmpty(agreeTips) ? DEFAULTTIPS : agreeTips);
        adapter = new CcbQuickAdapter<String>(mContext, protocols, R.layout.ccb_protocol_lsv_item) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.tv_protocol_lsv_item, item);
            }
        };
        protocolLsv.setAdapter(adapter);
        iv_selector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected = !isSelected;
                changeAgree();
            }
        });
        //单条协议显示在TextView上，点击时触发列表第一项的点击事件
        protocolTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the single-title TextView act like row 0 of the list, so the listener from
                // setOnItemClickListener receives position 0 and id 0.
                protocolLsv.performItemClick(protocolLsv.getChildAt(0), 0, 0);
            }
        });
        showProtocol();
    }

    /**
     * 改变是否同意状态
     */
    private void changeAgree() {
        Drawable d;
        // Only the selected icon is tinted with the skin color; the unselected one keeps its drawn
        // colors. The listener is called on user taps and on changeAgree(boolean) alike.
        d = isSelected ? CcbSkinColorTool.getInstance().changeDrawableColor(mContext.getResources().getDrawable(R.mipmap.ccb_protocol_select)) : mContext.getResources().getDrawable(R.mipmap.ccb_procotol_unselect);
        iv_selector.setImageDrawable(d);
        if(mSelectedOnClickListener != null){
            mSelectedOnClickListener.onClick(isSelected);
        }
    }


    /**
     * 根据协议数量，展示不同形式数据:<br>
     * 一条协议：显示在textView上<br>
     * 多条协议：显示在listView上
     */

    private void showProtocol() {
        // With no titles the TextView is emptied and the list is refreshed to zero rows.
        // Visibilities are left as they were.
        if (null == protocols || protocols.size() < 1) {
            protocolTv.setText("");
            adapter.notifyDataSetChanged();
            return;
        }

        if (protocols.size() == 1) {
            final String singleProtocol = protocols.get(0);
            // Measures the title with a Paint at the TextView's text size, then posts the check so
            // it runs after layout, when getWidth returns the real width. For example, a 600-pixel
            // TextView with a 450-pixel title shows the TextView and hides the list. A 650-pixel
            // title hides the TextView and shows the one-row list instead.
            final Paint paint = new Paint();
            paint.setTextSize(protocolTv.getTextSize());
            final float protocolWidth = paint.measureText(singleProtocol);
            protocolTv.post(new Runnable() {
                @Override
                public void run() {
                    if (protocolTv.getWidth() > protocolWidth) {
                        protocolTv.setText(singleProtocol);
                        protocolTv.setVisibility(View.VISIBLE);
                        protocolLsv.setVisibility(GONE);
                    } else {
                        protocolTv.setText("");
                        protocolTv.setVisibility(GONE);
                        protocolLsv.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            protocolTv.setVisibility(GONE);
            protocolLsv.setVisibility(View.VISIBLE);
        }
        // Refreshes the adapter in every non-empty case, so the list matches protocols even when
        // only the TextView ends up visible.
        adapter.notifyDataSetChanged();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Set on the list only; the TextView click reaches it through performItemClick.
        protocolLsv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 设置显示协议文件内容
     *
     * @param protocol 需要添加的值
     * @param isclear  是否先清空集合
     */
    public void setProtocols(List<String> protocol, boolean isclear) {
        if (isclear) {
            protocols.clear();
        }
        // protocol must not be null. With isclear false, the new titles are appended after the
        // current ones.
        protocols.addAll(protocol);
        showProtocol();
    }

    /**
     * 设置展示协议
     *
     * @param originProtocol 字符串时候中间以','分割
     * @param isClear        是否清空之前list保存的值
     */
    public void setProtocols(String originProtocol, boolean isClear) {

        if (isClear) {
            protocols.clear();
        }

        if (!TextUtils.isEmpty(originProtocol)) {
            // Splits on every comma, e.g. "A,B" adds two titles. An empty or null string adds
            // nothing but still refreshes, so with isClear the view ends up empty.
            String[] split = originProtocol.split(",");
            for (String s : split) {
                protocols.add(s);
            }
        }
        showProtocol();

    }

    /**
     * 获取当前展示数据的对象
     *
     * @return 获得协议集合引用
     */
    public List<String> getProtocols() {
        // Returns the live list; changes made through it show only after the next setProtocols
        // call refreshes the view.
        return protocols;
    }

    /**
     * 获得当前Adapter对象
     *
     * @return 获得Adapter对象
     */
    public CcbQuickAdapter getAdapter() {
        return adapter;
    }

    public void setAgreeTips(String tips) {
        agreeTipsTv.setText(tips);
    }

    public CcbTextView getTipsTextView() {
        return agreeTipsTv;
    }

    /**
     * 改变是否已同意状态
     * @param agree 是否同意
     */
    public void changeAgree(boolean agree){
        // Sets the state directly instead of toggling it, and still notifies the listener.
        this.isSelected = agree;
        changeAgree();
    }

    /**
     * 设置是否显示选择按钮
     * @param isShow
     */
    public void setShowSelector(boolean isShow){
        this.isShowSelector = isShow;
        // Changes visibility only; the agree state is kept.
        iv_selector.setVisibility(isShow?VISIBLE:GONE);
    }

    public void setNonInnerPadding(boolean isNonInnerPadding){
        this.isNonInnerPadding = isNonInnerPadding;
        if(isNonInnerPadding){
            contentView.setPadding(0, 0, 0, 0);
        }else {
            // Restores a padding of x65 on the left and top, with none on the right and bottom.
            contentView.setPadding((int)mContext.getResources().getDimension(R.dimen.x65), (int)mContext.getResources().getDimension(R.dimen.x65), 0, 0);
        }

    }

    /**
     * 是否已勾选
     * @return 是否已勾选
     */
    public boolean isAgree(){
        return isSelected;
    }

    /**
     * 添加选择框点击事件
     * @param mSelectedOnClickListener 点击事件回调
     */
    public void setSelectedOnClickListener( ISelectedOnClickListener mSelectedOnClickListener){
        this.mSelectedOnClickListener = mSelectedOnClickListener;
    }

    /**
     * 单选框点击事件回调
     */
    public interface ISelectedOnClickListener{

        /**
         * 单选框点击
         * @param isSelected 是否已选中
         */
        void onClick(boolean isSelected);
    }

}
