/*
 * Declares only the upgrade callback type, which receives the open database with its old and new
 * version numbers.
 */
package com.symetor.framework.database.liteormsource.db.assit;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库升级回调.
 */
public class SQLiteHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
