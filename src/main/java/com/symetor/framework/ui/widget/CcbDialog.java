/*
 * Builds and shows custom dialogs through static helpers. Each helper creates an AlertDialog with
 * the framework dialog theme, shows it, and replaces the window content with an inflated layout.
 * It then fills in the title, body, optional consult code and buttons, and sizes the scrolling
 * body area once the text has been laid out. Button taps go to small callback interfaces that
 * receive the Dialog, and in some variants also a CheckBox, EditText or tip TextView; those
 * callbacks decide whether to dismiss. Every helper except the phone-number picker casts the
 * Context to Activity and does nothing while that Activity is finishing. A static tap counter,
 * advanced through a static Handler, lets three quick taps on the connection-timeout warning icon
 * open a check page in a browser.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.UiTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state. Every entry point is static, and the only shared state is the tap
 * counter and the Handler that advances and clears it.
 */
public class CcbDialog {
    /**
     * Handler message that clears the tap counter. It is sent at once after the check page opens,
     * and with a one-second delay after every counted tap.
     */
    private static final int MSG_RESET = 0xff00;
    /**
     * Handler message that counts one tap on the warning icon. Both message values only need to
     * differ from each other, because they go to this class's own Handler.
     */
    private static final int MSG_COUNT = 0xff01;//延迟1秒发送0xff00
    /**
     * Number of recent warning-icon taps, each within one second of the one before. The Handler
     * and showConnectionTimeoutDialog write it, and the icon's click listener reads it. The posted
     * sizing runnables declare a local also named count that shadows it and holds a line count
     * instead.
     */
    private static volatile int count = 0;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first initialises this class. Its messages are handled there, which is where count
     * changes after a tap.
     */
    private static Handler mDelayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESET: {//重置
                    // Also reached right after the check page opens, because the click listener
                    // sends MSG_RESET with no delay.
                    count = 0;
                }
                break;
                case MSG_COUNT: {//计数+1
                    // Dropping the queued reset first is what keeps a run of quick taps from being
                    // cleared midway. Only a full second without a tap lets the reset through.
                    removeMessages(MSG_RESET);
                    count++;
                    sendEmptyMessageDelayed(MSG_RESET, 1000);//1秒
                }
                break;
            }
        }
    };

    /**
     * Shortest two-button form. It passes a null consult code, so the hotline row stays hidden,
     * and it reaches the overload that sets cancelability to false.
     */
    public static void showDialog(final Context context, String title, String content,
                                  final String leftText, final OnClickListenerDelegate leftAction,
                                  final String rightText, final OnClickListenerDelegate rightAction) {
        showDialog(context, title, content, null, leftText, leftAction, rightText, rightAction);
    }

    /**
     * Same as the form above but lets the caller choose cancelability. The consult code is still
     * null, so single-line content is centred by the sizing step.
     */
    public static void showDialog(final Context context, String title, String content,
                                  final String leftText, final OnClickListenerDelegate leftAction,
                                  final String rightText, final OnClickListenerDelegate rightAction, boolean isCanceledOnTouchOutside) {
        showDialog(context, title, content, null, leftText, leftAction, rightText, rightAction, isCanceledOnTouchOutside);
    }

    /**
     * Three-button entry without a consult code. The target returns without showing anything when
     * content is null.
     */
    public static void showDialogThreeButton(final Context context, String title, String content,
                                             final String topText, final OnClickListenerDelegate topAction,
                                             final String middleText, final OnClickListenerDelegate middleAction,
                                             final String bottomText, final OnClickListenerDelegate bottomAction) {
        showDialogThreeBtn(context, title, content, null, topText, topAction, middleText, middleAction, bottomText, bottomAction);
    }

    /**
     * Forwards to the eight-argument showDialog with a null consult code, so the result is a
     * two-button dialog that cannot be cancelled.
     */
    public static void showDlg(final Context context, String title, String content, Drawable titleIcon, Boolean isCanceledOnTouchOutside,
                               final String leftText, final OnClickListenerDelegate leftAction,
                               final String rightText, final OnClickListenerDelegate rightAction) {
        showDialog(context, title, content, null, leftText, leftAction, rightText, rightAction);
    }

    /**
     * Fixes isCanceledOnTouchOutside to false. This overload, and every shorter one that reaches
     * it, therefore gives a dialog that neither the back key nor an outside touch can cancel.
     */
    public static void showDialog(final Context context, String title, String content, final String consultCode,
                                  final String leftText, final OnClickListenerDelegate leftAction,
                                  final String rightText, final OnClickListenerDelegate rightAction) {
        showDialog(context, title, content, consultCode, leftText, leftAction, rightText, rightAction, false);
    }


    /**
     * Main two-button builder; the later overloads taking an OnKeyListener or OnDismissListener
     * repeat its steps with one extra listener. Buttons never dismiss the dialog themselves: each
     * delegate receives the Dialog and must call dismiss if it wants the dialog closed.
     */
    public static void showDialog(final Context context, String title, String content, final String consultCode,
                                  final String leftText, final OnClickListenerDelegate leftAction,
                                  final String rightText, final OnClickListenerDelegate rightAction, boolean isCanceledOnTouchOutside) {
        // The dialog is created before the Activity check but shown only when the context is a
        // live Activity. If the check fails, nothing appears. A Context that is not an Activity
        // fails the cast with ClassCastException, so callers must pass an Activity.
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        if (null != context && (!((Activity) context).isFinishing())) {
            // show() must come first. AlertDialog installs its own content during creation on the
            // first show, and the custom content set below has to replace that content rather than
            // be replaced by it.
            dlg.show();
            LayoutInflater inflater = LayoutInflater.from(context);

            View dialog = inflater.inflate(R.layout.ccb_dialog_layout, null);
            // setCancelable governs cancelling by the back key. A dialog that is not cancelable is
            // also not cancelled by touching outside, so this one flag controls both.
            dlg.setCancelable(isCanceledOnTouchOutside);
            // The width comes from a dimension resource in pixels. The int cast below truncates
            // any fraction, so 950.7 becomes 950.
            float dialogWidth = context.getResources().getDimension(R.dimen.x950);
            // Applied after show() so it changes the live window attributes. Height stays
            // wrap_content, so the window follows the scroll area whose height is set later.
            dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到setContentView#第二个参数#设置缩放，所以，setContentView里布局根View宽高无所谓
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到Window#setLayout#宽度，所以，setContentView这里控制水平居中
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // Replacing the window content means the AlertDialog's own title and button area are
            // not shown. Everything visible comes from the inflated layout, centred by the params
            // built above.
            dlg.getWindow().setContentView(dialog, llLayoutParams);
            //获取滚动菜单
            final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
            final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);
            final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);

            //处理标题
            CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the title view
            // entirely instead of leaving a blank line.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            //设置内容
            final CcbTextView tvContent = (CcbTextView) dialog.findViewById(R.id.tv_dlg_content);
            // An empty body is hidden the same way. The posted sizing still runs and reads
            // whatever line count the hidden view reports.
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            } else {

                tvContent.setVisibility(View.GONE);
            }
            //热线
            CcbTextView tvConsult = (CcbTextView) dialog.findViewById(R.id.tv_dlg_consult);
            CcbLinearLayout consultLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_consult);
            // The consult row appears only for a non-empty code. Its presence also decides later
            // whether single-line content is centred, so adding a code changes the body's
            // alignment.
            if (!TextUtils.isEmpty(consultCode)) {
                tvConsult.setText(consultCode);
                consultLayout.setVisibility(View.VISIBLE);
            } else {
                consultLayout.setVisibility(View.GONE);
            }
            //处理左右分支显示
            CcbTextView left = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
            // A button is shown only when it has text. With text but a null action it is visible
            // yet has no click listener, so tapping it neither runs code nor closes the dialog.
            if (!TextUtils.isEmpty(leftText)) {
                left.setText(leftText);
                left.setVisibility(View.VISIBLE);
                if (null != leftAction) {
                    left.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The delegate receives the dialog so that it can dismiss it. The
                            // click itself leaves the dialog open.
                            leftAction.clickDelegate(dlg);
                        }
                    });
                }

            } else {
                left.setVisibility(View.GONE);
            }

            // The right button follows the same rules as the left one, independently. Either or
            // both may be hidden.
            CcbTextView right = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
                right.setVisibility(View.VISIBLE);
                if (null != rightAction) {
                    right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            rightAction.clickDelegate(dlg);
                        }
                    });
                }
            } else {
                right.setVisibility(View.GONE);
            }

            // The divider between the buttons is shown only when both buttons are visible. With a
            // single button it is set to GONE, so no stray separator remains.
            if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
                spacingView.setVisibility(View.VISIBLE);
            } else {
                spacingView.setVisibility(View.GONE);
            }
            // Only the bottom padding changes; left, top and right keep their values from the
            // layout. The y22 dimension is read as a float and truncated to whole pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
            } else {//5.0以下不设底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
            }
            //测量显示内容高度用于设置滑动
            CcbDialog.measureView(0, scroll);
            CcbDialog.measureView(0, layout);
            CcbDialog.measureView(0, tvContent);
            // Posting defers the sizing until the view's queued message runs, after the content
            // view is attached and normally laid out. At that point getLineCount reflects how the
            // body text actually wrapped.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    // A local line count that shadows the static tap counter of the same name. It
                    // has nothing to do with warning-icon taps.
                    int count = tvContent.getLineCount();
                    int mLayoutHeight = layout.getMeasuredHeight();
                    LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                    // Three cases. One line with no consult code gets centred text, top padding
                    // and a fixed short height. Content taller than y892 is capped at that height
                    // and scrolls. Anything else gets exactly its measured height. For instance,
                    // if y892 resolved to 900 px, a 1200 px body gets a 900 px scroll area and a
                    // 500 px body a 500 px one.
                    if (count == 1 && TextUtils.isEmpty(consultCode)) {
                        tvContent.setGravity(Gravity.CENTER);
                        layout.setPadding(0, (int) context.getResources().getDimension(R.dimen.y33), 0, 0);
                        // This height comes straight from y173, whatever the measured content
                        // height is.
                        cc.height = (int) context.getResources().getDimension(R.dimen.y173);
                    } else if (mLayoutHeight > context.getResources().getDimension(R.dimen.y892)) {
                        cc.height = (int) context.getResources().getDimension(R.dimen.y892);
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    } else {
                        // getMeasuredHeight returns whatever the last measure pass of the inner
                        // layout produced. The scroll area then fits the content without
                        // scrolling.
                        cc.height = layout.getMeasuredHeight();
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    }
                    // The params object was changed in place. Passing it back through
                    // setLayoutParams is what requests a new layout with the chosen height.
                    scroll.setLayoutParams(cc);

                }
            });

        }
    }

    /**
     * Variant of the main builder on its own layout, adding an optional title icon and an optional
     * certificate-type row. It measures its views like the others, but nothing in this method
     * changes the scroll area's height afterwards, so that height is whatever the layout resource
     * gives it.
     */
    public static void showDialogWithBlueNetAuhorize(final Context context, String title, String content, final String consultCode,
                                                     final String leftText, final OnClickListenerDelegate leftAction, final String rightText,
                                                     final OnClickListenerDelegate rightAction, Drawable titleIcon, String certType, boolean isCanceledOnTouchOutside) {
        // Same create-then-check order as the main builder. The dialog is only shown for a live
        // Activity context.
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        if (null != context && (!((Activity) context).isFinishing())) {
            dlg.show();
            LayoutInflater inflater = LayoutInflater.from(context);

            // A different layout resource from the main builder, so every id looked up below must
            // exist in it, or findViewById returns null.
            View dialog = inflater.inflate(R.layout.ccb_dialog_layout_with_bluenet_authorize, null);
            dlg.setCancelable(isCanceledOnTouchOutside);
            float dialogWidth = context.getResources().getDimension(R.dimen.x950);
            dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到setContentView#第二个参数#设置缩放，所以，setContentView里布局根View宽高无所谓
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到Window#setLayout#宽度，所以，setContentView这里控制水平居中
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // Set after show() for the same reason as in the main builder: it must replace the
            // content that AlertDialog installs on first show.
            dlg.getWindow().setContentView(dialog, llLayoutParams);
            //获取滚动菜单
            final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
            final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);
            final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);

            //处理标题
            CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            //处理标题图标
            CcbImageView ivTitleIcon = (CcbImageView) dialog.findViewById(R.id.iv_title);
            // A null icon hides the icon view. A non-null one is used as it is.
            if (null != titleIcon) {
                // The drawable is set as the view's background, not as its image, so it is drawn
                // stretched to the view's bounds.
                ivTitleIcon.setBackgroundDrawable(titleIcon);
            } else {
                ivTitleIcon.setVisibility(View.GONE);
            }

            //设置内容
            final CcbTextView tvContent = (CcbTextView) dialog.findViewById(R.id.tv_dlg_content);
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            } else {

                tvContent.setVisibility(View.GONE);
            }
            //热线
            CcbTextView tvConsult = (CcbTextView) dialog.findViewById(R.id.tv_dlg_consult);
            CcbLinearLayout consultLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_consult);
            if (!TextUtils.isEmpty(consultCode)) {
                tvConsult.setText(consultCode);
                consultLayout.setVisibility(View.VISIBLE);
            } else {
                consultLayout.setVisibility(View.GONE);
            }
            //证件类型
            CcbTextView tvCertType = (CcbTextView) dialog.findViewById(R.id.tv_dlg_certType);
            CcbLinearLayout certTypeLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_ll_certType);
            // Same rule as the consult row: a null or empty certificate type hides its whole row
            // rather than just the text.
            if (!TextUtils.isEmpty(certType)) {
                tvCertType.setText(certType);
                certTypeLayout.setVisibility(View.VISIBLE);
            } else {
                certTypeLayout.setVisibility(View.GONE);
            }
            //处理左右分支显示
            CcbTextView left = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
            if (!TextUtils.isEmpty(leftText)) {
                left.setText(leftText);
                left.setVisibility(View.VISIBLE);
                if (null != leftAction) {
                    left.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            leftAction.clickDelegate(dlg);
                        }
                    });
                }

            } else {
                left.setVisibility(View.GONE);
            }

            CcbTextView right = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
                right.setVisibility(View.VISIBLE);
                if (null != rightAction) {
                    right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            rightAction.clickDelegate(dlg);
                        }
                    });
                }
            } else {
                right.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
                spacingView.setVisibility(View.VISIBLE);
            } else {
                spacingView.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
            } else {//5.0以下不设底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
            }
            //测量显示内容高度用于设置滑动
            CcbDialog.measureView(0, scroll);
            CcbDialog.measureView(0, layout);
            CcbDialog.measureView(0, tvContent);

        }
    }

    /**
     * Main builder plus an optional contract row with its own tap delegate, on a separate layout.
     * The posted sizing follows the same three cases as the main builder.
     */
    public static void showDialogWithContract(final Context context, String title, String content, final String consultCode,
                                              final String leftText, final OnClickListenerDelegate leftAction, final String rightText,
                                              final OnClickListenerDelegate rightAction, final String contractText,
                                              final OnClickListenerDelegate contractAction, boolean isCanceledOnTouchOutside) {
        // The context check, the cast to Activity and the show() order are the same as in the main
        // builder.
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        if (null != context && (!((Activity) context).isFinishing())) {
            dlg.show();
            LayoutInflater inflater = LayoutInflater.from(context);

            View dialog = inflater.inflate(R.layout.ccb_dialog_layout_with_contract, null);
            dlg.setCancelable(isCanceledOnTouchOutside);
            float dialogWidth = context.getResources().getDimension(R.dimen.x950);
            dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到setContentView#第二个参数#设置缩放，所以，setContentView里布局根View宽高无所谓
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到Window#setLayout#宽度，所以，setContentView这里控制水平居中
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            dlg.getWindow().setContentView(dialog, llLayoutParams);
            //获取滚动菜单
            final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
            final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);
            final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);

            //处理标题
            CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            //设置内容
            final CcbTextView tvContent = (CcbTextView) dialog.findViewById(R.id.tv_dlg_content);
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            } else {

                tvContent.setVisibility(View.GONE);
            }
            //热线
            CcbTextView tvConsult = (CcbTextView) dialog.findViewById(R.id.tv_dlg_consult);
            CcbLinearLayout consultLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_consult);
            if (!TextUtils.isEmpty(consultCode)) {
                tvConsult.setText(consultCode);
                consultLayout.setVisibility(View.VISIBLE);
            } else {
                consultLayout.setVisibility(View.GONE);
            }
            //合同
            CcbTextView tvContract = (CcbTextView) dialog.findViewById(R.id.tv_dlg_contract);
            CcbLinearLayout contractLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_ll_contract);
            // The contract row is hidden when its text is empty. With text but no action it shows
            // but does nothing on tap.
            if (!TextUtils.isEmpty(contractText)) {
                tvContract.setText(contractText);
                contractLayout.setVisibility(View.VISIBLE);
                if (null != contractAction) {
                    tvContract.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The contract delegate receives the same dialog as the buttons.
                            // Tapping the contract text leaves the dialog open unless the delegate
                            // dismisses it.
                            contractAction.clickDelegate(dlg);
                        }
                    });
                }
            } else {
                contractLayout.setVisibility(View.GONE);
            }
            //处理左右分支显示
            CcbTextView left = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
            if (!TextUtils.isEmpty(leftText)) {
                left.setText(leftText);
                left.setVisibility(View.VISIBLE);
                if (null != leftAction) {
                    left.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            leftAction.clickDelegate(dlg);
                        }
                    });
                }

            } else {
                left.setVisibility(View.GONE);
            }

            CcbTextView right = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
                right.setVisibility(View.VISIBLE);
                if (null != rightAction) {
                    right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            rightAction.clickDelegate(dlg);
                        }
                    });
                }
            } else {
                right.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
                spacingView.setVisibility(View.VISIBLE);
            } else {
                spacingView.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
            } else {//5.0以下不设底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
            }
            //测量显示内容高度用于设置滑动
            CcbDialog.measureView(0, scroll);
            CcbDialog.measureView(0, layout);
            CcbDialog.measureView(0, tvContent);
            // Same three-case sizing as the main builder. Only the consult code, not the contract
            // row, decides whether single-line content is centred.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    int count = tvContent.getLineCount();
                    int mLayoutHeight = layout.getMeasuredHeight();
                    LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                    if (count == 1 && TextUtils.isEmpty(consultCode)) {
                        tvContent.setGravity(Gravity.CENTER);
                        layout.setPadding(0, (int) context.getResources().getDimension(R.dimen.y33), 0, 0);
                        cc.height = (int) context.getResources().getDimension(R.dimen.y173);
                    } else if (mLayoutHeight > context.getResources().getDimension(R.dimen.y892)) {
                        cc.height = (int) context.getResources().getDimension(R.dimen.y892);
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    } else {
                        cc.height = layout.getMeasuredHeight();
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    }
                    scroll.setLayoutParams(cc);

                }
            });

        }
    }

    /**
     * Informational dialog with a title, an icon, two paragraphs, a close button and one confirm
     * button whose delegate also receives a CheckBox. The context must be a non-null Activity,
     * because it is cast before anything else. All texts and the icon are applied without empty
     * checks.
     */
    public static void showIntroduceDialog(final Context context, String title, Drawable icon, String first,
                                           String second, final String leftText, final OnClickListenerDelegateWithCheckBox leftAction,
                                           boolean isCanceledOnTouchOutside) {
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        // Returns before showing when the Activity is finishing. The dialog created above is then
        // never shown.
        if (((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
        LayoutInflater inflater = LayoutInflater.from(context);

        View dialog = inflater.inflate(R.layout.ccb_dialog_introduce_layout, null);
        // Unlike the confirm button, the close button and back-key cancel, when allowed, leave
        // leftAction uncalled.
        dlg.setCancelable(isCanceledOnTouchOutside);
        float dialogWidth = context.getResources().getDimension(R.dimen.x950);
        dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 根View
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Replaces the AlertDialog content after show(), as in the other builders.
        dlg.getWindow().setContentView(dialog, llLayoutParams);

        final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
        final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);

        // 标题
        CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_title);
        // No empty check here: an empty or null title leaves the view in whatever visibility the
        // layout gives it, showing no text.
        tvTitle.setText(title);

        // 图标
        CcbImageView ivIcon = (CcbImageView) dialog.findViewById(R.id.iv_icon);
        // setImageDrawable accepts null, so a null icon simply shows no image.
        ivIcon.setImageDrawable(icon);


        // Handed to the confirm delegate so the caller can read isChecked(). Nothing in this
        // method reads or stores its state.
        final CheckBox cb_check_not_show = (CheckBox) dialog.findViewById(R.id.cb_check_not_show);

        // 关闭按钮
        CcbImageButton btn_close = (CcbImageButton) dialog.findViewById(R.id.btn_close);
        // The close button only dismisses. No delegate is told, so callers learn nothing about a
        // close made this way.
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

        // 设置说明介绍  第一段内容
        final CcbTextView tv_dlg_first_content = (CcbTextView) dialog.findViewById(R.id.tv_dlg_first_content);
        tv_dlg_first_content.setText(first);

        // 设置说明介绍  第二段内容
        final CcbTextView tv_dlg_second_content = (CcbTextView) dialog.findViewById(R.id.tv_dlg_second_content);
        tv_dlg_second_content.setText(second);

        // 确认按钮
        CcbButton btnComfirm = (CcbButton) dialog.findViewById(R.id.btn_comfirm);
        btnComfirm.setText(leftText);
        // The confirm button always gets a listener, even when leftText is empty, because this
        // builder does not hide buttons the way the two-button builders do.
        btnComfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Here the dialog is dismissed before the delegate runs, unlike the two-button
                // builders where the delegate decides. leftAction is called without a null check,
                // so callers must pass one.
                dlg.dismiss();
                leftAction.clickDelegate(dlg, cb_check_not_show);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
            // The bottom padding is applied to the second paragraph, and the first paragraph keeps
            // its layout padding.
            tv_dlg_second_content.setPadding(tv_dlg_second_content.getPaddingLeft(), tv_dlg_second_content.getPaddingTop(), tv_dlg_second_content.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
        } else {//5.0以下不设底部内边距
            tv_dlg_second_content.setPadding(tv_dlg_second_content.getPaddingLeft(), tv_dlg_second_content.getPaddingTop(), tv_dlg_second_content.getPaddingRight(), 0);
        }
        //测量显示内容高度用于设置滑动
        CcbDialog.measureView(0, scroll);
        CcbDialog.measureView(0, layout);
        CcbDialog.measureView(0, tv_dlg_first_content);
        CcbDialog.measureView(0, tv_dlg_second_content);
        // This sizing ignores line count. Content taller than y892 gets a scroll area of height
        // y820, and anything else keeps its measured height. The cap y820 is therefore a different
        // dimension from the y892 threshold that triggers it.
        tv_dlg_first_content.post(new Runnable() {
            @Override
            public void run() {

                int mLayoutHeight = layout.getMeasuredHeight();
                LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                if (mLayoutHeight > context.getResources()
                        .getDimension(R.dimen.y892)) {
                    cc.height = (int) context.getResources().getDimension(
                            R.dimen.y820);
                    // Both branches set left gravity and the same bottom padding on the inner
                    // layout; only the height differs.
                    tv_dlg_first_content.setGravity(Gravity.LEFT);
                    tv_dlg_second_content.setGravity(Gravity.LEFT);
                    layout.setPadding(0, 0, 0, (int) context.getResources()
                            .getDimension(R.dimen.y36));
                } else {
                    cc.height = layout.getMeasuredHeight();
                    tv_dlg_first_content.setGravity(Gravity.LEFT);
                    tv_dlg_second_content.setGravity(Gravity.LEFT);
                    layout.setPadding(0, 0, 0, (int) context.getResources()
                            .getDimension(R.dimen.y36));
                }
                scroll.setLayoutParams(cc);
            }
        });
    }

    /**
     * Two-button dialog with a checkbox row. The cancel button gets a plain delegate, while the
     * confirm delegate also receives the CheckBox, which starts in the state given by isChecked.
     * The context must be an Activity, and a finishing one shows nothing.
     */
    public static void showDialogWithCheckBox(final Context context, String title, boolean showClose, String content,
                                              String checkBoxText, boolean isChecked,
                                              final String leftText,
                                              final OnClickListenerDelegate cancelAction,
                                              final String rightText,
                                              final OnClickListenerDelegateWithCheckBox confirmAction,
                                              boolean isCanceledOnTouchOutside) {
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        if (((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
        LayoutInflater inflater = LayoutInflater.from(context);

        View dialog = inflater.inflate(R.layout.ccb_dialog_with_checkbox, null);
        dlg.setCancelable(isCanceledOnTouchOutside);
        float dialogWidth = context.getResources().getDimension(R.dimen.x950);
        dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 根View
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        dlg.getWindow().setContentView(dialog, llLayoutParams);

        // 可滑动部分
        final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
        final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);

        // 标题
        CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // 关闭按钮
        CcbImageButton btnClose = (CcbImageButton) dialog.findViewById(R.id.btn_close);
        // INVISIBLE rather than GONE keeps the close button's space in the layout while hiding it.
        // Its listener is still attached, but an invisible view does not receive taps.
        btnClose.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

        // 标题栏
        View llTitle = dialog.findViewById(R.id.layout_title);
        // The whole title bar is removed only when there is neither a title nor a close button. An
        // empty title with a visible close button keeps the bar.
        if (TextUtils.isEmpty(title) && !showClose) {
            llTitle.setVisibility(View.GONE);
        }


        // 设置内容
        final CcbTextView tvContent = (CcbTextView) dialog.findViewById(R.id.tv_content);
        // Content is set without an empty check. An empty body still takes part in the line-count
        // sizing below.
        tvContent.setText(content);

        //勾选框
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
        // The box starts in the state the caller gives. The confirm delegate sees whatever state
        // the user has left it in by the time of the tap.
        checkBox.setChecked(isChecked);
        TextView tvNoMoreTips = (TextView) dialog.findViewById(R.id.tv_checkbox_text);
        tvNoMoreTips.setText(checkBoxText);

        //处理左右分支显示
        CcbTextView left = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
        if (!TextUtils.isEmpty(leftText)) {
            left.setText(leftText);
            left.setVisibility(View.VISIBLE);
            // With leftText but a null cancelAction, the cancel button shows but does nothing. No
            // code path here dismisses on cancel by itself.
            if (null != cancelAction) {
                left.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        cancelAction.clickDelegate(dlg);
                    }
                });
            }

        } else {
            left.setVisibility(View.GONE);
        }

        CcbTextView right = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
            if (null != confirmAction) {
                right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Only the confirm path receives the CheckBox; the cancel delegate gets
                        // just the dialog.
                        confirmAction.clickDelegate(dlg, checkBox);
                    }

                });
            }
        } else {
            right.setVisibility(View.GONE);
        }
        CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);
        if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
            spacingView.setVisibility(View.VISIBLE);
        } else {
            spacingView.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
            tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
        } else {//5.0以下不设底部内边距
            tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
        }

        //测量显示内容高度用于设置滑动
        CcbDialog.measureView(0, scroll);
        CcbDialog.measureView(0, layout);
        CcbDialog.measureView(0, tvContent);
        // Sizing is posted for the same reason as in the main builder, so the line count is read
        // after layout.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                int count = tvContent.getLineCount();
                int mLayoutHeight = layout.getMeasuredHeight();
                LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                // Single-line content here gets left gravity rather than centring, and the test
                // depends on nothing else, since this method takes no consult code.
                if (count == 1) {
                    tvContent.setGravity(Gravity.LEFT);
                    layout.setPadding(0, (int) context.getResources().getDimension(R.dimen.y33), 0, 0);
                    cc.height = (int) context.getResources().getDimension(R.dimen.y173);
                } else if (mLayoutHeight > context.getResources().getDimension(R.dimen.y892)) {
                    cc.height = (int) context.getResources().getDimension(R.dimen.y892);
                    tvContent.setGravity(Gravity.LEFT);
                    layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                } else {
                    cc.height = layout.getMeasuredHeight();
                    tvContent.setGravity(Gravity.LEFT);
                    layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                }
                scroll.setLayoutParams(cc);

            }
        });

    }

    /**
     * Shows a list of phone numbers and returns the Dialog, or null when context is null. Picking
     * a row reports that number through listener.onResult with a null second argument, then
     * dismisses. The left button dismisses without reporting. It uses the default AlertDialog
     * theme and does not cast the context to Activity.
     */
    public static Dialog showDlg4PhoneNo(List<String> phones, Context context,
                                         RunUiThreadResultListener listener) {
        if (null == context) {
            return null;
        }
        // No dialog theme is passed here, so this picker looks different from the other builders.
        final Dialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        // The dialog is not cancelable, so the only ways out are the left button or choosing a
        // number.
        dlg.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialog_with_lv = inflater.inflate(R.layout.mbs_comm_dlg_phone, null);
        View leftBtn = dialog_with_lv.findViewById(R.id.dlg_left_btn);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });
        ListView lv_phone = (ListView) dialog_with_lv.findViewById(R.id.lv_phone);
        // Each number becomes a one-entry map under the key phone_no, and SimpleAdapter binds that
        // key to tv_phone in each row. For ["123", "456"] the list holds two maps and the ListView
        // shows two rows. The key in the from array must match the one used here.
        ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hashMap;
        // phones is iterated directly, so it must not be null. An empty list gives an empty
        // ListView with only the left button to close it.
        for (String phone : phones) {
            hashMap = new HashMap<String, String>();
            hashMap.put("phone_no", phone);
            listMap.add(hashMap);
        }
        String[] from = {"phone_no"};
        int[] to = {R.id.tv_phone};

        lv_phone.setAdapter(new SimpleAdapter(context, listMap, R.layout.mbs_comm_dlg_phone_item, from, to));
        lv_phone.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes phones directly. This holds because the adapter's list was
                // built from phones in the same order, one row per entry. Tapping row 1 of ["123",
                // "456"] reports "456". The listener runs before the dialog is dismissed.
                listener.onResult(phones.get(position), null);
                dlg.dismiss();
            }

        });
        // Full window width here, unlike the fixed x950 width of the other builders.
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //还需要用到setContentView#第二个参数#设置缩放，所以，setContentView里布局根View宽高无所谓
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //还需要用到Window#setLayout#宽度，所以，setContentView这里控制水平居中
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Set after show(), as elsewhere, so this view replaces the AlertDialog's own content.
        dlg.getWindow().setContentView(dialog_with_lv, llLayoutParams);

        return dlg;
    }

    /**
     * Three-button variant that is never cancelable. Each button follows the same show-if-text,
     * listen-if-action rule as the two-button builders and passes only the dialog to its delegate.
     */
    public static void showDialogThreeBtn(final Context context, String title, String content, final String consultCode,
                                          final String topText, final OnClickListenerDelegate topAction,
                                          final String middleText, final OnClickListenerDelegate middleAction,
                                          final String bottomText, final OnClickListenerDelegate bottomAction) {

        // Created before both guards, so an early return below leaves an unshown dialog and no
        // other effect.
        final Dialog dialog = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();

        // Only a null content stops the method. An empty string passes this check, and the body is
        // then hidden below.
        if (null == content) {
            return;
        }

        // Same Activity cast and finishing check as the other builders. It runs after the content
        // check, so a null content returns even for a non-Activity context.
        if (((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.ccb_dialog_layout_three_btn, null);
        // Fixed to false. No parameter lets callers make this dialog cancelable.
        dialog.setCancelable(false);

        //设置窗口大小
        float dialogWidth = context.getResources().getDimension(R.dimen.x950);
        dialog.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Replaces the AlertDialog content only after show(), like the other builders.
        dialog.getWindow().setContentView(dialogView, llLayoutParams);

        //获取可滚动view
        final CcbScrollView scroll = (CcbScrollView) dialogView.findViewById(R.id.dialog_content_scroll);
        final CcbLinearLayout layout = (CcbLinearLayout) dialogView.findViewById(R.id.dialog_content_layout);
        final CcbView spacingView = (CcbView) dialogView.findViewById(R.id.dialog_spacing);
        final CcbView spacingView2 = (CcbView) dialogView.findViewById(R.id.dialog_spacing2);


        //处理标题
        CcbTextView tvTitle = (CcbTextView) dialogView.findViewById(R.id.tv_dlg_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        //设置内容
        final CcbTextView tvContent = (CcbTextView) dialogView.findViewById(R.id.tv_dlg_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        //热线
        CcbTextView tvConsult = (CcbTextView) dialogView.findViewById(R.id.tv_dlg_consult);
        CcbLinearLayout consultLayout = (CcbLinearLayout) dialogView.findViewById(R.id.dialog_consult);
        if (!TextUtils.isEmpty(consultCode)) {
            tvConsult.setText(consultCode);
            consultLayout.setVisibility(View.VISIBLE);
        } else {
            consultLayout.setVisibility(View.GONE);
        }

        //处理上中下分支显示
        CcbTextView top = (CcbTextView) dialogView.findViewById(R.id.dlg_top_tv);
        // The top, middle and bottom buttons are handled independently. Any subset can be hidden
        // by passing empty text.
        if (!TextUtils.isEmpty(topText)) {
            top.setText(topText);
            top.setVisibility(View.VISIBLE);
            if (null != topAction) {
                top.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        topAction.clickDelegate(dialog);
                    }
                });
            }

        } else {
            top.setVisibility(View.GONE);
        }

        CcbTextView middle = (CcbTextView) dialogView.findViewById(R.id.dlg_middle_tv);
        if (!TextUtils.isEmpty(middleText)) {
            middle.setText(middleText);
            middle.setVisibility(View.VISIBLE);
            if (null != middleAction) {
                middle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        middleAction.clickDelegate(dialog);
                    }
                });
            }
        } else {
            middle.setVisibility(View.GONE);
        }

        CcbTextView bottom = (CcbTextView) dialogView.findViewById(R.id.dlg_bottom_tv);
        if (!TextUtils.isEmpty(bottomText)) {
            bottom.setText(bottomText);
            bottom.setVisibility(View.VISIBLE);
            if (null != bottomAction) {
                bottom.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        bottomAction.clickDelegate(dialog);
                    }
                });
            }
        } else {
            bottom.setVisibility(View.GONE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
            tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
        } else {//5.0以下不设底部内边距
            tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
        }
        //测量显示内容高度用于设置滑动
        CcbDialog.measureView(0, scroll);
        CcbDialog.measureView(0, layout);
        CcbDialog.measureView(0, tvContent);
        // Same three-case sizing as the main builder, keyed on the consult code passed in, so a
        // consult code disables centring of single-line content.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                int count = tvContent.getLineCount();
                int mLayoutHeight = layout.getMeasuredHeight();
                LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                if (count == 1 && TextUtils.isEmpty(consultCode)) {
                    tvContent.setGravity(Gravity.CENTER);
                    layout.setPadding(0, (int) context.getResources().getDimension(R.dimen.y33), 0, 0);
                    cc.height = (int) context.getResources().getDimension(R.dimen.y173);
                } else if (mLayoutHeight > context.getResources().getDimension(R.dimen.y892)) {
                    cc.height = (int) context.getResources().getDimension(R.dimen.y892);
                    tvContent.setGravity(Gravity.LEFT);
                    layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                } else {
                    cc.height = layout.getMeasuredHeight();
                    tvContent.setGravity(Gravity.LEFT);
                    layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                }
                scroll.setLayoutParams(cc);

            }
        });
    }


    /**
     * Measures the view with UNSPECIFIED in both directions. Every caller passes 0, so the spec
     * carries no size limit and the view reports the size its content wants. The result is read
     * back through getMeasuredHeight.
     */
    private static void measureView(int size, View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Input dialog that is never cancelable. Both buttons pass the live EditText to their
     * delegate, so the caller reads the typed text and decides whether to dismiss. A delegate that
     * never dismisses leaves the dialog open.
     */
    public static void showDialogWithEditText(final Context context, String title,
                                              final String leftText, final OnClickListenerDelegateWithEditText leftAction,
                                              final String rightText, final OnClickListenerDelegateWithEditText rightAction,
                                              boolean isAutoShowKeyboard) {
        // Requires an Activity context, like the other builders. A finishing Activity returns
        // before show().
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        if (((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
        LayoutInflater inflater = LayoutInflater.from(context);

        View dialog = inflater.inflate(R.layout.ccb_dialog_with_edittext_layout, null);
        dlg.setCancelable(false);
        //设置窗口大小
        float dialogWidth = context.getResources().getDimension(R.dimen.x950);
        dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //允许输入框获取焦点并弹出软键盘
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //显示软键盘
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The content is replaced after the window flags have been adjusted. Both steps happen
        // after show(), so AlertDialog's setup cannot overwrite them.
        dlg.getWindow().setContentView(dialog, llLayoutParams);

        //spacing指两文字之间的竖线
        final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);
        //处理标题
        CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        //输入框
        final EditText etDlgInput = (EditText) dialog.findViewById(R.id.et_dlg_input);
        // Only called when isAutoShowKeyboard is true. It receives the dialog's EditText after
        // that view is already in the window.
        if (isAutoShowKeyboard) {
            UiTool.autoShowKeyboard(etDlgInput);
        }

        //处理左右分支显示
        CcbTextView tvDlgLeft = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
        if (!TextUtils.isEmpty(leftText)) {
            tvDlgLeft.setText(leftText);
            tvDlgLeft.setVisibility(View.VISIBLE);
            if (null != leftAction) {
                tvDlgLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The same EditText goes to both delegates, so either can read, validate
                        // or clear the input before deciding to dismiss.
                        leftAction.clickDelegate(dlg, etDlgInput);
                    }
                });
            }

        } else {
            tvDlgLeft.setVisibility(View.GONE);
        }

        CcbTextView tvDlgRight = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
        if (!TextUtils.isEmpty(rightText)) {
            tvDlgRight.setText(rightText);
            tvDlgRight.setVisibility(View.VISIBLE);
            if (null != rightAction) {
                tvDlgRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        rightAction.clickDelegate(dlg, etDlgInput);
                    }
                });
            }
        } else {
            tvDlgRight.setVisibility(View.GONE);
        }

        //根据两个按钮的显示与否来决定spacingView是否需要显示
        if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
            // Shown only when both buttons have text, as in the two-button builders.
            spacingView.setVisibility(View.VISIBLE);
        } else {
            spacingView.setVisibility(View.GONE);
        }

    }

    /**
     * 带输入框和输入提示的弹窗
     */
    public static void showDialogWithGridEditText(final Context context, String title,
                                                  final String leftText, final OnClickListenerDelegateWithEditTextAndTextView leftAction,
                                                  final String rightText, final OnClickListenerDelegateWithEditTextAndTextView rightAction,
                                                  boolean isAutoShowKeyboard) {
        // Same flow as showDialogWithEditText on a different layout. In addition, each delegate
        // receives the tv_tip view, so it can write the input prompt or a message there while the
        // dialog stays open.
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        if (((Activity) context).isFinishing()) {
            return;
        }
        dlg.show();
        LayoutInflater inflater = LayoutInflater.from(context);

        View dialog = inflater.inflate(R.layout.ccb_dialog_with_gridedittext_layout, null);
        // Not cancelable, so a delegate must dismiss the dialog for it to close.
        dlg.setCancelable(false);
        //设置窗口大小
        float dialogWidth = context.getResources().getDimension(R.dimen.x950);
        dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //允许输入框获取焦点并弹出软键盘
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //显示软键盘
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dlg.getWindow().setContentView(dialog, llLayoutParams);

        //spacing指两文字之间的竖线
        final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);
        //处理标题
        CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        //输入框
        final EditText etDlgInput = (EditText) dialog.findViewById(R.id.et_dlg_input);
        if (isAutoShowKeyboard) {
            UiTool.autoShowKeyboard(etDlgInput);
        }
        //输入提示
        final CcbTextView tv_tip = (CcbTextView) dialog.findViewById(R.id.tv_tip);
        //处理左右分支显示
        CcbTextView tvDlgLeft = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
        if (!TextUtils.isEmpty(leftText)) {
            tvDlgLeft.setText(leftText);
            tvDlgLeft.setVisibility(View.VISIBLE);
            if (null != leftAction) {
                tvDlgLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The tip view comes from the same inflated layout as the input, and the
                        // same instance is passed to both delegates.
                        leftAction.clickDelegate(dlg, etDlgInput, tv_tip);
                    }
                });
            }

        } else {
            tvDlgLeft.setVisibility(View.GONE);
        }

        CcbTextView tvDlgRight = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
        if (!TextUtils.isEmpty(rightText)) {
            tvDlgRight.setText(rightText);
            tvDlgRight.setVisibility(View.VISIBLE);
            if (null != rightAction) {
                tvDlgRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        rightAction.clickDelegate(dlg, etDlgInput, tv_tip);
                    }
                });
            }
        } else {
            tvDlgRight.setVisibility(View.GONE);
        }

        //根据两个按钮的显示与否来决定spacingView是否需要显示
        if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
            spacingView.setVisibility(View.VISIBLE);
        } else {
            spacingView.setVisibility(View.GONE);
        }

    }

    /**
     * 显示对话弹出框
     */
    public static void showDialog(final Context context, String title, String content, final String consultCode,
                                  final String leftText, final OnClickListenerDelegate leftAction,
                                  final String rightText, final OnClickListenerDelegate rightAction,
                                  boolean isCanceledOnTouchOutside, DialogInterface.OnKeyListener keyListener) {

        // Main builder with an extra OnKeyListener. The listener is installed only when non-null
        // and before the layout is built, so key events such as back reach it even when the dialog
        // is not cancelable.
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();

        if (null != context && (!((Activity) context).isFinishing())) {
            dlg.show();
            LayoutInflater inflater = LayoutInflater.from(context);

            View dialog = inflater.inflate(R.layout.ccb_dialog_layout, null);
            dlg.setCancelable(isCanceledOnTouchOutside);
            // A null listener leaves the dialog's default key handling untouched.
            if (keyListener != null) {
                dlg.setOnKeyListener(keyListener);
            }
            float dialogWidth = context.getResources().getDimension(R.dimen.x950);
            dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到setContentView#第二个参数#设置缩放，所以，setContentView里布局根View宽高无所谓
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到Window#setLayout#宽度，所以，setContentView这里控制水平居中
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // Same content replacement after show() as the main builder. The key listener set
            // above is a property of the dialog and stays in effect.
            dlg.getWindow().setContentView(dialog, llLayoutParams);
            //获取滚动菜单
            final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
            final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);
            final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);

            //处理标题
            CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            //设置内容
            final CcbTextView tvContent = (CcbTextView) dialog.findViewById(R.id.tv_dlg_content);
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            } else {

                tvContent.setVisibility(View.GONE);
            }
            //热线
            CcbTextView tvConsult = (CcbTextView) dialog.findViewById(R.id.tv_dlg_consult);
            CcbLinearLayout consultLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_consult);
            if (!TextUtils.isEmpty(consultCode)) {
                tvConsult.setText(consultCode);
                consultLayout.setVisibility(View.VISIBLE);
            } else {
                consultLayout.setVisibility(View.GONE);
            }
            //处理左右分支显示
            CcbTextView left = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
            if (!TextUtils.isEmpty(leftText)) {
                left.setText(leftText);
                left.setVisibility(View.VISIBLE);
                if (null != leftAction) {
                    left.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            leftAction.clickDelegate(dlg);
                        }
                    });
                }

            } else {
                left.setVisibility(View.GONE);
            }

            CcbTextView right = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
                right.setVisibility(View.VISIBLE);
                if (null != rightAction) {
                    right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            rightAction.clickDelegate(dlg);
                        }
                    });
                }
            } else {
                right.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
                spacingView.setVisibility(View.VISIBLE);
            } else {
                spacingView.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
            } else {//5.0以下不设底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
            }
            //测量显示内容高度用于设置滑动
            CcbDialog.measureView(0, scroll);
            CcbDialog.measureView(0, layout);
            CcbDialog.measureView(0, tvContent);
            // Same posted three-case sizing as the main builder.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    int count = tvContent.getLineCount();
                    int mLayoutHeight = layout.getMeasuredHeight();
                    LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                    if (count == 1 && TextUtils.isEmpty(consultCode)) {
                        tvContent.setGravity(Gravity.CENTER);
                        layout.setPadding(0, (int) context.getResources().getDimension(R.dimen.y33), 0, 0);
                        cc.height = (int) context.getResources().getDimension(R.dimen.y173);
                    } else if (mLayoutHeight > context.getResources().getDimension(R.dimen.y892)) {
                        cc.height = (int) context.getResources().getDimension(R.dimen.y892);
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    } else {
                        cc.height = layout.getMeasuredHeight();
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    }
                    scroll.setLayoutParams(cc);

                }
            });

        }
    }

    /**
     * Main builder with an OnDismissListener. The listener is attached before the Activity check
     * and before show(), so it fires for any later dismissal, including the ones the button
     * delegates make.
     */
    public static void showDialog(final Context context, String title, String content, final String consultCode,
                                  final String leftText, final OnClickListenerDelegate leftAction,
                                  final String rightText, final OnClickListenerDelegate rightAction,
                                  boolean isCanceledOnTouchOutside, DialogInterface.OnDismissListener listener) {
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();

        if (null != listener) {
            dlg.setOnDismissListener(listener);
        }

        // Same guard as the main builder. When it fails, the dialog is never shown, so the
        // attached listener has nothing to report.
        if (null != context && (!((Activity) context).isFinishing())) {
            dlg.show();
            LayoutInflater inflater = LayoutInflater.from(context);

            View dialog = inflater.inflate(R.layout.ccb_dialog_layout, null);
            dlg.setCancelable(isCanceledOnTouchOutside);
            float dialogWidth = context.getResources().getDimension(R.dimen.x950);
            dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到setContentView#第二个参数#设置缩放，所以，setContentView里布局根View宽高无所谓
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到Window#setLayout#宽度，所以，setContentView这里控制水平居中
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            dlg.getWindow().setContentView(dialog, llLayoutParams);
            //获取滚动菜单
            final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
            final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);
            final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);

            //处理标题
            CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            //设置内容
            final CcbTextView tvContent = (CcbTextView) dialog.findViewById(R.id.tv_dlg_content);
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            } else {

                tvContent.setVisibility(View.GONE);
            }
            //热线
            CcbTextView tvConsult = (CcbTextView) dialog.findViewById(R.id.tv_dlg_consult);
            CcbLinearLayout consultLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_consult);
            if (!TextUtils.isEmpty(consultCode)) {
                tvConsult.setText(consultCode);
                consultLayout.setVisibility(View.VISIBLE);
            } else {
                consultLayout.setVisibility(View.GONE);
            }
            //处理左右分支显示
            CcbTextView left = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
            if (!TextUtils.isEmpty(leftText)) {
                left.setText(leftText);
                left.setVisibility(View.VISIBLE);
                if (null != leftAction) {
                    left.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            leftAction.clickDelegate(dlg);
                        }
                    });
                }

            } else {
                left.setVisibility(View.GONE);
            }

            CcbTextView right = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
                right.setVisibility(View.VISIBLE);
                if (null != rightAction) {
                    right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            rightAction.clickDelegate(dlg);
                        }
                    });
                }
            } else {
                right.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
                spacingView.setVisibility(View.VISIBLE);
            } else {
                spacingView.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
            } else {//5.0以下不设底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
            }
            //测量显示内容高度用于设置滑动
            CcbDialog.measureView(0, scroll);
            CcbDialog.measureView(0, layout);
            CcbDialog.measureView(0, tvContent);
            // Same posted three-case sizing as the main builder, keyed on the consult code
            // argument.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    int count = tvContent.getLineCount();
                    int mLayoutHeight = layout.getMeasuredHeight();
                    LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                    if (count == 1 && TextUtils.isEmpty(consultCode)) {
                        tvContent.setGravity(Gravity.CENTER);
                        layout.setPadding(0, (int) context.getResources().getDimension(R.dimen.y33), 0, 0);
                        cc.height = (int) context.getResources().getDimension(R.dimen.y173);
                    } else if (mLayoutHeight > context.getResources().getDimension(R.dimen.y892)) {
                        cc.height = (int) context.getResources().getDimension(R.dimen.y892);
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    } else {
                        cc.height = layout.getMeasuredHeight();
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    }
                    scroll.setLayoutParams(cc);

                }
            });

        }
    }


    /**
     * Error dialog for failed transactions. Empty content and an empty consult code fall back to
     * the exception's message and code, and the dialog is never cancelable. An optional warning
     * icon at the top of the body also serves as a trigger: three quick taps on it open a local
     * check page.
     */
    public static void showConnectionTimeoutDialog(final Context context, String title, String content,
                                                   final String consultCode, TransactionException e, boolean showWarnIcon,
                                                   final String leftText, final OnClickListenerDelegate leftAction,
                                                   final String rightText, final OnClickListenerDelegate rightAction) {
        final Dialog dlg = new AlertDialog.Builder(context, R.style.Ccb_Theme_Dialog).create();
        if (null != context && (!((Activity) context).isFinishing())) {
            dlg.show();
            LayoutInflater inflater = LayoutInflater.from(context);

            View dialog = inflater.inflate(R.layout.ccb_dialog_layout, null);
            // Always false, so only the button delegates can close this dialog.
            dlg.setCancelable(false);
            float dialogWidth = context.getResources().getDimension(R.dimen.x950);
            dlg.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到setContentView#第二个参数#设置缩放，所以，setContentView里布局根View宽高无所谓
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //还需要用到Window#setLayout#宽度，所以，setContentView这里控制水平居中
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            llLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            dlg.getWindow().setContentView(dialog, llLayoutParams);
            //获取滚动菜单
            final CcbScrollView scroll = (CcbScrollView) dialog.findViewById(R.id.dialog_content_scroll);
            final CcbLinearLayout layout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_content_layout);

            //处理异常图标
            if (showWarnIcon) {
                // Writing the field directly takes effect at once. A reset already queued on the
                // Handler still runs when its delay ends.
                count = 0;//重置计数器

                View warnView = LayoutInflater.from(context).inflate(R.layout.icon_layout_warn, null);
                CcbImageView ivWarnIcon = (CcbImageView) warnView.findViewById(R.id.iv_warn_icon);
                // The exception logo is the default. The disconnect logo replaces it only when the
                // top Activity reports neither a mobile nor a Wi-Fi connection. The check uses the
                // top Activity, not the context passed in.
                int warnIconResId = R.drawable.logo_exception;
                if (!CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity()) &&
                        !CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity())) {
                    warnIconResId = R.drawable.logo_disconnect;
                }
                ivWarnIcon.setImageResource(warnIconResId);
                LinearLayout.LayoutParams warnViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                warnViewLp.gravity = Gravity.CENTER_HORIZONTAL;
                warnViewLp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.y50);
                // Index 0 puts the icon first inside the scrolling content layout, ahead of the
                // views from the layout file, so the measurement below includes it.
                layout.addView(warnView, 0, warnViewLp);
                warnView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads count before sending anything, so the page opens on
                        // the third tap of a run, after the first two taps raised count to 1 and 2
                        // through MSG_COUNT. A tap whose MSG_COUNT has not yet been handled is not
                        // counted at this point.
                        if (2 == count) {
                            //跳转web
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Default target, kept when the configured value is missing, empty or
                            // unreadable.
                            Uri uri = Uri.parse(CcbGlobal.LOCAL_CHECK_URL);
                            try {
                                //从常用参数中获取本地校验URL，json => result: ""
                                String localCheckUrlJsonStr = CommonParam.getParamValue(CcbGlobal.COMMON_LOCAL_CHECK_URL);
                                //解析json数据
                                JsonParser parser = new JsonParser();
                                // A null or malformed parameter value, a missing result field or a
                                // non-string result throws here. The exception is caught below and
                                // the default URI stays in place.
                                JsonObject object = parser.parse(localCheckUrlJsonStr).getAsJsonObject();
                                String localCheckUrlStr = object.get("result").getAsString();

                                // An empty result also leaves the default URI in place.
                                if (!TextUtils.isEmpty(localCheckUrlStr)) {//可用
                                    uri = Uri.parse(localCheckUrlStr);
                                    MbsLogManager.logD("========" + uri.toString());
                                }

                            } catch (Exception exception) {
                                //这里不需要处理，如果获取URL失败就使用的默认的URL
                                MbsLogManager.logE(exception.toString());
                            }

                            intent.setData(uri);
                            // Started from the dialog's Context with an ACTION_VIEW intent. The
                            // immediate MSG_RESET then clears the counter, so the next run starts
                            // from zero.
                            context.startActivity(intent);
                            mDelayHandler.sendEmptyMessage(MSG_RESET);
                        } else {
                            // Taps before the third are counted through the Handler rather than
                            // incremented here, so the one-second reset is re-armed with each tap.
                            mDelayHandler.sendEmptyMessage(MSG_COUNT);
                        }
                    }
                });
                ivWarnIcon.setGeneralSkin(true);
            }

            // Looked up after the optional icon is inserted. The icon goes into the inner content
            // layout, so this lookup is unaffected.
            final CcbView spacingView = (CcbView) dialog.findViewById(R.id.dialog_spacing);

            //处理标题
            CcbTextView tvTitle = (CcbTextView) dialog.findViewById(R.id.tv_dlg_title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            //设置内容
            final CcbTextView tvContent = (CcbTextView) dialog.findViewById(R.id.tv_dlg_content);
            // Falls back to the exception's message only when content is empty. Content the caller
            // passes wins even when an exception is also given.
            if (TextUtils.isEmpty(content) && null != e) {
                content = e.getMessage();
            }
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            } else {

                tvContent.setVisibility(View.GONE);
            }
            //热线
            CcbTextView tvConsult = (CcbTextView) dialog.findViewById(R.id.tv_dlg_consult);
            CcbLinearLayout consultLayout = (CcbLinearLayout) dialog.findViewById(R.id.dialog_consult);
            // Same fallback for the consult code: an empty code is replaced by the exception's
            // code. The resolved value drives both the consult row and the later centring test.
            String showConsultCode = consultCode;
            if (TextUtils.isEmpty(consultCode) && null != e) {
                showConsultCode = e.getCode();
            }
            if (!TextUtils.isEmpty(showConsultCode)) {
                tvConsult.setText(showConsultCode);
                consultLayout.setVisibility(View.VISIBLE);
            } else {
                consultLayout.setVisibility(View.GONE);
            }
            //处理左右分支显示
            CcbTextView left = (CcbTextView) dialog.findViewById(R.id.dlg_left_tv);
            if (!TextUtils.isEmpty(leftText)) {
                left.setText(leftText);
                left.setVisibility(View.VISIBLE);
                if (null != leftAction) {
                    left.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            leftAction.clickDelegate(dlg);
                        }
                    });
                }

            } else {
                left.setVisibility(View.GONE);
            }

            CcbTextView right = (CcbTextView) dialog.findViewById(R.id.dlg_right_tv);
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
                right.setVisibility(View.VISIBLE);
                if (null != rightAction) {
                    right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            rightAction.clickDelegate(dlg);
                        }
                    });
                }
            } else {
                right.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(leftText)) {
                spacingView.setVisibility(View.VISIBLE);
            } else {
                spacingView.setVisibility(View.GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上增加底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), (int) context.getResources().getDimension(R.dimen.y22));
            } else {//5.0以下不设底部内边距
                tvContent.setPadding(tvContent.getPaddingLeft(), tvContent.getPaddingTop(), tvContent.getPaddingRight(), 0);
            }
            //测量显示内容高度用于设置滑动
            CcbDialog.measureView(0, scroll);
            CcbDialog.measureView(0, layout);
            CcbDialog.measureView(0, tvContent);

            // Copied into a final local so the posted runnable can read the resolved code. A code
            // taken from the exception therefore also stops single-line content from being
            // centred.
            final String finalShowConsultCode = showConsultCode;
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    int count = tvContent.getLineCount();
                    int mLayoutHeight = layout.getMeasuredHeight();
                    LinearLayout.LayoutParams cc = (LinearLayout.LayoutParams) scroll.getLayoutParams();
                    // Same three cases as the main builder, but this test uses the resolved
                    // consult code rather than the raw argument.
                    if (count == 1 && TextUtils.isEmpty(finalShowConsultCode)) {
                        tvContent.setGravity(Gravity.CENTER);
                        layout.setPadding(0, (int) context.getResources().getDimension(R.dimen.y33), 0, 0);
                        cc.height = (int) context.getResources().getDimension(R.dimen.y173);
                    } else if (mLayoutHeight > context.getResources().getDimension(R.dimen.y892)) {
                        cc.height = (int) context.getResources().getDimension(R.dimen.y892);
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    } else {
                        cc.height = layout.getMeasuredHeight();
                        tvContent.setGravity(Gravity.LEFT);
                        layout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.y36));
                    }
                    scroll.setLayoutParams(cc);

                }
            });

        }

    }


    /**
     * 确定取消的Dialog按键
     */
    public interface OnClickListenerDelegate {
        /**
         * Called when a button that has an action is tapped. The two-button and three-button
         * builders do not dismiss first, so implementations decide whether to call dlg.dismiss().
         */
        void clickDelegate(Dialog dlg);
    }

    /**
     * Delegate for the checkbox and introduce dialogs. cb is the dialog's own CheckBox, so its
     * checked state is whatever the user left it at when tapping.
     */
    public interface OnClickListenerDelegateWithCheckBox {
        void clickDelegate(Dialog dlg, CheckBox cb);
    }

    /**
     * Delegate for the single-input dialog. etInput is the live EditText, so reading its text
     * gives the input at tap time.
     */
    public interface OnClickListenerDelegateWithEditText {
        void clickDelegate(Dialog dlg, EditText etInput);
    }

    /**
     * 带输入框和输入提示的弹窗点击
     */
    public interface OnClickListenerDelegateWithEditTextAndTextView {
        /**
         * tv_tip is the tip view from the same dialog. The implementation can fill it, for example
         * with a validation message, and leave the dialog open.
         */
        void clickDelegate(Dialog dlg, EditText etInput, TextView tv_tip);
    }

}
