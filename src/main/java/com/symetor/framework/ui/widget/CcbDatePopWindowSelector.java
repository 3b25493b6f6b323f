/*
 * Shows a list of strings in a popup below a given view, while a half-transparent black layer dims
 * the activity behind it. setData fills the list and an optional parallel list of values, and
 * showPopWindow adds the layer and opens the popup. Tapping a row hands that row's string and
 * matching value to the listener, then closes the popup. However the popup closes, its dismiss
 * listener removes the layer and restores the status bar colour 200 ms later. The activity must be
 * a CcbActivity, because both showing and hiding cast it to call setSystemBar.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbApplication;

import java.util.ArrayList;

public class CcbDatePopWindowSelector {
    
    protected PopupWindow popWindow;
    /**
     * The dimming layer from the most recent show; hideLayer removes whatever this field points
     * to.
     */
    protected CcbFrameLayout flBackground;
    private Activity mContext;
    private View contentView;
    private CcbListView showContent;
    /**
     * Row labels; the adapter reads this field directly on every call, so replacing it changes
     * what later rows show.
     */
    private ArrayList<String> list;
    private OnAccountSelectListener listener;
    /**
     * Optional values parallel to list; when non-empty it needs at least as many entries as list,
     * since a click reads the same index from both.
     */
    private ArrayList<Object> extra;
    
    public CcbDatePopWindowSelector(Activity context){
        mContext = context;
        initView();
    }
    
    private void initView(){
        contentView = LayoutInflater.from(mContext).inflate(R.layout.ccb_date_popwindow_selector, null);
        showContent = (CcbListView) contentView.findViewById(R.id.listView);
        showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Example: list ["Jan","Feb"] and extra [1,2]; tapping row 1 reports ("Feb", 2).
                // With a null or empty extra the value is "".
                Object value = extra != null && extra.size() > 0 ? extra.get(position) : "";
                if(listener != null){
                    listener.onSelect(list.get(position), value);
                }
                // Closing here fires the dismiss listener, so the mask is cleared after a
                // selection too.
                dismiss();
            }
        });
    }
    
    
    /**
     * 添加黑色半透明背景
     */
    private void addMasking() {
      FrameLayout.LayoutParams maskingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      flBackground = new CcbFrameLayout(mContext);
      flBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
      // Black at alpha 0.5 gives the dim effect, and MATCH_PARENT in both directions makes it
      // cover the whole content area.
      flBackground.setAlpha(0.5f);
      flBackground.setLayoutParams(maskingParams);
      // Added over the activity's existing content; hideLayer later finds it through its parent to
      // remove it.
      mContext.getWindow().addContentView(flBackground, maskingParams);
    }
    /**
     * 显示半透明背景及日期选择弹窗
     */
    public void showPopWindow(View titleView){
        // Keeps a second mask and popup from stacking on one that is still open.
        if (popWindow != null && popWindow.isShowing()) {
            return;
        }
        // Each show builds a new mask and replaces flBackground, then makes the status bar
        // transparent over the dimmed content.
        addMasking();
        ((CcbActivity)mContext).setSystemBar(mContext, mContext.getResources().getColor(R.color.transparent));
        // Focusable popup sized to its content; the width is then forced to 288 pixels.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable cd = new ColorDrawable(0);
        popWindow.setBackgroundDrawable(cd);
        popWindow.setAnimationStyle(R.style.AnimBottom);//动画效果
        popWindow.setWidth(288);
        int[] datas= new int[2];//获取锚点视图的位置
        titleView.getLocationInWindow(datas);
        // Opens just below the anchor with no x or y offset.
        popWindow.showAsDropDown(titleView, 0, 0);

        // Registered on every new popup, so closing by an outside touch also clears the mask.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                Handler handler = new Handler();				
                // The Handler uses the calling thread's looper; hideLayer runs 200 ms after
                // dismissal.
                handler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        hideLayer();
                    }

                }, 200);
                
            }
        });
        
    }
    
    
    /**
     * Nulling the field makes the next show build a fresh popup; a popup closed some other way
     * stays referenced but is not showing, so the guard still lets a new one open.
     */
    protected void dismiss(){
        if(popWindow != null){
            popWindow.dismiss();
            popWindow = null;
        }
        
    }
    
    protected void hideLayer() {
        ((ViewGroup)flBackground.getParent()).removeView(flBackground);
        ((CcbActivity)mContext).setSystemBar(mContext, mContext.getResources().getColor(R.color.colorblue));
    }
    
    /**
     * list must not be null; an empty list installs no adapter, so any earlier adapter stays on
     * the ListView.
     */
    public void setData(ArrayList<String> list, ArrayList<Object> extra){
        this.list = list;
        this.extra = extra;
        if(list.size() > 0 && showContent != null){
            PopuListAdapter adapter = new PopuListAdapter();
            showContent.setAdapter(adapter);
        }
    }
    
    public void setOnAccountSelectListener(OnAccountSelectListener listener){
        this.listener = listener;
    }
    
    class PopuListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views keep their Holder in the tag, so findViewById runs only when a
            // row is first inflated.
            Holder holder = null;
            if(convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ccb_date_popwindow_selector_item, null);
                holder.textView = (CcbTextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(list.get(position));
            return convertView;
        }
    }
    
    class Holder{
        private CcbTextView textView;
    }
    
    /**
     * Gets the tapped row's label and its matching entry from extra, or "" when no extras were
     * given.
     */
    public interface OnAccountSelectListener{
        void onSelect(String dateStr, Object date);
    }
}
