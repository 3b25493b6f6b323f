/*
 * One-method hook that runs a SQL string and returns the resulting Cursor.
 */
package com.symetor.framework.util;

import android.database.Cursor;

/**
 * 由宿主提供的数据库查询
 */
public interface DbListener {
    Cursor queryOpt(String sql);
}
