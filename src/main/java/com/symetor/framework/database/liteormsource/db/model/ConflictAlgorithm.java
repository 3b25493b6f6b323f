/*
 * Maps each conflict strategy to the matching SQLiteDatabase constant. getAlgorithm returns it for
 * the conflict argument of insertWithOnConflict or updateWithOnConflict.
 */
package com.symetor.framework.database.liteormsource.db.model;

import android.database.sqlite.SQLiteDatabase;

/**
 * 插入、更新时的冲突处理方式.
 */
public enum ConflictAlgorithm {
    None(SQLiteDatabase.CONFLICT_NONE),
    Rollback(SQLiteDatabase.CONFLICT_ROLLBACK),
    Abort(SQLiteDatabase.CONFLICT_ABORT),
    Fail(SQLiteDatabase.CONFLICT_FAIL),
    Ignore(SQLiteDatabase.CONFLICT_IGNORE),
    Replace(SQLiteDatabase.CONFLICT_REPLACE);

    private final int algorithm;

    ConflictAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public int getAlgorithm() {
        return algorithm;
    }
}
