/*
 * Opens mobilepay.db at version 1 and, when the database is first created, makes the abtornalFile
 * table with a single primaryAccount column.
 */
package Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：异常卡主账号表abtornalFile
 */
public class MobilePayDataBase extends SQLiteOpenHelper {

	private static final String DB_NAME = "mobilepay.db";
	private static final int DB_VERSION = 1;

	public MobilePayDataBase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps this statement harmless when the table is already present.
		db.execSQL("create table if not exists abtornalFile (primaryAccount varchar(32))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
