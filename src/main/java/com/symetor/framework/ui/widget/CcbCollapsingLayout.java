/*
 * A vertical layout that collapses a header as a CcbScrollView scrolls and then snaps it fully
 * open or fully closed. Child view ids come from XML attributes and are resolved when the view is
 * attached. A scroll listener is installed on the scroll view, and it still passes events to any
 * listener that was there before. On each scroll event, animateView fades and shifts the header
 * views in proportion to the scroll offset. When the motion stops, a task posted to the main
 * thread picks a snap target from the scroll direction and the offset.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.legacy.view.ViewCompat;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;

import java.lang.reflect.Field;

/**
 * 折叠布局  在CcbLinearLayout内嵌到CcbLinearLayout中 作为父布局且底部必须是CcbScrollView才生效！！！
 * 内部由translationView(动态看到的主要内容)、headView(主要内容)、subHeadView(次要内容)
 * 主要用来实现 动态取消和显示headview时的效果
 */

public class CcbCollapsingLayout extends CcbLinearLayout {

    /**
     * Set when a snap is queued and cleared once it has run, so that further end-of-motion events
     * do not queue a second snap in between.
     */
    private boolean isCancel = false;

    private View scrollView;
    private View translationView;
    private View headView;
    private View subHeadView;
    /**
     * Ids read from XML attributes; an absent attribute leaves -1, findViewById(-1) returns null,
     * and the null checks below then skip that view.
     */
    private int scrollViewId;
    private int translationViewId;
    private int headViewId;
    private int subHeadViewId;
    /**
     * headH is the current translationView height and scrollH the latest vertical offset; both are
     * refreshed on every scroll event and read by the snap task.
     */
    private int headH;
    private int scrollH;
    /**
     * True when the last scroll step increased the offset, that is, the content moved up.
     */
    private boolean isMoveUp;

    public CcbCollapsingLayout(Context context) {
        super(context);
    }

    public CcbCollapsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbCollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the two-argument constructor calls this, so the ids are filled only when the view is
     * inflated from XML.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        scrollViewId = arr.getResourceId(R.styleable.Ccb_Custom_collapsing_scroller,-1);
        translationViewId = arr.getResourceId(R.styleable.Ccb_Custom_collapsing_translation_view,-1);
        headViewId = arr.getResourceId(R.styleable.Ccb_Custom_collapsing_head,-1);
        subHeadViewId = arr.getResourceId(R.styleable.Ccb_Custom_collapsing_sub_head,-1);
        arr.recycle();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Children are looked up on attach because they exist by then. subHeadView starts hidden
        // and appears only after scrolling gives it a positive alpha.
        scrollView = findViewById(scrollViewId);
        translationView = findViewById(translationViewId);
        headView = findViewById(headViewId);
        subHeadView = findViewById(subHeadViewId);
        if(subHeadView!=null) subHeadView.setVisibility(GONE);
        setScrollListener();
    }

    private void setScrollListener(){
        if(scrollView instanceof CcbScrollView){
            CcbScrollView.OnScrollChangeListener orgScrollChangeListener = null;
            // Reads the scroll view's private listener field so that a listener set earlier keeps
            // receiving events once it is replaced below; if this fails, the error is logged and
            // nothing is chained.
            try {
                Field field = CcbScrollView.class.getDeclaredField("mScrollChangeListener");
                field.setAccessible(true);
                orgScrollChangeListener = (CcbScrollView.OnScrollChangeListener)field.get(scrollView);
            } catch (Exception e) {
                MbsLogManager.logE(e.toString());
            }
            final CcbScrollView.OnScrollChangeListener finalOrgScrollChangeListener = orgScrollChangeListener;
            ((CcbScrollView)scrollView).setOnScrollChangeListener(new CcbScrollView.OnScrollChangeListener(){
                @Override
                public void onScrollChanged(int horizontalOrigin, int verticalOrigin, int oldX, int oldY) {
                    scrollH = verticalOrigin;
                    if(translationView!=null)headH = translationView.getHeight();
                    // A zero height would divide by zero in animateView, so the event is dropped
                    // here, and the chained listener is not called either.
                    if(headH==0)return;
                    animateView();
                    isMoveUp = verticalOrigin>oldY;
                    if(finalOrgScrollChangeListener!=null){
                        finalOrgScrollChangeListener.onScrollChanged(horizontalOrigin,verticalOrigin,oldX,oldY);
                    }
                    // When the offset equals the OverScroller's final Y, the scroll has settled,
                    // so a snap is started unless one is already pending.
                    if(verticalOrigin == ((CcbScrollView)scrollView).getOverScroller().getFinalY() && !isCancel ){
                        onScrollCancel();
                    }
                }

                @Override
                public void onScrollCancel() {
                    synchronized (this){
                        isCancel =true ;
                        // Posting to the main looper runs the smooth scroll on the UI thread,
                        // after the current scroll callback has returned.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MbsLogManager.logD("=========================scrollH========================" + scrollH);
                                MbsLogManager.logD("=========================i========================" + isMoveUp);
                                // Example with headH 400: scrolling up snaps to 0 below 100 and to
                                // 400 from 100 to 399; scrolling down snaps to 0 up to 300 and to
                                // 400 from 301 to 399; at 400 or more nothing moves.
                                if(isMoveUp){
                                    if(scrollH<headH/4){
                                        ((CcbScrollView)scrollView).smoothScrollTo(0,0);
                                    }else if(scrollH<headH) {
                                        ((CcbScrollView)scrollView).smoothScrollTo(0,headH);
                                    }
                                }else{
                                    if(scrollH<=headH*3/4){
                                        ((CcbScrollView)scrollView).smoothScrollTo(0,0);
                                    }else if(scrollH<headH) {
                                        ((CcbScrollView)scrollView).smoothScrollTo(0,headH);
                                    }
                                }
                                isCancel = false;
                            }
                        });
                    }

                }
            });
        }
    }


    /**
     * Example with headH 400 and scrollH 100: alpha is 0.25, translationView and headView get
     * alpha 0.75, subHeadView gets 0.25, and translationView shifts down 30px, which is 0.3 of the
     * scroll.
     */
    private void animateView() {
        float alpha = scrollH/(float)headH;
        if(null!=translationView) {
            translationView.setAlpha(1 - alpha);
            ViewCompat.setTranslationY(translationView, (float)(scrollH*0.3));
        }
        if(null!=headView) {
            headView.setAlpha(1 - alpha);
            // Once scrollH reaches headH the header is fully transparent and is set GONE; it
            // becomes visible again when the offset drops back.
            if(1 - alpha<=0){
                headView.setVisibility(View.GONE);
            }else {
                headView.setVisibility(View.VISIBLE);
            }
        }
        if(null!=subHeadView){
            subHeadView.setAlpha(alpha);
            if(alpha<=0){
                subHeadView.setVisibility(View.GONE);
            }else {
                subHeadView.setVisibility(View.VISIBLE);
            }
        }
    }

}
