/*
 * Converts dp to pixels by the display density, rounding to nearest: 10 dp at density 2.75 gives
 * 28 px.
 */
package com.brivono.ocrlib.util;

import android.content.Context;

public class DimenUtil {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
