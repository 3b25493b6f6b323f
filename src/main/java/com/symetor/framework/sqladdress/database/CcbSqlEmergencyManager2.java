/*
 * Keeps one process-wide handle on a local SQLite database file through a CcbLiteOrmDBUtils
 * helper, opened in the private constructor with a listener that drops all eleven tables when
 * called with a higher version. Opening failures are caught and leave the helper null, and
 * getInstance only caches a manager whose helper was created, so a failed attempt is retried on
 * the next call. getInstance, getOrmDBUtils and closeDb share the class monitor, while the query
 * and write methods forward to the helper without locking. Private methods copy rows from a given
 * CcbSQLiteDatabase and read or write a preferences flag.
 */
package com.symetor.framework.sqladdress.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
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
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.util.CcbContextUtils;

import java.util.List;

/**
 * 应急文件表管理类
 */
public class CcbSqlEmergencyManager2 {
    private final String TAG = CcbSqlEmergencyManager2.class.getSimpleName();
    /**
     * Public, unlike the other constants, so code outside the class can refer to the same file
     * name.
     */
    public static final String DB_NAME = "ccb_native_emergency.db";// 原生应急资源文件数据库名称
    public static final int dbVersion = 1;// 数据库版本号
    private static CcbSqlEmergencyManager2 instance;
    private final String FUN_SHARE_FILE = "CcbEmergency";
    private final String INIT_FLAG = "InitFlag";
    /**
     * Stays null when the constructor's create call threw; getInstance checks it to decide whether
     * to cache this manager.
     */
    private CcbLiteOrmDBUtils ccbLiteOrmDBUtils = null;
    /**
     * The same eleven classes whose tables onUpdate drops; initTable reads each from the source
     * database by its simple name.
     */
    private Class[] tablesClass = new Class[]{PAGE_COMMONDEPLOY.class, PAGE_USERDEPLOY.class, PT_DOMAINATTR.class,
            PT_TXATTR.class, PT_TXCHECK.class, PT_URLATTR.class, FUNC_CONFDEPLOY.class, PAGE_DEPLOY.class,
            PT_ERRCODE.class, PT_NAVIGATION.class, PT_TIP.class};// 原生应急资源文件数据库表名称

    /**
     * 私有构造函数
     */
    private CcbSqlEmergencyManager2() {
        try {
            // Uses the application context from CcbContextUtils, so the helper is not tied to a
            // shorter-lived context.
            ccbLiteOrmDBUtils = CcbLiteOrmDBUtils.create(CcbContextUtils.getCcbContext().getApplicationContext(), DB_NAME, dbVersion, new SQLiteHelper.OnUpdateListener() {
                @Override
                public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                    //版本号升高时，删除所有的表。
                    if (newVersion > oldVersion) {
                        // Drops every table rather than migrating rows: raising dbVersion to 2
                        // makes a call with oldVersion 1 and newVersion 2 discard all stored data,
                        // while a call whose newVersion is not above oldVersion drops nothing.
                        db.execSQL("drop table PT_TXATTR");
                        db.execSQL("drop table PT_TXCHECK");
                        db.execSQL("drop table PT_URLATTR");
                        db.execSQL("drop table PAGE_COMMONDEPLOY");
                        db.execSQL("drop table PAGE_USERDEPLOY");
                        db.execSQL("drop table PT_DOMAINATTR");
                        db.execSQL("drop table FUNC_CONFDEPLOY");
                        db.execSQL("drop table PAGE_DEPLOY");
                        db.execSQL("drop table PT_ERRCODE");
                        db.execSQL("drop table PT_NAVIGATION");
                        db.execSQL("drop table PT_TIP");
                    }
                }
            });
        } catch (Exception e) {
            // The exception is only printed, leaving ccbLiteOrmDBUtils null for getInstance to
            // detect.
            e.printStackTrace();
        }
    }

    /**
     * Takes the class monitor for the whole call; the inner block locks the same monitor again,
     * which Java allows reentrantly.
     */
    public static CcbSqlEmergencyManager2 getInstance() {
        synchronized (CcbSqlEmergencyManager2.class) {
            if (instance == null) {
                synchronized (CcbSqlEmergencyManager2.class) {
                    CcbSqlEmergencyManager2 manager = new CcbSqlEmergencyManager2();
                    // A manager whose helper failed to open is handed back without being stored,
                    // so instance stays null and the next call builds a fresh one.
                    if (manager.ccbLiteOrmDBUtils == null) {
                        return manager;
                    }
                    // Only a manager with a live helper is cached, and later calls return that
                    // one.
                    instance = manager;
                }
            }
            return instance;
        }
    }

    /**
     * 初始化表
     *
     * @param ccbSQLiteDatabase
     * @param classOfT
     */
    private void initTable(CcbSQLiteDatabase ccbSQLiteDatabase, Class classOfT) {
        // Reads every row of the source table named after the class's simple name into instances
        // of that class.
        List datas = SqlEmergencyUtils.query(ccbSQLiteDatabase, classOfT.getSimpleName(), classOfT);
        // With 3 source rows, PT_TIP ends with exactly those 3, while PT_TXATTR gains 3 on top of
        // the rows it already holds.
        if (classOfT.getSimpleName().equals("PT_NAVIGATION") ||
                classOfT.getSimpleName().equals("PT_ERRCODE") ||
                classOfT.getSimpleName().equals("PT_TIP")) {
            ccbLiteOrmDBUtils.deleteAll(classOfT);
        }// (PT_NAVIGATION、PT_ERRCODE、PT_TIP这三张表) 先删除，再保存
        // Nothing is inserted for a null or empty result, so a replaced table is left empty.
        if (datas != null && datas.size() > 0) {
            ccbLiteOrmDBUtils.insertAll(datas);
        }
    }

    /**
     * Can return null when this instance came from a failed open in getInstance.
     */
    public CcbLiteOrmDBUtils getOrmDBUtils() {
        synchronized (CcbSqlEmergencyManager2.class) {
            return ccbLiteOrmDBUtils;
        }
    }

    
    private boolean getInitFlag() {
        MbsSharedPreferences mbsSharedPreferences = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        // False when the key is missing from the CcbEmergency preferences file.
        boolean initFlag = mbsSharedPreferences.getBoolean(INIT_FLAG, false);
        return initFlag;
    }
    
    private void setInitFlag(boolean flag) {
        MbsSharedPreferences mbsSharedPreferences = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        MbsEditor editor = mbsSharedPreferences.edit();
        editor.putBoolean(INIT_FLAG, flag);
        editor.commit();
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        // Checks for null because the helper is absent when opening failed.
        synchronized (CcbSqlEmergencyManager2.class) {
            if (ccbLiteOrmDBUtils != null) {
                ccbLiteOrmDBUtils.close();
            }
        }
    }

    /**
     * The methods below forward their arguments unchanged to the helper and take no lock.
     */
    public <T> List<T> getQueryByWhere(Class<T> clazz, WhereBuilder whereBuilder) {
        return ccbLiteOrmDBUtils.getQueryByWhere(clazz, whereBuilder);
    }

    public <T> List<T> getQueryByWhere(Class<T> clazz, String field, String value) {
        return ccbLiteOrmDBUtils.getQueryByWhere(clazz, field, value);
    }

    public <T> List<T> getQueryOrderByWhere(Class<T> clazz, String field, String vaule, String orderBy) {
        return ccbLiteOrmDBUtils.getQueryOrderByWhere(clazz, field, vaule, orderBy);
    }

    public <T> List<T> getQueryOrderByWhere(Class<T> clazz, WhereBuilder whereBuilder, String orderBy) {
        return ccbLiteOrmDBUtils.getQueryOrderByWhere(clazz, whereBuilder, orderBy);
    }

    public <T> List<T> getQueryByWhereAnd(Class<T> clazz, String[] field, String[] value) {
        return ccbLiteOrmDBUtils.getQueryByWhereAnd(clazz, field, value);
    }

    public <T> List<T> getQueryAll(Class<T> clazz) {
        return ccbLiteOrmDBUtils.getQueryAll(clazz);
    }

    public <T> List<T> getQueryByLike(Class<T> clazz, String field, String value) {
        return ccbLiteOrmDBUtils.getQueryByLike(clazz, field, value);
    }

    public <T> List<T> getQueryByWhereOr(Class<T> clazz, String[] field, String[] value) {
        return ccbLiteOrmDBUtils.getQueryByWhereOr(clazz, field, value);
    }

    public <T> List<T> getQueryByLike(Class<T> clazz, WhereBuilder whereBuilder) {
        return ccbLiteOrmDBUtils.getQueryByLike(clazz, whereBuilder);
    }

    public <T> void insert(T entity) {
        ccbLiteOrmDBUtils.insert(entity);
    }

    public <T> void insertAll(List<T> list) {
        ccbLiteOrmDBUtils.insertAll(list);
    }

    public <T> void deleteWhere(Class<T> clazz, String whereKey, String whereValue) {
        ccbLiteOrmDBUtils.deleteWhere(clazz, whereKey, whereValue);
    }

    public <T> void deleteWhereAnd(Class<T> clazz, String[] key, String[] value) {
        ccbLiteOrmDBUtils.deleteWhereAnd(clazz, key, value);
    }

    public <T> void deleteAll(Class<T> clazz) {
        ccbLiteOrmDBUtils.deleteAll(clazz);
    }

    public <T> void update(T entity) {
        ccbLiteOrmDBUtils.update(entity);
    }

    public <T> void updateALL(List<T> list) {
        ccbLiteOrmDBUtils.updateALL(list);
    }
}
