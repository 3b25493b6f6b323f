/*
 * Activity that hosts a CloudWebView page and serves as its JavaScript and page-state callback.
 * onCreate reads the PdId, ScnId and back_groundColor extras, wires the views, starts the loading
 * animation, creates the Handler used by background tasks, then runs initData and builds the error
 * page. Camera, face and file-chooser flows go through checkPermissions, which parks the request
 * in pendingAction and pendingParam, and resume in onRequestPermissionsResult or onActivityResult.
 * Most lifecycle and page callbacks pass this instance to JniLib1577327913 with a fixed number.
 */
package com.ralmetra.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bangcle.andJni.JniLib1577327913;
import com.ralmetra.R;
import com.ralmetra.api.SDKInitListener;
import com.ralmetra.contact.ContactHelper;
import com.ralmetra.core.callback.WebViewCallback;
import com.ralmetra.data.DataLoader;
import com.ralmetra.ui.h5.js.CloudObject;
import com.ralmetra.ui.h5.js.JsCallback;
import com.ralmetra.ui.h5.js.WebUtils;
import com.ralmetra.ui.views.CloudWebView;
import com.ralmetra.webbridge.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseWebViewActivity extends Activity implements JsCallback, View.OnClickListener, WebViewCallback {
    /**
     * Static, so every instance shares it: an Integer-keyed table of String-to-ResponseData maps
     * that outlives any single activity.
     */
    public static Map<Integer, Map<String, ResponseData>> sCallbacks = new HashMap();
    public static int instanceCount = 0;
    private String backgroundColor;
    private Button closeButton;
    private ImageView closeImageView;
    private AlertDialog exitDialog;
    private RelativeLayout containerLayout;
    /**
     * Package-private so ImageUploadTask can post its result; built in onCreate around
     * ActivityMessageCallback, so it is null before onCreate runs.
     */
    Handler handler;
    SDKInitListener initListener;
    /**
     * When empty, onClick opens the close dialog with empty tip and input text; otherwise tipText
     * and inputText are passed along.
     */
    private String inputText;
    private DataLoader dataLoader;
    private String pdId;
    private String sceneId;
    private String tipText;
    /**
     * Set by checkPermissions before a permission request and read back in
     * onRequestPermissionsResult to decide which flow to resume.
     */
    private String pendingAction;
    private String pendingParam;
    private String pendingUrl;
    private String pendingData;
    private String userName;
    private RelativeLayout errorPageLayout;
    private Button refreshButton;
    private Button errorCloseButton;
    private FrameLayout webViewLayout;
    private CloudWebView webView;
    private AnimationDrawable loadingAnimation;

    public BaseWebViewActivity() {
    }

    @Override
    public void onMessage(String message) {
        JniLib1577327913.cV(this, message, 154);
    }

    @Override
    public void onPageError(WebView view, String code, String description, String url) {
        JniLib1577327913.cV(this, view, code, description, url, 153);
    }

    @Override
    public void onPageLoaded() {
        JniLib1577327913.cV(this, 152);
    }

    private void initData() {
        JniLib1577327913.cV(this, 163);
    }

    private void initErrorPageViews() {
        JniLib1577327913.cV(this, 164);
    }

    private void onPermissionDenied() {
        JniLib1577327913.cV(this, 165);
    }

    private void handleSelectedFile(Uri uri) {
        JniLib1577327913.cV(this, uri, 161);
    }

    public void reloadPage() {
        JniLib1577327913.cV(this, 155);
    }

    public void goBack() {
        JniLib1577327913.cV(this, 156);
    }

    @Override
    public void finish() {
        // overridePendingTransition has to follow finish directly to replace the exit animation;
        // the page slides out toward the bottom, mirroring the entry set in onCreate.
        super.finish();
        this.overridePendingTransition(R.anim.cobp_kfpt_in_no_bottom, R.anim.cobp_kfpt_out_to_bottom);
    }

    protected WebSettings getWebSettings() {
        return (WebSettings) JniLib1577327913.cL(this, 158);
    }

    public RelativeLayout getErrorPageLayout() {
        return this.errorPageLayout;
    }

    protected Button getCloseButton() {
        return this.closeButton;
    }

    protected ImageView getCloseIView() {
        return this.closeImageView;
    }

    protected FrameLayout getWebViewLayout() {
        return this.webViewLayout;
    }

    @Override
    public Resources getResources() {
        return (Resources) JniLib1577327913.cL(this, 157);
    }

    /**
     * Inflated with no parent and not attached, so the error page stays detached until something
     * adds it; the two buttons are looked up before bindErrorPage and initErrorPageViews run, so
     * those calls see the fields already set.
     */
    private void inflateErrorPage(int errorLayoutResId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        errorPageLayout = (RelativeLayout) inflater.inflate(errorLayoutResId, null, false);
        refreshButton = (Button) this.errorPageLayout.findViewById(R.id.cobp_error_page_btn_refresh);
        errorCloseButton = (Button) this.errorPageLayout.findViewById(R.id.cobp_error_page_btn_cls);
        this.bindErrorPage();
        this.initErrorPageViews();
    }

    private void bindErrorPage() {
        JniLib1577327913.cV(this, 162);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE; window features must be requested before
        // setContentView or the framework throws.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cobp_kfpt_activity_ccbh5);
        // On every SDK level except 26 the translucent style is applied after the content view is
        // set.
        if (Build.VERSION.SDK_INT != 26) {
            this.setTheme(R.style._copb_ui_translucent);
        }

        this.overridePendingTransition(R.anim.cobp_kfpt_in_from_bottom, R.anim.cobp_kfpt_in_no_bottom);
        Intent intent = this.getIntent();
        this.pdId = intent.getStringExtra("PdId");
        this.sceneId = intent.getStringExtra("ScnId");
        this.backgroundColor = intent.getStringExtra("back_groundColor");
        this.webView = (CloudWebView) this.findViewById(R.id.cobp_cloudWebView);
        this.webViewLayout = (FrameLayout) this.findViewById(R.id.cobp_webview_layout1);
        this.closeButton = (Button) this.findViewById(R.id.actionbar_back);
        this.closeImageView = (ImageView) this.findViewById(R.id.cobp_iv_cls);
        WindowManager windowManager = (WindowManager) this.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The close icon's current layout params are copied, then given pixel margins of 20 top
        // and bottom and 40 right, with gravity 5 (Gravity.RIGHT) pinning it to the right edge.
        FrameLayout.LayoutParams closeIViewParams = new FrameLayout.LayoutParams(this.closeImageView.getLayoutParams());
        closeIViewParams.setMargins(0, 20, 40, 20);
        closeIViewParams.gravity = 5;
        this.closeImageView.setLayoutParams(closeIViewParams);
        ImageView loadingIView = (ImageView) this.findViewById(R.id.cobp_iv_animation);
        TextView loadingTView = (TextView) this.findViewById(R.id.cobp_tv_lable);
        loadingTView.getPaint().setFakeBoldText(true);
        // The loading image's background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        this.loadingAnimation = (AnimationDrawable) loadingIView.getBackground();
        this.loadingAnimation.start();
        LinearLayout loadingLayout = (LinearLayout) this.findViewById(R.id.cobp_layout_animaltion);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(loadingLayout.getLayoutParams());
        loadingParams.setMargins(0, 148, 0, 0);
        // Rule 14 is RelativeLayout.CENTER_HORIZONTAL, so the loading block is centred and pushed
        // 148 pixels down.
        loadingParams.addRule(14);
        loadingLayout.setLayoutParams(loadingParams);
        this.containerLayout = (RelativeLayout) this.findViewById(R.id.cobp_relayout_container);
        this.handler = new Handler(new ActivityMessageCallback(this));
        this.initData();
        this.inflateErrorPage(R.layout.cobp_kfpt_error_page);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.actionbar_back || viewId == R.id.cobp_iv_cls) {
            if (TextUtils.isEmpty(this.inputText)) {
                WebUtils.showCloseDialog(BaseWebViewActivity.this, BaseWebViewActivity.this.webView, "关闭页面会导致当前输入的信息丢失，\n是否确认关闭？", "", "");
            } else {
                WebUtils.showCloseDialog(BaseWebViewActivity.this, BaseWebViewActivity.this.webView, "关闭页面会导致当前输入的信息丢失，\n是否确认关闭？", BaseWebViewActivity.this.tipText, BaseWebViewActivity.this.inputText);
            }

        }
    }

    @Override
    protected void onDestroy() {
        JniLib1577327913.cV(this, 159);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return JniLib1577327913.cZ(this, keyCode, event, 160);
    }

    /**
     * Returns true when the flow may go ahead now and false when it must wait. A null array
     * returns false and stores nothing; otherwise action and param are stored even if no request
     * follows. Below API 23 permissions are granted at install, so the answer is true, as it is
     * for an empty array.
     */
    public boolean checkPermissions(Context context, String action, int requestCode, String param, String... permissions) {
        boolean flag = true;
        if (permissions != null) {
            this.pendingAction = action;
            this.pendingParam = param;
            int length = permissions.length;
            if (Build.VERSION.SDK_INT >= 23) {
                List permissionList = new ArrayList();

                for (int index = 0; index < length; ++index) {
                    // A result other than 0 (PERMISSION_GRANTED) marks the permission as missing.
                    if (ContextCompat.checkSelfPermission(context, permissions[index]) != 0) {
                        permissionList.add(permissions[index]);
                    }
                }

                if (permissionList.size() > 0) {
                    // The whole array is requested, not only the missing ones: camera granted and
                    // storage missing gives a list of one, yet both are asked for, and false tells
                    // the caller to wait for onRequestPermissionsResult.
                    this.requestPermissions(permissions, requestCode);
                    flag = false;
                }
            }

            return flag;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int[] results = grantResults;
        int count = grantResults.length;

        // A single -1 (PERMISSION_DENIED) among the results calls onPermissionDenied and ends the
        // method; an empty result array passes this check and continues.
        for (int index = 0; index < count; ++index) {
            int grantResult = results[index];
            if (grantResult == -1) {
                this.onPermissionDenied();
                return;
            }
        }

        // Code 200 resumes only the takePhoto action and code 300 only the two face actions;
        // pendingAction must already be set by checkPermissions because equals is called on it,
        // and other codes do nothing.
        if (requestCode == 200) {
            if (this.pendingAction.equals("takePhoto")) {
                WebUtils.takePhoto(BaseWebViewActivity.this, CloudObject.callBackFunction);
            }
        } else if (requestCode == 300) {
            if (this.pendingAction.equals("faceIdentify") || this.pendingAction.equals("faceIdentifyWithCstId")) {
                // Face identification also needs a non-empty parameter; its result reaches the
                // page through FaceResultCallback.
                if (!TextUtils.isEmpty(this.pendingParam)) {
                    WebUtils.startFaceIdentify(BaseWebViewActivity.this, this.pendingAction, this.pendingParam, new FaceResultCallback(this));
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8553 is the file-chooser request: the waiting ValueCallback comes from ContactHelper,
        // and when none is stored there is nothing to answer.
        if (requestCode == 8553) {
            ValueCallback valueCallback = ContactHelper.getFileChooserCallback();
            if (valueCallback == null) {
                return;
            }

            // FileChooserParams.parseResult exists from API 21, so on older levels the callback is
            // cleared without being called.
            if (Build.VERSION.SDK_INT >= 21) {
                valueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            }

            ContactHelper.setFileChooserCallback(null);
        } else {
            Uri uri = null;
            // 16 takes the camera photo saved at WebUtils.photoUri and 17 the Uri returned in the
            // intent; a missing intent for 17, or any other code, ends without handling a file.
            if (requestCode == 16) {
                uri = WebUtils.photoUri;
            } else if (requestCode == 17) {
                if (data == null) {
                    return;
                }

                uri = data.getData();
            } else {
                return;
            }

            this.handleSelectedFile(uri);
        }

    }
}
