/*
 * Runs an SMS-code countdown on a button. startCount disables the button and queues a message
 * whose `what` is the number of seconds left. The Handler shows that number, then re-queues itself
 * one second later with one less. When the number drops below zero, the button is enabled and the
 * plain retry label comes back. stopCount drops every pending message and restores the button at
 * once.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

public class CcbSmsButton extends CcbButton {
    private Handler handler;

    public CcbSmsButton(Context context) {
        super(context);
        init();
    }

    public CcbSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CcbSmsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the button
        // must be built on a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int number = msg.what;
                // Zero is still shown, and the button is enabled only on -1. For example,
                // startCount(3) shows 3, 2, 1 and 0 at one-second steps and re-enables the button
                // at about five seconds.
                if (number >= 0) {
                    setText(String.format("重新获取(%d)", number));
                    handler.sendEmptyMessageDelayed(number - 1, 1000);
                } else {
                    setEnabled(true);
                    setText("重新获取");
                }
            }
        };
    }

    public void startCount(int number) {
        setEnabled(false);
        // The first tick is itself delayed one second, so the old text stays during that second. A
        // negative number skips the countdown and re-enables the button after one second.
        handler.sendEmptyMessageDelayed(number, 1000);
    }

    public void stopCount() {
        if (handler != null) {
            // A null token removes every queued message, which ends the countdown loop because
            // nothing re-queues the next tick.
            handler.removeCallbacksAndMessages(null);
            setText("重新获取");
        }
        setEnabled(true);
    }
}
