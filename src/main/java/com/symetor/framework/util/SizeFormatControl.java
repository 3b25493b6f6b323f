/*
 * Converts between dp, sp and pixels, using the display density and the scaled font density of the
 * context's resources.
 */
package com.symetor.framework.util;

import android.content.Context;

public class SizeFormatControl {

	public static int getdiptopx(Context context, int dipValue) {

		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds to nearest for non-negative values, e.g. 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dipValue * scale + 0.5f);

	}


	public static int getdp(Context context, int pxValue) {

		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (pxValue / scale + 0.5f);

	}

	public static int getsp(Context context, int pxValue) {

		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

		return (int) (pxValue / fontScale + 0.5f);

	}

	public static int getsptopx(Context context, int spValue) {

		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

		return (int) (spValue * fontScale + 0.5f);

	}
	
	public static int getdptosp(Context context, int spValue) {

		// Goes from dp to px to sp, rounding at each step; with density 2.0 and scaledDensity 2.0,
		// an input of 10 becomes 20 px and then 10 sp.
		return getsp(context,getdiptopx(context,spValue));

	}


}
