/*
 * Shows a bottom-anchored popup list of strings and reports the chosen string, together with the
 * entry at the same index of an optional parallel extra list, to an OnAccountSelectListener. The
 * first show builds the view, adapter and PopupWindow lazily. Every show also lays a
 * half-transparent black mask over the Activity content, which the dismiss listener removes again.
 * selectPosition is shared by the row highlighting and by the click and setSelection paths. The
 * Context must be an Activity, because the mask is attached through a cast to Activity.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.util.List;

/**
 * 封装选择框
 */
public class CcbBottomPopWindowSelect {

    private static final String TAG = "CcbBottomPopWindowSelect";

    protected PopupWindow popWindow;

    protected CcbFrameLayout flBackground;

    private PopListAdapter adapter;

    private View contentView;

    private CcbListView content_list;

    private OnAccountSelectListener listener;

    private Context mContext;

    private List<String> dataList;
    private List<? extends Object> extraData;

    private String title;
    /**
     * 在此适配器使用时用于表名选择的适配器不能适配皮肤变色 表示支持相同色
     */
    private boolean mIsSupportSameColor = false;

    /**
     * Starts at 0, so the first row is highlighted until a click or setSelection changes it; it is
     * never checked against the list size.
     */
    private int selectPosition = 0;


    // 触摸区域,即按钮的检测区域的大小
    private final int touchRegionSize = 48;

    public CcbBottomPopWindowSelect(Context context) {
        super();
        this.mContext = context;
    }

    public CcbBottomPopWindowSelect(Context context, String title) {
        super();
        this.mContext = context;
        this.title = title;
    }

    /**
     * Runs only from show while popWindow is null; calling setHeight here covers data that was set
     * before the first show.
     */
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.ccb_bottom_selector_pop, null);
        content_list = contentView.findViewById(R.id.content_list);
        setHeight();
        adapter = new PopListAdapter();
        content_list.setAdapter(adapter);

        content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before dismiss so the next show highlights it; dismiss
                // fires the dismiss listener, which removes the mask before the listener hears of
                // the choice.
                selectPosition = position;
                dismiss();
                if (null != listener) {
                    // extraData is indexed with the same position, so when it is non-null it must
                    // be at least as long as dataList.
                    listener.onSelect(dataList == null ? "" : dataList.get(position),
                            extraData == null ? null : extraData.get(position));
                }
            }
        });

        CcbTextView ccbTextView = contentView.findViewById(R.id.ccb_bottom_selector_pop_title);
        ccbTextView.setText(title);
        CcbImageButton imageButton = contentView.findViewById(R.id.btn_close);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener == null) return;
                listener.onCancel();
            }
        });
        // The window is focusable and gets a non-null background drawable, which PopupWindow needs
        // in order to handle outside touches and the back key.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // Every dismissal path (item click, close button, outside touch) ends here, so the mask
        // added by show is always removed on dismiss.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideLayer();
            }
        });
    }

    public void scrollTop() {
        content_list.scrollTo(0, 0);
    }

    /**
     * Both lists are kept by reference; before the first show the adapter is still null, so only
     * the height and fields change.
     */
    public void setData(List<String> d, List<? extends Object> extrad) {
        this.dataList = d;
        this.extraData = extrad;
        setHeight();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setHeight() {
        // Only lists with more than five rows get a fixed height from y693: six items are capped
        // and scroll, while five keep the layout's own height.
        if (content_list != null && dataList != null && dataList.size() != 0 && 5 < dataList.size()) {
            ViewGroup.LayoutParams lp = content_list.getLayoutParams();
            lp.height = (int) mContext.getResources().getDimension(R.dimen.y693);
            content_list.setLayoutParams(lp);
        }
    }

    /**
     * Notifies the listener every time, even while hidden; position must be a valid index into
     * dataList and, if set, extraData.
     */
    public void setSelection(int position) {
        this.selectPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (null != listener) {
            listener.onSelect(dataList == null ? "" : dataList.get(position),
                    extraData == null ? null : extraData.get(position));
        }
    }

    /**
     * Same as setSelection(int), but the listener is called only when refresh is true.
     */
    public void setSelection(int position, boolean refresh) {
        this.selectPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (refresh && null != listener) {
            listener.onSelect(dataList == null ? "" : dataList.get(position),
                    extraData == null ? null : extraData.get(position));
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setOnAccountSelectListener(OnAccountSelectListener l) {
        this.listener = l;
    }

    /**
     * Each call while hidden adds a new mask and stores it in flBackground; the dismiss listener
     * later removes the one stored there.
     */
    public void show(View v) {
        if (popWindow == null) {
            initView();
        }
        if (popWindow.isShowing()) return;
        addMasking();
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing before the first show or when the popup is already hidden.
     */
    public void dismiss() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * onSelect must be implemented; onCancel defaults to doing nothing and is called only from the
     * close button.
     */
    public static abstract class OnAccountSelectListener {
        public abstract void onSelect(String text, Object obj);

        public void onCancel() {

        }
    }

    /**
     * Reuses convertView as a CcbTextView when given, otherwise builds a centred row of fixed y138
     * height; the text comes from dataList by position.
     */
    protected View getAdapterView(int position, View convertView, List objectL) {
        CcbTextView tv;
        if (null == convertView) {
            tv = new CcbTextView(this.mContext);
            tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.y138));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.x49));
        } else {
            tv = (CcbTextView) convertView;
        }

        tv.setText(this.dataList.get(position));

        // In same-colour mode every row uses the normal colour, so the selected row is not marked.
        if (!mIsSupportSameColor) {
            if (position == selectPosition) {
                tv.setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
            } else {
                tv.setTextColor(this.mContext.getResources().getColor(R.color.ccb_form_text_color6));
            }
        } else {
            tv.setTextColor(this.mContext.getResources().getColor(R.color.ccb_form_text_color6));
        }
        return tv;
    }

    /**
     * Reads the outer dataList on every call, so setData followed by notifyDataSetChanged shows
     * the new list without a new adapter.
     */
    class PopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CcbBottomPopWindowSelect.this.dataList == null ? 0 : CcbBottomPopWindowSelect.this.dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return CcbBottomPopWindowSelect.this.dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return CcbBottomPopWindowSelect.this.getAdapterView(position, convertView, extraData);
        }

    }


    /**
     * 在Activity内容上添加半透明遮罩层，该层没有设置点击事件
     */
    private void addMasking() {
        // The mask is black at 0.5 alpha and fills the Activity window's content area; it has no
        // click handling, so it only darkens what is behind the popup.
        ViewGroup.LayoutParams lay = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flBackground = new CcbFrameLayout(mContext);
        flBackground.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        flBackground.setAlpha(0.5f);
        flBackground.setLayoutParams(lay);
        ((Activity) mContext).getWindow().addContentView(flBackground, lay);
    }

    /**
     * Requires the mask to be attached; it is called from the dismiss listener after show has
     * added it.
     */
    public void hideLayer() {
        ViewGroup viewGroup = (ViewGroup) flBackground.getParent();
        viewGroup.removeView(flBackground);
    }

    public void setSupportSameColor(boolean same) {
        mIsSupportSameColor = same;
    }

    /**
     * Acts only once the popup has been built. A showing popup is dismissed first, which also
     * removes the mask, and is shown again at parent afterwards, so the new touch settings apply
     * along with a fresh mask.
     */
    public void setOutsideTouchableFalse(final View parent) {
        if (this.popWindow != null) {
            boolean showNow = false;
            if (this.popWindow.isShowing()) {
                this.popWindow.dismiss();
                showNow = true;
            }
            try {
                this.popWindow.setOutsideTouchable(true);
                this.popWindow.setTouchable(true);
                this.popWindow.setBackgroundDrawable(new BitmapDrawable());
                this.popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets a down or up event through only when its touch box
                        // lies inside the popup content. Every other event, including outside
                        // touches, returns true and is consumed, so PopupWindow's own handling
                        // does not run for it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || MotionEvent.ACTION_UP == event.getAction()) {
                            return !isTouchInPopupWindow(event);
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                MbsLogManager.logE(e.getMessage());
            }
            if (showNow) {
                show(parent);
            }
        }
    }

    /**
     * 判断触摸区域是否在PopupWindow所显示的区域，包括外面的按钮
     */
    private boolean isTouchInPopupWindow(MotionEvent event) {
        // The box reaches 24 pixels on every side of the touch, since 48 / 2 is 24 in integer
        // division: x=100, y=200 gives Rect(76,176,124,224). The method returns
        // true only if the whole box lies within the content view's global visible rect.
        MbsLogManager.logI("isTouchInPopupWindow()");
        float x = event.getX();
        float y = event.getY();
        // x,y为event上的坐标，这里处理点击范围问题
        int left = (int) (x - touchRegionSize / 2);
        int right = (int) (x + touchRegionSize / 2);
        int top = (int) (y - touchRegionSize / 2);
        int bottom = (int) (y + touchRegionSize / 2);
        boolean isTouch = false;
        // 构建按钮的范围,touchRect是触摸的范围
        Rect touchRect = new Rect(left, top, right, bottom);

        // 弹出框的范围
        Rect windowRect = new Rect();
        // 获取PopupWindow弹出窗口的视图
        View PopupWindowView = this.popWindow.getContentView();
        PopupWindowView.getGlobalVisibleRect(windowRect);

        // 但是要看点击事件是否在popupWindow的范围之内
        isTouch = windowRect.contains(touchRect);
        MbsLogManager.logI(" contains result = " + isTouch + ",");
        return isTouch;
    }

}
