/*
 * Reads and writes primary account numbers in the abtornalFile table of a MobilePayDataBase. Every
 * method opens a writable database, runs one statement and closes the database before returning,
 * so no connection is held between calls.
 */
package Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作类
 */
public class DBUtil {

    /**
     * Created once per DBUtil; each method asks it for a writable database and closes that
     * database itself.
     */
    private MobilePayDataBase DB;

    public DBUtil(Context context) {
        DB = new MobilePayDataBase(context);
    }

    /**
     * 插入主账号
     */
    public void addPAN(String primaryAccount) {

        SQLiteDatabase db = DB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("primaryAccount", primaryAccount);
        // The insert result is ignored, so a rejected row is not reported.
        db.insert("abtornalFile", null, values);
        db.close();
        return;
    }

    /**
     * 判断账号是否存在
     */
    public boolean PANIsExistInAbtornalFile(String primaryAccount) {
        SQLiteDatabase db = DB.getWritableDatabase();
        Cursor c = db.rawQuery("select  primaryAccount  from abtornalFile  "
                + "where  primaryAccount=?", new String[]{primaryAccount});

        // moveToFirst is false when no row matches; the equals check then confirms the first
        // returned value is the same text.
        if (c.moveToFirst() && primaryAccount.equals(c.getString(0))) {

            c.close();
            db.close();
            return true;
        } else {
            c.close();
            db.close();
            return false;
        }
    }

    /**
     * 判断表中是否有记录
     */
    public boolean isExistAbtornalFile() {
        SQLiteDatabase db = DB.getWritableDatabase();
        Cursor c = db.rawQuery("select  primaryAccount  from abtornalFile ",
                null);
        // getCount covers every row in the table, so any stored account makes this true.
        if (c.getCount() != 0) {
            c.close();
            db.close();
            return true;
        } else {
            c.close();
            db.close();
            return false;
        }


    }

}
