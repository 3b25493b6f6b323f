/*
 * Builds a vertical screen of three CcbTextViews, two marked for right alignment and one not, and
 * checks that textViewAlignRight, given only the activity, lines up the right edges of the marked
 * views. The looper is idled after the first layout and again after the call, since edges and
 * margins are read from laid-out views.
 */
package com.symetor.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 17, job 1: the marked text views of a screen line up on the right. */
@RunWith(RobolectricTestRunner.class)
public class CcbAlignTextHandlerTest {

    @Test
    public void linesUpTheMarkedTextViewsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        CcbTextView name = textView(activity, "true", "姓名：");
        CcbTextView idNumber = textView(activity, "true", "证件号码：");
        CcbTextView plain = textView(activity, "false", "说明");
        for (CcbTextView view : new CcbTextView[]{name, idNumber, plain}) {
            screen.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // Precondition: under wrap_content the two marked labels differ in width, so equal right
        // edges afterwards can only come from the handler.
        assertNotEquals(name.getRight(), idNumber.getRight());

        CcbAlignTextHandler.textViewAlignRight(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // The two marked views now end at the same right edge.
        assertEquals(idNumber.getRight(), name.getRight());
        // The unmarked view keeps a zero left margin, and so does the longest marked label, which
        // already reaches furthest right.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) plain.getLayoutParams()).leftMargin);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) idNumber.getLayoutParams()).leftMargin);
    }

    /**
     * The alignRight value is passed as text in an attribute set, so true and false reach the view
     * the way a layout file would give them.
     */
    private static CcbTextView textView(Activity activity, String alignRight, String text) {
        CcbTextView view = new CcbTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.alignRight, alignRight).build());
        view.setText(text);
        return view;
    }
}
