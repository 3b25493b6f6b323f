/*
 * Holds database settings as public mutable fields. The file name and schema version start at the
 * constants, and the upgrade listener stays null until a caller sets it.
 */
package com.symetor.framework.database.liteormsource.db;

import android.content.Context;

import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;

/**
 * 数据库配置：名称、版本与升级监听.
 */
public class DataBaseConfig {
    public static final String DEFAULT_DB_NAME = "liteorm.db";
    public static final int DEFAULT_DB_VERSION = 1;

    public Context context;
    public String dbName = DEFAULT_DB_NAME;
    public int dbVersion = DEFAULT_DB_VERSION;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context) {
        // Keeps the application context instead of the given one, so a passed Activity is not
        // retained; null stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public String toString() {
        return "DataBaseConfig [dbName=" + dbName + ", dbVersion=" + dbVersion + ", onUpdateListener=" + onUpdateListener + "]";
    }
}
