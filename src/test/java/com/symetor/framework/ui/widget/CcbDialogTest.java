/*
 * Drives the framework's dialog helpers and the shared loading dialog inside a Robolectric
 * activity, and checks what they show and which callbacks run. Each test builds its dialog through
 * the entry point the app calls, then takes the newest dialog from ShadowDialog and reads or
 * clicks its views by resource id. The loading-dialog tests advance the main looper after showing
 * and dismissing, so any work the dialog queues there has run before state is read. The error test
 * goes through the framework context, so the activity is registered as current before the error is
 * raised.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbDialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4, job 3: dialogs show title, message and buttons, each running its own handler; the loading spinner shows and hides. */
@RunWith(RobolectricTestRunner.class)
public class CcbDialogTest {

    /**
     * Built fresh for each test; a fully set-up activity gives the dialogs a window to attach to.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachButtonRunsItsOwnHandler() {
        // Collects handler runs in click order, so the final string shows both which handlers ran
        // and in what order.
        final StringBuilder ran = new StringBuilder();
        CcbDialogUtil.showConfirmAndCancelTextDialog(activity, "提示", "确认转账？",
                new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dlg) {
                        ran.append("confirm;");
                    }
                },
                new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dlg) {
                        ran.append("cancel;");
                    }
                });

        // getLatestDialog returns the dialog created most recently, which here is the one the
        // helper just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_dlg_title)).getText().toString());
        assertEquals("确认转账？", ((TextView) dialog.findViewById(R.id.tv_dlg_content)).getText().toString());
        // The helper is expected to put the cancel label on the left view and the confirm label on
        // the right view.
        TextView left = dialog.findViewById(R.id.dlg_left_tv);
        TextView right = dialog.findViewById(R.id.dlg_right_tv);
        assertEquals("取消", left.getText().toString());
        assertEquals("确定", right.getText().toString());

        // Clicking right then left must give confirm;cancel;, while swapped wiring would give
        // cancel;confirm; and one shared handler would repeat a single label.
        right.performClick();
        left.performClick();
        assertEquals("confirm;cancel;", ran.toString());
    }

    @Test
    public void loadingDialogShowsAndHidesThroughTheCallsTheAppMakes() {
        // getInstance returns a shared instance, so each test that shows it dismisses it before
        // ending.
        CcbLoadingDialog loading = CcbLoadingDialog.getInstance();

        loading.showLoadingDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShow());

        loading.dismissLoadingDialog();
        // Advancing 200 ms of looper time, not just idling, also lets any delayed work posted by
        // the dismiss run before isShow is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShow());
    }

    @Test
    public void loadingDialogShownWithAKeyListenerHandsItTheKeys() {
        final List<Integer> keys = new ArrayList<>();
        CcbLoadingDialog.getInstance().show(activity, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                keys.add(keyCode);
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // A back-key press sent to the dialog must reach the listener passed to show; the listener
        // returns true, so the key is consumed there.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_BACK), keys);
        // Dismissed so the shared instance is not left showing for later tests.
        CcbLoadingDialog.getInstance().dismiss();
    }

    @Test
    public void errorWithABankCodeFinishesTheActivityOnConfirm() {
        // showErrorFinish takes no activity, so the activity is set as current on the shared
        // context for the dialog to use and finish.
        CcbContextUtils.getCcbContext().setCurrentActivity(activity);
        CcbDialogUtils.showErrorFinish(new TransactionException("MP0001.E1001", "余额不足", null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(R.id.dlg_right_tv);
        // The confirm label's side is not assumed here; whichever of the two views reads 确定 is the
        // one clicked.
        if (!"确定".equals(confirm.getText().toString())) {
            confirm = dialog.findViewById(R.id.dlg_left_tv);
        }
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }
}
