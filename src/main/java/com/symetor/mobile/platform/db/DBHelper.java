/*
 * Opens a fixed-name SQLite database at a version chosen by the caller and defines its schema of
 * three tables: transaction attributes, package tags and parameters. Any version increase drops
 * all three tables and recreates them empty.
 */
package com.symetor.mobile.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symetor.common.log.MbsLogManager;

/**
 * @类功能: 数据库操作工具类 
*/
public class DBHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "CCB_Platform";


	
	/**
	 * dbVersion comes from DBUtil, which reads it from shared preferences. SQLiteOpenHelper runs
	 * onCreate for a new database and onUpgrade when this number is higher than the stored one.
	 */
	public DBHelper(Context context, int dbVersion) {
		super(context, DB_NAME, null, dbVersion);
		MbsLogManager.logD("db_version:" + dbVersion);
	}

	/**
	 * 初始化数据库，创建所需的表。
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("create table if not exists SYS_TXATTR(TXCODE VARCHAR(110) not null,"
				+ "TXNAME VARCHAR(120) not null,CHANNEL_TYPE VARCHAR(100) not null,"
				+ "SUBMIT_TYPE VARCHAR(106) not null,CHARACTER_ENCODING VARCHAR(110) not null,"
				+ "PAKAGE_TYPE VARCHAR(105),URL VARCHAR(1768),SNPAK VARCHAR(111),"
				+ "REVPAK VARCHAR(111),ACTION_BEFORE VARCHAR(200),ACTION_AFTER VARCHAR(200))");
		db.execSQL("create table if not exists SYS_PACKAGE(PAK_ID      VARCHAR(111) not null, "
				+ " TAG_ID      VARCHAR(120) null, TAG_DES    VARCHAR(130) null, REPLIST     VARCHAR(1256) null,"
				+ "MUSTIN      VARCHAR(101) null, TAG_LENGTH  VARCHAR(104) null )");
		db.execSQL("create table if not exists SYS_PARAS(PARA_CODE      VARCHAR(120) not null,"
				+ "PARA_VALUE     VARCHAR(1512) not null,PARA_DESC      VARCHAR(200),"
				+ "CHANNEL_TYPE   VARCHAR(101) not null)");
		MbsLogManager.logD("数据库初始化。。。。。");
	}

	/**
	 * 数据库版本升高时删除并重建所有表。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every row is lost here, and the tables are refilled only by later inserts such as
		// DBUtil.initSystemDB.
		if(newVersion > oldVersion){
			db.execSQL("drop table sys_txattr");
			db.execSQL("drop table sys_package");
			db.execSQL("drop table sys_paras");
			onCreate(db);
		}
	}

}
