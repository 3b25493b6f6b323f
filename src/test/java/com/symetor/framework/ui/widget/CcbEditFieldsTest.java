/*
 * Exercises the input widgets directly, each built in code and set as the activity's content view
 * so it is attached and can lay out. Text is pushed in with setText and read back through each
 * widget's own getters, so formatting is driven by the widgets' text handling, not key events.
 * Touch and drawing use fixed layout sizes and synthetic events, and the timed button is driven by
 * advancing the main looper's clock.
 */
package com.symetor.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Issue 4, job 5: amount fields, clearing field, code field and SMS countdown button. */
@RunWith(RobolectricTestRunner.class)
public class CcbEditFieldsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void amountFieldAddsTheCurrencySignAndKeepsTheValidDigits() {
        CcbSumEditText sum = new CcbSumEditText(activity);
        activity.setContentView(sum);
        // With two valid digits, 12.345 becomes 12.34, cut rather than rounded to 12.35; the
        // display gains the ¥ prefix while getText returns the bare number.
        sum.setValidDigit(2);

        sum.getSumEdittextEt().setText("12.345");

        assertEquals("¥12.34", sum.getSumEdittextEt().getText().toString());
        assertEquals("12.34", sum.getText());
    }

    @Test
    public void amountFieldSplitsThousands() {
        SumEditText et = new SumEditText(activity);
        activity.setContentView(et);
        et.setSplit(true);

        // Seven digits group in threes from the right as 1 / 234 / 567, giving ¥1,234,567;
        // getFilterText gives back the raw digits without sign or commas.
        et.setText("1234567");

        assertEquals("¥1,234,567", et.getText().toString());
        assertEquals("1234567", et.getFilterText());
    }

    @Test
    public void clearFieldEmptiesOnTheClearIcon() {
        CcbEditTextClear et = new CcbEditTextClear(activity);
        activity.setContentView(et);
        et.requestFocus();
        et.setText("abc");
        // A fixed 400-by-80 layout gives the touch below known coordinates.
        et.layout(0, 0, 400, 80);

        long now = SystemClock.uptimeMillis();
        // ACTION_UP at x=395, five pixels from the right edge, lands at the end of the field where
        // the clear icon is drawn; y=40 is the vertical middle.
        et.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 40, 0));

        assertEquals("", et.getText().toString());
    }

    @Test
    public void codeFieldReportsACompleteCode() {
        CcbGridEdiText et = new CcbGridEdiText(activity);
        activity.setContentView(et);
        final boolean[] done = {false};
        et.setInputCompleteCallback(new CcbGridEdiText.InputCompleteCallback() {
            @Override
            public void callback() {
                done[0] = true;
            }
        });
        et.layout(0, 0, 600, 100);

        et.setText("12345");
        // Each setText is followed by a draw onto a bitmap of the laid-out size, since completion
        // is checked during drawing; five characters must not report complete.
        et.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(done[0]);

        // The sixth character completes the code, so the callback must now have run.
        et.setText("123456");
        et.draw(new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
    }

    @Test
    public void smsButtonCountsDownAndEnablesAgain() {
        CcbSmsButton button = new CcbSmsButton(activity);
        activity.setContentView(button);

        // Starting a count of 2 disables the button at once.
        button.startCount(2);
        assertFalse(button.isEnabled());
        // After one second of looper time the label still shows the starting count of 2, so the
        // first value shown is the number passed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(2)", button.getText().toString());

        // Three more seconds run well past the end of the 2-second count; the button is then
        // enabled and the count suffix is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }
}
