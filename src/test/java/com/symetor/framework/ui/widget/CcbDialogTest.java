package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Issue 4, job 3: dialogs show title, message and buttons, each running its own handler; the loading spinner shows and hides. */
@RunWith(RobolectricTestRunner.class)
public class CcbDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachButtonRunsItsOwnHandler() {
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

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_dlg_title)).getText().toString());
        assertEquals("确认转账？", ((TextView) dialog.findViewById(R.id.tv_dlg_content)).getText().toString());
        TextView left = dialog.findViewById(R.id.dlg_left_tv);
        TextView right = dialog.findViewById(R.id.dlg_right_tv);
        assertEquals("取消", left.getText().toString());
        assertEquals("确定", right.getText().toString());

        right.performClick();
        left.performClick();
        assertEquals("confirm;cancel;", ran.toString());
    }

    @Test
    public void loadingDialogShowsAndHidesThroughTheCallsTheAppMakes() {
        CcbLoadingDialog loading = CcbLoadingDialog.getInstance();

        loading.showLoadingDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShow());

        loading.dismissLoadingDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShow());
    }
}
