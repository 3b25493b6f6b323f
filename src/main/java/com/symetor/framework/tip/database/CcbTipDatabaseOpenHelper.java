/*
 * Opens the tip database and hands creation and upgrade of its tables to the CcbTipManager
 * singleton. Every readable or writable handle it returns has write-ahead logging turned on.
 */
package com.symetor.framework.tip.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;

class CcbTipDatabaseOpenHelper extends CcbSQLiteOpenHelper {

    public CcbTipDatabaseOpenHelper(Context context, String name,
                                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(CcbSQLiteDatabase db) {
        CcbTipManager.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of version drops all tip tables and rebuilds them empty through onCreate, so
        // stored rows are not kept across versions.
        if (newVersion == oldVersion)
            return;
        CcbTipManager.getInstance().dropTable(db);
        onCreate(db);
    }

    @Override
    public CcbSQLiteDatabase getReadableDatabase() {
        CcbSQLiteDatabase db = super.getReadableDatabase();
        // Write-ahead logging lets reads continue while a write is in progress. It is enabled on
        // each call because every handle passes through here.
        db.enableWriteAheadLogging();
        return db;
    }

    @Override
    public CcbSQLiteDatabase getWritableDatabase() {
        CcbSQLiteDatabase db = super.getWritableDatabase();
        db.enableWriteAheadLogging();
        return db;
    }
}
