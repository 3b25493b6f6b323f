/*
 * Helpers for the emergency database. query reads every row of a named table and turns each row
 * into a bean, with the bean type chosen from the bean class's simple name. deleteDbFile removes
 * the local ccb_emergency.db file when it exists. isOnlyReadEmergencyDb reports whether a table
 * name is one of six tables marked to be read only from that database. The methods keep no state
 * and can be called in any order.
 */
package com.symetor.framework.sqladdress.utils;

import android.content.Context;
import android.os.Environment;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_DEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_USERDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_DOMAINATTR;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.sqladdress.tableBean.PT_TXATTR;
import com.symetor.framework.sqladdress.tableBean.PT_TXCHECK;
import com.symetor.framework.sqladdress.tableBean.PT_URLATTR;
import com.symetor.framework.util.CcbLogger;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SqlEmergencyUtils {
    /**
     * Log tag used by the debug messages in deleteDbFile.
     */
    private static final String TAG = SqlEmergencyUtils.class.getSimpleName();

    public SqlEmergencyUtils() {
    }

    public static void copyEmergencyDbFile(Context context) {
    }

    /**
     * 通过tableName 指定emergency.db数据库表名 ，clazz为表对应的bean,通过数据库查询对应表名数据，返回bean集合
     *
     * @param db
     * @param <T>
     * @return
     */
    public static <T extends Object> List<T> query(CcbSQLiteDatabase db, String tableName, Class<T> clazz) {
        T tip = null;
        // The table name goes straight into the SQL text, so it must be a bare table name; every
        // column of every row is read.
        CcbCursor cursor = db.rawQuery(String.format("select * from %s ", tableName), null);

        // A null cursor and a table with no rows both give null rather than an empty list, so
        // callers must check for null before iterating.
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            // The cursor is closed on this early return as well as after the loop.
            cursor.close();
            return null;
        }
        List<T> list = new ArrayList<T>();
        // The bean type comes from the simple name of clazz, not from tableName, so the two must
        // agree, and each bean constructor reads the cursor's current row. A class whose simple
        // name matches no case adds nothing, so a non-empty table then yields an empty list rather
        // than null.
        String name = clazz.getSimpleName();
        // A do-while is used because moveToFirst has already placed the cursor on the first row;
        // moveToNext returning false ends the loop after the last row.
        do {
            switch (name) {
                case "FUNC_CONFDEPLOY":
                    tip = (T) new FUNC_CONFDEPLOY(cursor);
                    list.add(tip);
                    break;
                case "PAGE_USERDEPLOY":
                    tip = (T) new PAGE_USERDEPLOY(cursor);
                    list.add(tip);
                    break;
                case "PAGE_DEPLOY":
                    tip = (T) new PAGE_DEPLOY(cursor);
                    list.add(tip);
                    break;
                case "PT_TXATTR":
                    tip = (T) new PT_TXATTR(cursor);
                    list.add(tip);
                    break;
                case "PT_URLATTR":
                    tip = (T) new PT_URLATTR(cursor);
                    list.add(tip);
                    break;
                case "PT_DOMAINATTR":
                    tip = (T) new PT_DOMAINATTR(cursor);
                    list.add(tip);
                    break;
                case "PAGE_COMMONDEPLOY":
                    tip = (T) new PAGE_COMMONDEPLOY(cursor);
                    list.add(tip);
                    break;
                case "PT_ERRCODE":
                    tip = (T) new PT_ERRCODE(cursor);
                    list.add(tip);
                    break;
                case "PT_NAVIGATION":
                    tip = (T) new PT_NAVIGATION(cursor);
                    list.add(tip);
                    break;
                case "PT_TIP":
                    tip = (T) new PT_TIP(cursor);
                    list.add(tip);
                    break;
                case "PT_TXCHECK":
                    tip = (T) new PT_TXCHECK(cursor);
                    list.add(tip);
                    break;
                default:
            }
        } while (cursor.moveToNext());
        cursor.close();
        return list;
    }

    /**
     * 删除本地数据库文件
     */
    public static void deleteDbFile(Context context) {
        try {
            String filePath = "/data/"
                    + Environment.getDataDirectory().getAbsolutePath() + "/"
                    + context.getPackageName() + "/databases/ccb_emergency.db";
            File file = new File(filePath);
            // When the file is absent nothing happens; the log line is written after delete is
            // called, whatever delete returns.
            if (file.exists()) {
                file.delete();
                CcbLogger.debug(TAG, "=========删除本地数据文件==================");
            }
        } catch (Exception e) {
            // Any exception while building the path or touching the file is only logged, so the
            // method never throws to its caller.
            CcbLogger.debug(TAG, "=========删除文件出错==================" + e.getMessage());
        }


    }

    /**
     * 判断表名是否只从emergency数据库读取
     *
     * @param tableName 表名
     *
     * @return boolean
     */
    public static boolean isOnlyReadEmergencyDb(String tableName) {
        // code stays -1 for any name outside the six cases, which leads to false. Matching is
        // exact and case-sensitive, so "PT_TXATTR" or "pt_tip" both give false.
        int code = -1;
        try {
            switch (tableName) {
                case "FUNC_CONFDEPLOY":
                    code = 0;
                    break;
                case "PAGE_COMMONDEPLOY":
                    code = 1;
                    break;
                case "PAGE_DEPLOY":
                    code = 2;
                    break;
                case "PT_ERRCODE":
                    code = 3;
                    break;
                case "PT_NAVIGATION":
                    code = 4;
                    break;
                case "PT_TIP":
                    code = 5;
                    break;
            }

            // Any of the codes 0 to 5 means the name matched one of the six tables read only from
            // the emergency database.
            if (code == 0 || code == 1 || code == 2 || code == 3 || code == 4 || code == 5) {
                return true;
            }
        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }

        return false;
    }


}
