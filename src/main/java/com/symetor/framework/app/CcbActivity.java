/*
 * Abstract base Activity for the app's screens. It registers each instance with
 * CcbActivityManager, keeps the current skin applied on every resume, and wraps every content view
 * in a base layout that holds a sliding drawer pane. A new page stays transparent (decor alpha 0)
 * until onStart calls onStartLoading, which calls onLoadingFinish to restore alpha 1 and play the
 * enter animation. Alpha 1 then acts as the "shown" flag that isShown, onStart and finish all
 * read. onPause schedules a delayed check that flags the app as gone to background, and the next
 * onResume reports the return through onAppCameBackToForeground.
 */
package com.symetor.framework.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.funhide.FunHideHomeAct;
import com.symetor.framework.keyboard.CcbKeyboard;
import com.symetor.framework.modular.ModularHelper;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbButton;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbSlidingPaneLayout;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.CcbCheckPageDeployUtil;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.symetor.framework.util.UiTool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>基类Activity.</p>
 */
public abstract class CcbActivity extends Activity {

    private final String TAG = CcbActivity.class.getSimpleName();

    //为true时不检查应用是否退到后台
    public static AtomicBoolean overlayOnTop = new AtomicBoolean(false);

    /**
     * Set to true by checkIfAppGoingBackground when this page is still the current activity 200 ms
     * after onPause. onResume clears it before calling onAppCameBackToForeground, so that callback
     * runs once per trip to the background.
     */
    protected boolean mIsAppGoingToBackground = false;

    /**
     * Wall-clock milliseconds taken when the background state was detected;
     * onAppCameBackToForeground subtracts it from the current time.
     */
    protected long mAppGoingToBackgroundMills;

    /*** 所有activity全局变量 */
    protected CcbActivity mContext;
    /*** 标题 */
    public CcbTextView ccb_title_text;
    /**
     * These title views stay null until useCcbTitle or useDefaultTitle calls the private
     * findViewById(). The title setters that dereference them directly need one of those calls
     * first.
     */
    private CcbRelativeLayout ccb_title_middle_extra;
    private CcbButton ccb_title_left_btn;
    private CcbButton ccb_title_right_btn1;
    private CcbButton ccb_title_right_btn2;
    private CcbRelativeLayout ccb_title;
    /*** 当前页面类型 */
    private CcbPageTypeEnum mPageType;

    /**
     * Snapshot of the skin color and theme name this page last applied; needChangeSkin compares
     * them with CcbSkinColorTool's current values.
     */
    private int skinColor;
    private String mSkinName;
    /**
     * Starts false, so the first changeSkin call applies the skin even when the color and theme
     * name already match the snapshot.
     */
    private boolean isSkinChanged = false;

    private BroadcastReceiver redDotReceiver;

    private boolean mIsAllowShowPatternLock = true;

    public Object getPageTag() {
        return pageTag;
    }

    public void setPageTag(Object pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Opaque per-page object, stored and returned unchanged by the accessors above.
     */
    private Object pageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MbsLogManager.logD(this.getClass().getSimpleName() + " onCreate()..");
        MbsLogManager.logD(this.getClass().getName() + " onCheck()..");
        // Assigned before CcbCheckPageDeployUtil receives it below.
        mContext = this;

        // Removed again in onDestroy. finish(Object) reads this manager's activity list to find
        // the page before this one.
        CcbActivityManager.getInstance().addActivity(this);

        // Snapshot taken at creation, so a skin change made elsewhere before onResume makes
        // needChangeSkin return true.
        skinColor = CcbSkinColorTool.getInstance().getSkinColor();
        mSkinName = CcbSkinColorTool.getInstance().getThemeName();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CcbCheckPageDeployUtil.checkHasPageDeploy(mContext, this.getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MbsLogManager.logD(this.getClass().getSimpleName() + " onResume()..getIntent() :" + getIntent());
        // Marks this page as current. checkIfAppGoingBackground compares against this value, so a
        // page resumed within another page's 200 ms pause window keeps the paused page from being
        // flagged as backgrounded.
        CcbContextUtils.getCcbContext().setCurrentActivity(this);
        // True only when the delayed check after a pause found this page still current and not
        // finishing, meaning the app left the screen rather than moving to another page.
        if (mIsAppGoingToBackground) {
            mIsAppGoingToBackground = false;
            MbsLogManager.logD(this.getClass().getSimpleName() + " onAppCameBackToForeground().");
            onAppCameBackToForeground();
        }
        // Runs on every resume, so a skin chosen on another page is applied when the user returns
        // here.
        changeSkin();

        // The ModularHelper call is skipped only for the class with exactly this fully qualified
        // name; every other page makes it on each resume.
        if (!("com.symetor.home.view.HomeActivity".equals(getClass().getName()))) {
            ModularHelper.call(this, "MainWeChatJump", "MainWeChatJump01");
        }
    }

    public void changeSkin() {
        // When a change is needed, the skin and the text size are applied first, then the snapshot
        // is refreshed so later resumes skip the work until the tool's values change again.
        if (needChangeSkin()) {
            MbsLogManager.logD(String.format("=============current act  %s need change skin==============", this.getClass().getSimpleName()));
            CcbSkinColorTool.getInstance().changeSkin(this);
            CcbSkinColorTool.getInstance().changeTextSize(this);
            isSkinChanged = true;
            skinColor = CcbSkinColorTool.getInstance().getSkinColor();
            mSkinName = CcbSkinColorTool.getInstance().getThemeName();
            setStatusBarColor();
        } else {
            MbsLogManager.logD(String.format("=============current act  %s skin is changed==============", this.getClass().getSimpleName()));
        }
    }

    protected void setStatusBarColor() {
        // Only on API 21 and up: the status bar takes the skin color, and the task description
        // uses the pressed color with a null label and icon.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(CcbSkinColorTool.getInstance().getSkinColor());
            ActivityManager.TaskDescription description = new ActivityManager.TaskDescription
                    (null, null, CcbSkinColorTool.getInstance().getPressedColor());
            setTaskDescription(description);
        }
    }

    protected boolean needChangeSkin() {
        // True in three cases: the color differs, the skin has never been applied on this page, or
        // the theme name differs.
        return skinColor != CcbSkinColorTool.getInstance().getSkinColor() || !isSkinChanged || !mSkinName.equals(CcbSkinColorTool.getInstance().getThemeName());
    }

    /**
     * 开始加载内容
     */
    protected void onStartLoading() {
        // The default reports success at once. A subclass can override this to load data first and
        // call onLoadingFinish later; the window stays transparent until then.
        onLoadingFinish(true);
    }

    protected void setWindowAlpha() {
        // Called from setContentView, so content is invisible until onLoadingFinish(true) sets
        // alpha back to 1.
        getWindow().getDecorView().setAlpha(0.0f);
    }

    /**
     * 加载完成．如果没有特殊情况，子类不要重载
     *
     * @param canShow （true显示／false不显示），如果不显示调用finish.
     */
    public void onLoadingFinish(boolean canShow) {
        // The early return when already shown keeps a restart from replaying the enter animation.
        // If canShow is false, finish runs while alpha is still 0, so finish skips the exit
        // animation.
        if (canShow) {
            if (isShown()) {
                return;
            }
            getWindow().getDecorView().setAlpha(1.0f);
            // A start animation of 0 means reveal with no animation.
            if (getStartAnimation() == 0) {
                return;
            }
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.startAnimation(AnimationUtils.loadAnimation(this, getStartAnimation()));
        } else {
            finish();
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void onStart() {
        // Only the first start after setContentView has alpha 0 and runs onStartLoading; later
        // restarts find alpha 1 and return. A page that never calls setContentView keeps the decor
        // view's default alpha of 1, so its loading step never runs.
        super.onStart();
        if (isShown()) {
            return;
        }
        onStartLoading();
    }

    public boolean isShown() {
        // Exact float comparison. This class only ever sets the alpha to 0.0f or 1.0f.
        return 1.0f == getWindow().getDecorView().getAlpha();
    }

    protected boolean canFinish = true;

    public boolean canFinish() {
        return canFinish;
    }

    /**
     * Resource id used by onLoadingFinish. Setting it to 0 through setStartAnimation disables the
     * enter animation.
     */
    protected int mStartAnimation = R.anim.ccb_right_to_left_enter;

    protected int getStartAnimation() {
        return mStartAnimation;
    }

    protected void setStartAnimation(int animation) {
        mStartAnimation = animation;
    }

    /**
     * Resource id finish passes as the exit animation; 0 disables it.
     */
    protected int mFinishAnimation = R.anim.ccb_left_to_right_enter;

    protected int getFinishAnimation() {
        return mFinishAnimation;
    }

    protected void setFinishAnimation(int animation) {
        mFinishAnimation = animation;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MbsLogManager.logD(this.getClass().getSimpleName() + " onPause()..");
        // The Handler is created on the main thread during onPause. The 200 ms delay gives the
        // next page time to run onResume and register itself as current before this page checks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkIfAppGoingBackground();
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MbsLogManager.logD(this.getClass().getSimpleName() + " onStop()..");
    }

    /**
     * Left empty, so any call through this override does nothing. finish calls
     * super.overridePendingTransition directly to get its exit animation.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's own root layout params are dropped; the chained
        // setContentView(view, null) then supplies MATCH_PARENT params.
        View view = View.inflate(this, layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // mDrawerContentContainer must be assigned before cleanFocusOnPageStart runs below,
        // because that method dereferences it.
        final View addedView = View.inflate(this, R.layout.ccb_base_content, null);
        mDrawerContentContainer = (FrameLayout) addedView.findViewById(R.id.ccb_base_drawer_content);
        // 将需要增加的布局加入
        cleanFocusOnPageStart();
        final FrameLayout addContainer = (FrameLayout) addedView.findViewById(R.id.ccb_base_drawer_container);
        addContainer.setFocusable(true);
        addContainer.setFocusableInTouchMode(true);
        mDrawerLayout = (CcbSlidingPaneLayout) addedView.findViewById(R.id.ccb_base_drawer);
        ccb_drawer_logo = (CcbImageView) addedView.findViewById(R.id.ccb_drawer_logo);
        ccb_drawer_logo.setOnLongClickListener(ccbLogoClick);
        // The window is hidden here before the content is attached; onStart then decides when to
        // reveal it.
        setWindowAlpha();
        mDrawerLayout.setCanSlide(false);
        mDrawerLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // An offset of 0 means the pane is fully closed, so every child of the drawer
                // panel (child 0) is disabled. Any other offset enables them.
                if (slideOffset == 0) {
                    // 禁止抽屉界面操作
                    UiTool.setAllChildEnable(mDrawerLayout.getChildAt(0), false);
                } else {
                    // 允许抽屉界面操作
                    UiTool.setAllChildEnable(mDrawerLayout.getChildAt(0), true);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
            }

            @Override
            public void onPanelClosed(View panel) {
            }

        });
        // Black with alpha 0x7f (127 of 255), about half opaque.
        mDrawerLayout.setSliderFadeColor(Color.argb(0x7f, Color.red(Color.BLACK),
                Color.green(Color.BLACK), Color.blue(Color.BLACK)));
        // With null params, one MATCH_PARENT FrameLayout params object is created and used both
        // for adding the page view and for setting the wrapper as content.
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addContainer.addView(view, params);
        super.setContentView(addedView, params);
    }

    @Override
    public void finish() {
        // The page always finishes. The exit animation is added only when it is nonzero and the
        // page has been revealed, so a page closed by onLoadingFinish(false) gets no transition.
        super.finish();
        if (getFinishAnimation() == 0) {
            return;
        }
        if (!isShown()) {
            return;
        }
        super.overridePendingTransition(0, getFinishAnimation());
    }

    protected CcbSlidingPaneLayout mDrawerLayout = null;

    protected FrameLayout mDrawerContentContainer = null;

    /**
     * 页面开始的时候使内容容器可获取焦点
     */
    protected void cleanFocusOnPageStart() {
        // Requires setContentView to have assigned mDrawerContentContainer; it is null before
        // that.
        mDrawerContentContainer.setFocusable(true);
        mDrawerContentContainer.setFocusableInTouchMode(true);
    }

    protected void handleBack() {
        // The pane is closed instead of finishing only when the drawer exists, is open and is
        // slideable. In every other case, including before setContentView, the page finishes.
        if (mDrawerLayout != null && mDrawerLayout.isOpen() && mDrawerLayout.isSlideable()) {
            mDrawerLayout.closePane();
        } else {
            // 默认的
            finish();
        }
    }

    /**
     * 系统返回
     */
    @Override
    public void onBackPressed() {
        // The system back key and the back title button set by setTitleLeftBack both go through
        // handleBack.
        handleBack();
    }

    @Override
    protected void onDestroy() {
        MbsLogManager.logD(this.getClass().getSimpleName() + " onDestroy()..");
        // Unregisters before super.onDestroy, so the manager's list no longer holds this page once
        // destruction completes.
        CcbActivityManager.getInstance().removeActivity(this);
        CcbKeyboard.hideKeyboard();
        super.onDestroy();
    }

    private void checkIfAppGoingBackground() {
        // While overlayOnTop is true the check is skipped entirely, so no background state is
        // recorded for this pause.
        if (overlayOnTop.get()) {
            CcbLogger.info(TAG, "系统正在启动中，无需检查退到后台.");
            return;
        }
        Activity currentActivity = CcbContextUtils.getCcbContext().getCurrentActivity();
        // Example: page A pauses and page B resumes within 200 ms, so current is B and A is not
        // flagged. If the user leaves the app, current is still A and it is not finishing, so A
        // records the time and calls onAppGoingToBackground.
        if (currentActivity != null && this == currentActivity && !this.isFinishing()) {
            mIsAppGoingToBackground = true;
            mAppGoingToBackgroundMills = System.currentTimeMillis();
            MbsLogManager.logD(this.getClass().getSimpleName() + " onAppGoingToBackground().");
            onAppGoingToBackground();
        }
    }

    protected void onAppGoingToBackground() {
        try {
            // Exceptions from the module call are caught and logged, so the background hook cannot
            // throw out of the delayed Runnable.
            ModularHelper.call(this, "Assist", "02");
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    private void showForegroundTipToast() {
        // Builds a short toast whose view is a TextView with height y225 and the floatview_big
        // background.
        final Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textView = new TextView(this.getApplicationContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, this.getResources().getDimensionPixelOffset(R.dimen.y225)));
        textView.setBackgroundResource(R.mipmap.floatview_big);
        toast.setView(textView);
        // Below API 24 the toast is shown normally. From API 24 on, the toast view is added
        // directly through WindowManager instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            toast.show();
        } else {
            try {
                // Reads the toast's private mTN object by reflection, then its mParams, mGravity,
                // mX and mY fields. Any failure lands in the catch below and nothing is shown.
                Field fieldTN = Toast.class.getDeclaredField("mTN");
                fieldTN.setAccessible(true);
                Object obj = fieldTN.get(toast);

                final View mView = toast.getView();
                //获得windowmanger对象
                Context context = mView.getContext();
                Context applicationContext = context.getApplicationContext();
                // Falls back to the view's own context when it has no application context.
                if (applicationContext == null) {
                    applicationContext = mView.getContext();
                }
                final WindowManager mWM = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
                //获取mParams
                Field mParamsParams = obj.getClass().getDeclaredField("mParams");
                mParamsParams.setAccessible(true);
                final WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mParamsParams.get(obj);
                //windowmanager移除之前的view
                if (mView.getParent() != null) {
                    mWM.removeView(mView);
                }

                //按Toast的位置参数设置mParams
                Configuration config = mView.getContext().getResources().getConfiguration();
                Field fieldmGravity = obj.getClass().getDeclaredField("mGravity");
                Field fieldmX = obj.getClass().getDeclaredField("mX");
                Field fieldY = obj.getClass().getDeclaredField("mY");
                fieldmGravity.setAccessible(true);
                fieldmX.setAccessible(true);
                fieldY.setAccessible(true);
                int mGravity = (int) fieldmGravity.get(obj);
                int mX = (int) fieldmX.get(obj);
                int mY = (int) fieldY.get(obj);
                // Relative gravity such as START is resolved against the current layout direction
                // before being copied into the window params.
                final int gravity = Gravity.getAbsoluteGravity(mGravity, config.getLayoutDirection());
                mParams.gravity = gravity;
                // Fill gravity on an axis gets a weight of 1.0 on that axis, so the view stretches
                // across it.
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                    mParams.horizontalWeight = 1.0f;
                }
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                    mParams.verticalWeight = 1.0f;
                }
                mParams.x = mX;
                mParams.y = mY;

                //windowmanger调用addView显示以下view
                mWM.addView(mView, mParams);

                //多少时候后移除view
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 3000 ms after the view was added and removes it from the window.
                        mWM.removeView(mView);
                    }
                }, 3000);
            } catch (Exception e) {
                // Reflection or window errors are only logged; the tip simply does not appear.
                MbsLogManager.logE(e.toString());
            }
        }
    }

    protected void onAppCameBackToForeground() {
        // dis is the time spent in the background, in milliseconds. Example: background at t and
        // resume at t + 200000 gives dis = 200000, which is above 180000 (3 minutes). The module
        // call then runs only when startType is 3.
        long dis = System.currentTimeMillis() - mAppGoingToBackgroundMills;
        int startType = CcbContextUtils.getCcbContext().getStartType();
        if (dis > 180000 && startType == 3) {
            ModularHelper.call(this, "Assist", "09");
        }
    }

    /*
     * 是否允许显示手势密码界面
     */
    public boolean isAllowShowPatternLock() {
        // Defaults to true; only these two accessors read or write it in this class.
        return mIsAllowShowPatternLock;
    }

    /*
     * 设置是否允许显示手势密码界面
     * isAllow	true-允许
     */
    public void setAllowShowPatternLock(boolean isAllow) {
        this.mIsAllowShowPatternLock = isAllow;
    }

    /**
     * 设置系统透明栏状态和导航栏
     *
     * @param activity  目标页面
     * @param ColorRes  状态栏颜色
     */
    public void setSystemBar(Activity activity, int ColorRes) {
        //最外面的半透明
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //设置StatusBar显示效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag was just added to the given activity's window. On API 19
            // and up, setTranslucentStatus also sets it on this page's own window.
            setTranslucentStatus(true);
        }

        // The tint manager is built for the given activity, and ColorRes is passed to
        // setStatusBarTintColor unchanged.
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(ColorRes);
    }

    /**
     * 设置状态栏半透明
     *
     * @param on 是否改变显示效果
     */
    private void setTranslucentStatus(Boolean on) {
        // The flag bit is only set when on is true, and the window attributes are written back in
        // both cases. Passing false does not clear the flag.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Set by useCcbTitle and returned unchanged by getHashMap.
     */
    private HashMap<String, Object> titleMap;

    public HashMap<String, Object> getHashMap() {
        return titleMap;
    }

    public void setHashMap(HashMap<String, Object> titleMap) {
        this.titleMap = titleMap;
    }

    /**
     * 需要带参校验时用HashMap传输Map数据类型总
     *
     * @param hashMap
     */
    protected void useCcbTitle(HashMap<String, Object> hashMap, String middleTv, boolean isOffBack, boolean left_btn_show, boolean right_btn1_show, boolean right_btn2_show, int right_btn1_type, int right_btn2_type) {
        // Must run after setContentView, because the title views are searched in the inflated
        // layout. Besides storing hashMap, it does the same as useDefaultTitle.
        findViewById();
        setHashMap(hashMap);
        ccb_title_text.setText(middleTv);
        // isOffBack false installs the back icon and handler. Visibility still comes only from
        // left_btn_show, set just below.
        if (!isOffBack) {
            setTitleLeftBack();
        }
        if (left_btn_show) {
            ccb_title_left_btn.setVisibility(View.VISIBLE);
        } else {
            ccb_title_left_btn.setVisibility(View.GONE);
        }
        if (right_btn1_show) {
            ccb_title_right_btn1.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn1.setVisibility(View.GONE);
        }
        if (right_btn2_show) {
            ccb_title_right_btn2.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn2.setVisibility(View.GONE);
        }
        // Right button 1 type codes: 2 search, 5 explain text, 7 exit text, 8 explain image. Any
        // other value leaves the button's look and listener unchanged.
        switch (right_btn1_type) {
            case 2:
                setTitleRight1Search();
                break;
            case 5:
                setTitleRight1Explain();
                break;
            case 7:
                setTitleRight1Exit();
                break;
            case 8:
                setTitleRight1ExplainWithPic();
                break;
        }
        // Right button 2 type codes: 3 assistant, 6 home, 4 settings. Any other value leaves the
        // button unchanged.
        switch (right_btn2_type) {
            case 3:
                setTitleRight2Assistant();
                break;
            case 6:
                setTitleRight2Home();
                break;
            case 4:
                setTitleRight2Setting();
                break;
        }
    }

    /**
     * 设置默认的标题
     */
    protected void useDefaultTitle(String middleTv, boolean isOffBack, boolean left_btn_show, boolean right_btn1_show, boolean right_btn2_show, int right_btn1_type, int right_btn2_type) {
        // Looks up the title views first; they are null until then. Shows middleTv and applies the
        // same flags and type codes as useCcbTitle.
        findViewById();
        ccb_title_text.setText(middleTv);
        if (!isOffBack) {
            setTitleLeftBack();
        }
        if (left_btn_show) {
            ccb_title_left_btn.setVisibility(View.VISIBLE);
        } else {
            ccb_title_left_btn.setVisibility(View.GONE);
        }
        if (right_btn1_show) {
            ccb_title_right_btn1.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn1.setVisibility(View.GONE);
        }
        if (right_btn2_show) {
            ccb_title_right_btn2.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn2.setVisibility(View.GONE);
        }
        switch (right_btn1_type) {
            case 2:
                setTitleRight1Search();
                break;
            case 5:
                setTitleRight1Explain();
                break;
            case 7:
                setTitleRight1Exit();
                break;
            case 8:
                setTitleRight1ExplainWithPic();
                break;
        }
        switch (right_btn2_type) {
            case 3:
                setTitleRight2Assistant();
                break;
            case 6:
                setTitleRight2Home();
                break;
            case 4:
                setTitleRight2Setting();
                break;
        }
    }

    /**
     * A private no-argument overload, separate from Activity.findViewById(int). It refreshes all
     * six cached title views, and an id missing from the layout leaves its field null.
     */
    private void findViewById() {
        ccb_title = (CcbRelativeLayout) findViewById(R.id.ccb_title);
        ccb_title_text = (CcbTextView) findViewById(R.id.ccb_title_text);
        ccb_title_left_btn = (CcbButton) findViewById(R.id.ccb_title_left_btn);
        ccb_title_right_btn1 = (CcbButton) findViewById(R.id.ccb_title_right_btn);
        ccb_title_right_btn2 = (CcbButton) findViewById(R.id.ccb_title_right_btn2);
        ccb_title_middle_extra = (CcbRelativeLayout) findViewById(R.id.ccb_title_middle_relative_layout);
    }

    /**
     * 定义中间标题值
     *
     * @param titleTxt
     */
    protected void resetTitleTxt(String titleTxt) {
        // Looks the view up again instead of using the cached field, so it works before
        // useDefaultTitle as long as the layout has this id.
        CcbTextView mTitleTxt = (CcbTextView) findViewById(R.id.ccb_title_text);
        mTitleTxt.setText(titleTxt);
    }

    /**
     * 设置透明背景
     */
    public void setTitleBackgroundTransparent() {
        ccb_title.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * @param color 设置标题颜色
     */
    protected void setTitleColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse. The view used is rl_title, not
        // ccb_title.
        findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 左上角返回
     */
    public void setTitleLeftBack() {
        // Replaces drawer child 0 (the panel whose children onPanelSlide toggles) with an empty
        // 0x0 View, so pages with a back button show no drawer content. Requires setContentView to
        // have set mDrawerLayout.
        ccb_title_left_btn.setBackgroundResource(R.mipmap.back);
        mDrawerLayout.removeViewAt(0);
        View view = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        view.setLayoutParams(layoutParams);
        mDrawerLayout.addView(view, 0);
        ccb_title_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }


    /**
     * 设置右侧搜索按钮
     */
    public void setTitleRight1Search() {
        ccb_title_right_btn1.setBackgroundResource(R.mipmap.search);
        // The click listener set here does nothing. setTitleRight1OnClickListener or
        // setButtonOnClickListener(1, ...) replaces it with real behavior.
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设置说明文字按钮
     */
    public void setTitleRight1Explain() {
        ccb_title_right_btn1.setBackgroundColor(Color.TRANSPARENT);
        ccb_title_right_btn1.setText(R.string.title_btn_explain);
        // The white text color is read from the application's resources, not this page's.
        ccb_title_right_btn1.setTextColor(CcbApplication.getInstance().getResources().getColor(R.color.colorwhite));
        ccb_title_right_btn1.setGravity(Gravity.RIGHT);
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设置交易页面退出文字按钮
     */
    public void setTitleRight1Exit() {
        ccb_title_right_btn1.setBackgroundColor(Color.TRANSPARENT);
        ccb_title_right_btn1.setText("取消支付");
        ccb_title_right_btn1.setTextColor(CcbApplication.getInstance().getResources().getColor(R.color.colorwhite));
        ccb_title_right_btn1.setGravity(Gravity.RIGHT);
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设置系统设置按钮
     */
    public void setTitleRight2Setting() {
        ccb_title_right_btn2.setBackgroundResource(R.mipmap.setting);
        ccb_title_right_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设置说明图片按钮
     */
    public void setTitleRight1ExplainWithPic() {
        ccb_title_right_btn1.setBackgroundResource(R.mipmap.explain);
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设置小助手按钮
     */
    public void setTitleRight2Assistant() {
        ccb_title_right_btn2.setBackgroundResource(R.mipmap.assistant);
        ccb_title_right_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page registered under this code through CcbActivityManager, passing an
                // empty Bundle.
                Bundle bundle = new Bundle();
                startCcbActivity("09001001", bundle);
            }
        });
    }

    /**
     * 设置首页按钮
     */
    public void setTitleRight2Home() {
        ccb_title_right_btn2.setBackgroundResource(R.mipmap.home);
        ccb_title_right_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 有返回的时候处理返回
     *
     * @param o 要返回给上一个页面的信息
     */
    protected void finish(Object o) {
        // Example: with the list [Home, List, Detail], Detail.finish(o) finishes Detail and then
        // calls List.onResult(o). With fewer than two entries, or a null entry, it only finishes.
        List<CcbActivity> activities = CcbActivityManager.getInstance().getAllActivities();
        if (activities.size() < 2) {
            finish();
            return;
        }
        CcbActivity act = activities.get(activities.size() - 2);
        if (act == null) {
            finish();
            return;
        }
        // This page finishes before the previous page's onResult runs.
        finish();
        act.onResult(o);
    }

    /**
     * 详情页返回值处理
     *
     * @param o 返回的对象
     */
    public void onResult(Object o) {
    }

    /**
     * 设置标题右侧第一个按钮点击事件
     *
     * @param onClickListener
     */
    public void setTitleRight1OnClickListener(View.OnClickListener onClickListener) {
        ccb_title_right_btn1.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题右侧第二个按钮点击事件
     *
     * @param onClickListener
     */
    public void setTitleRight2OnClickListener(View.OnClickListener onClickListener) {
        ccb_title_right_btn2.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题左侧按钮点击事件
     *
     * @param onClickListener
     */
    public void setTitleLeftOnClickListener(View.OnClickListener onClickListener) {
        ccb_title_left_btn.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题右侧第一个按钮的背景图片
     *
     * @param background
     */
    public void setTitleRight1Background(int background) {
        ccb_title_right_btn1.setBackgroundResource(background);
    }

    /**
     * 设置标题右侧第二个按钮的背景图片
     *
     * @param background
     */
    public void setTitleRight2Background(int background) {
        ccb_title_right_btn2.setBackgroundResource(background);
    }

    /**
     * 设置标题左侧按钮的背景图片
     *
     * @param background
     */
    public void setTitleLeftBackground(int background) {
        ccb_title_left_btn.setBackgroundResource(background);
    }

    public CcbButton getCcb_title_right_btn1() {
        return ccb_title_right_btn1;
    }

    public CcbButton getCcb_title_left_btn() {
        return ccb_title_left_btn;
    }

    public CcbTextView getCcb_title_text() {
        return ccb_title_text;
    }

    /**
     * 启动activity
     *
     * @param className: activity名称
     */
    public void startCcbActivity(String className) {
        CcbActivityManager.getInstance().startCcbActivity(this, className);
    }

    /**
     * 启动activity
     *
     * @param className: activity名称
     * @param b:         参数
     */
    public void startCcbActivity(String className, Bundle b) {
        CcbActivityManager.getInstance().startCcbActivity(this, className, b);
    }

    /**
     * 启动activity
     *
     * @param className: activity名称
     * @param params:    参数
     */
    public void startCcbActivity(String className, String params) {
        CcbActivityManager.getInstance().startCcbActivityByParam(this, className, params);
    }

    /**
     * 启动activity
     *
     * @param cls: activity
     */
    public void startCcbActivity(Class cls) {
        CcbActivityManager.getInstance().startCcbActivity(this, cls);
    }

    /**
     * 启动Ativity
     *
     * @param cls : activity
     * @param b:  参数
     */
    public void startCcbActivity(Class cls, Bundle b) {
        CcbActivityManager.getInstance().startCcbActivity(this, cls, b);
    }

    /**
     * 启动Ativity
     *
     * @param in : intent
     */
    public void startCcbActivity(Intent in) {
        try {
            startActivity(in);
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity4:" + e.toString());
        }
    }

    /**
     * 设置标题右侧按钮的点击事件
     *
     * @param whichBtn          1 表示右侧第一个按钮，2 表示右侧第二个按钮
     * @param onClickListener
     */
    public void setButtonOnClickListener(int whichBtn, View.OnClickListener onClickListener) {
        // 1 selects right button 1 and 2 selects right button 2; any other value is ignored.
        switch (whichBtn) {
            case 1:
                setTitleRight1OnClickListener(onClickListener);
                break;
            case 2:
                setTitleRight2OnClickListener(onClickListener);
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题中间额外部分
     *
     * @param b
     */
    public void setExtraTitleVisible(boolean b) {
        setViewVisible(ccb_title_middle_extra, b);
    }

    /**
     * 设置右侧第一个按钮是否可显示
     *
     * @param b
     */
    public void setRightBtn1Visible(boolean b) {
        setViewVisible(ccb_title_right_btn1, b);
    }

    /**
     * 设置右侧第二个按钮是否可显示
     *
     * @param b
     */
    public void setRightBtn2Visible(boolean b) {
        setViewVisible(ccb_title_right_btn2, b);
    }

    /**
     * 设置标题中间文字是否可显示
     *
     * @param b
     */
    public void setTitleCenterVisible(boolean b) {
        setViewVisible(ccb_title_text, b);
    }

    /**
     * 设置view的可见
     *
     * @param which
     * @param b
     */
    public void setViewVisible(View which, boolean b) {
        // A null view is ignored, so the visibility setters above do nothing, instead of throwing,
        // before the title views are looked up. false uses GONE, so the view's space collapses.
        if (which == null) {
            return;
        }
        if (b) {
            which.setVisibility(View.VISIBLE);
        } else {
            which.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        // Uses a shared CcbLoadingDialog instance; closeLoading dismisses it without taking a
        // page.
        CcbLoadingDialog.getInstance().showLoadingDialog(this);
    }

    protected void closeLoading() {
        CcbLoadingDialog.getInstance().dismissLoadingDialog();
    }

    public CcbPageTypeEnum getPageType() {
        return mPageType;
    }

    public void setPageType(CcbPageTypeEnum pageType) {
        this.mPageType = pageType;
    }

    public CcbSlidingPaneLayout getDrawer() {
        // Returns null until setContentView has inflated the base layout.
        return mDrawerLayout;
    }

    /**
     * ---------------抽屉相关代码----------------------
     */
    private FrameLayout mDarwerFlUserPhoto;//抽屉界面头像容器
    protected CcbTextView mDrawerUserName;//抽屉界面会员名
    private TextView mDrawerLoginInfo;//抽屉界面上次登录信息
    /**
     * Found in setContentView and given the ccbLogoClick long-click listener there.
     */
    private CcbImageView ccb_drawer_logo;
    private CcbImageView mDrawerIvUserPhoto;//抽屉界面头像
    private TextView mDrawerLoginTv;
    protected CcbButton mDrawerLoginButton;
    private CcbImageView mDrawerIvUserPhotoNotLogin;
    private TextView mVersionInfo;

    /**
     * 抽屉相关 登录回调
     */
    protected void onDrawerLogin() {

    }

    /**
     * 抽屉相关 退出登录回调
     */
    protected void onDrawerLogout() {

    }

    private View.OnLongClickListener ccbLogoClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            CcbLogger.debug(TAG, "=隐藏功能出现=");
            startCcbActivity(FunHideHomeAct.class);
            mDrawerLayout.closePane();

            // Returning false reports the long click as not consumed, so the view may still
            // deliver a regular click when the finger lifts.
            return false;
        }
    };
}
