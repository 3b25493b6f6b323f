/*
 * Forwards raw SQL queries to a listener held in a static field; until one is set, queryOpt
 * returns null.
 */
package com.symetor.framework.util;

import android.database.Cursor;

public class CcbDbUtils {
	private static DbListener mDbListener;

	public static void setmDbListener(DbListener dbListener) {
		mDbListener = dbListener;
	}

	public static Cursor queryOpt(String SQL) {
		Cursor cursor = null;
		if (mDbListener != null) {
			cursor = mDbListener.queryOpt(SQL);
		}
		return cursor;
	}
}
