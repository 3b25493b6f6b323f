/*
 * Shows a full-screen layout, then after a short countdown closes itself and calls onSuccess on
 * the listener held by the CcbBlueNetHelper singleton. The countdown starts 500 ms after onCreate.
 * With count at 2, the first run drops it to 1 and reposts after 1000 ms, and the second drops it
 * to 0, so the close comes about 1500 ms after onCreate.
 */
package com.symetor.framework.bluenet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.symetor.cloudauthentication.R;

public class CcbBlueNetStartActivity extends Activity {

    private Context context;
    private View contentView;


    private static String VALUE_UNAUTHORIZE = "应用未授权。";
    private static String VALUE_ERROR = "应用传值错误。";


    private int count = 2;

    /**
     * Created with the activity, so it posts to the looper of the thread that constructs the
     * activity.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;

            if (count > 0) {
                // 重新发送信号
                handler.postDelayed(this, 1000);
            } else {
                // finish only asks for the activity to close, so the onSuccess call after it still
                // runs. The helper's listener must have been set through startBlueNet before this
                // activity started.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        CcbBlueNetHelper.getInstance().getmListener().onSuccess();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        getIntent();
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which is why it comes ahead
        // of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ccb_blue_net_start_layout);
        this.contentView = findViewById(R.id.content);
        Rect localRect = new Rect();
        this.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        // Sizes dialog_parent to the width and height of the window's visible display frame, read
        // just above.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(localRect.width(), localRect.height());
        findViewById(R.id.dialog_parent).setLayoutParams(layoutParams);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        // 500ms后开始倒计时，之后每1000ms执行一次runnable
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
