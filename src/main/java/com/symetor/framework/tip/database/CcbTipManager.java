/*
 * Keeps a local SQLite database of page configuration tables: error codes, navigation buttons,
 * tips, per-table update timestamps, page deploy ("flow") rows and city rows. One helper lives in
 * a static field and is created by init(), which then passes bundled asset JSON for the flow and
 * city tables to response parsers, but only when those tables have no rows. Each batch insert
 * method runs its whole list inside one transaction, looks each row up by its key columns, and
 * then either inserts it or updates it. Reads of error codes, tips, flow rows and navigation rows
 * fall back to the emergency store through CcbSqlEmergencyManager when the local query finds
 * nothing or SqlEmergencyUtils marks the table as emergency-only. The CFG methods follow the
 * C_LEVEL hierarchy to gather country, province and city configuration into one JSON string.
 */
package com.symetor.framework.tip.database;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.PAGE_DEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.CityModel;
import com.symetor.framework.tip.model.ErrorCodeModel;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.tip.model.NavigationModel;
import com.symetor.framework.tip.model.TipModel;
import com.symetor.framework.tip.model.UpdateTimeModel;
import com.symetor.framework.tip.request.MbsNCS001Response;
import com.symetor.framework.tip.request.MbsNJH005Response;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据库交互操作管理类
 */
public class CcbTipManager {

    /**
     * 操作数据库时where条件：各表共用
     */
    private static final String UPDATE_TABLE_SQL = "TABLE_NAME = ?";
    /**
     * Key of PT_ERRCODE. The same text serves as the where clause for the existence lookup, the
     * update and the delete, so those three always match the same rows.
     */
    private static final String ERROR_CODE_SQL = "PAGE_ID = ? and ERRCODE = ?";
    /**
     * Key of PT_NAVIGATION for single-button lookup and update. A page plus a button function id
     * identifies one row.
     */
    private static final String NAVIGATION_SQL = "PAGE_ID = ? and BUTTONFUNCID = ?";
    /**
     * Page-only navigation filter. getNavigationModels uses it to read every button of a page, and
     * deleteNavigation uses it to remove every button of a page.
     */
    private static final String QUERY_NAVIGATION_SQL = "PAGE_ID = ?";
    /**
     * Key of PT_TIP, shared by the lookup, the update and the delete so that they address the same
     * rows.
     */
    private static final String TIP_SQL = "PAGE_ID = ? and TIPS_ID = ?";
    /**
     * Key of PAGE_DEPLOY, pairing a page id with a class name. The getFlowModelBy* methods build
     * their own where text instead of using this one.
     */
    private static final String FLOW_SQL = "PAGE_ID = ? and CLASS_NAME = ?";
    /**
     * Key of BC_CITY_SELECT_CLIENT. A single ID column identifies a city row.
     */
    private static final String CITY_SQL = "ID = ?";

    /**
     * 管理类单例
     */
    private static CcbTipManager mInstance;

    /**
     * Shared by every method and used as the monitor for all writes. Most methods dereference it
     * without a null check, so init() must run before them. Only getCursorByRawQuery and closeDb
     * guard against null.
     */
    private static CcbTipDatabaseOpenHelper mHelper;

    /**
     * Private, so the only instance is the one handed out by getInstance().
     */
    private CcbTipManager() {

    }

    /**
     * The class-level lock makes two threads that call this first at the same time still get one
     * shared instance.
     */
    public static synchronized CcbTipManager getInstance() {
        if (mInstance == null) {
            mInstance = new CcbTipManager();
        }
        return mInstance;
    }

    /**
     * Order matters: the two seeding steps lock on mHelper and query through it, so the helper
     * must exist before they run. Calling init() again reuses the existing helper and only repeats
     * the empty-table checks.
     */
    public void init() {
        initDatabase();
        insertLocalFlowData();
        insertLocalCityData();
    }

    private void initDatabase() {
        //保证只有一个CcbTipDatabaseOpenHelper对象，内部完成CcbSQLiteDatabase的创建
        if (mHelper == null) {
            // Created only once. The helper receives the application context, the database file
            // name "ccb_tip.db" and version 3.
            mHelper = new CcbTipDatabaseOpenHelper(CcbApplication.getInstance(), "ccb_tip.db",
                    null, 3);
        }
    }

    /**
     * 建表
     *
     * @param db
     */
    void createTable(CcbSQLiteDatabase db) {
        // Package-visible, for callers in this package that already hold an open database. It runs
        // the six CREATE statements from CcbTipGlobal, one table each.
        createErrorCodeTable(db);
        createNavigationTable(db);
        createTipTable(db);
        createUpdateTimeTable(db);
        createFlowTable(db);
        createCityTable(db);
    }

    /**
     * 删表
     *
     * @param db
     */
    void dropTable(CcbSQLiteDatabase db) {
        // Mirrors createTable with the six DROP statements from CcbTipGlobal. Calling createTable
        // afterwards gives empty tables.
        dropErrorCodeTable(db);
        dropNavigationTable(db);
        dropTipTable(db);
        dropUpdateTimeTable(db);
        dropFlowTable(db);
        dropCityTable(db);
    }


    /**
     * Rebuilds only the flow table and leaves the other five untouched. The table is left empty,
     * and nothing here reseeds it from the asset file; that happens only in insertLocalFlowData
     * during init().
     */
    public void resetUpdateTimeTableAndFlowTab() {
        CcbSQLiteDatabase db = mHelper.getWritableDatabase();
        // When no writable database is returned, the method does nothing, so neither the table nor
        // its timestamp is touched.
        if (db == null) {
            return;
        }
        dropFlowTable(db);                                              //删除楼层配置表
        // Removing the PAGE_DEPLOY timestamp row makes getUpdateTime("PAGE_DEPLOY") return an
        // empty string until a new timestamp is inserted. The timestamp then agrees with the
        // emptied table.
        deleteUpdateTimeData("PAGE_DEPLOY");                            //删除楼层配置表的时间戳记录
        createFlowTable(db);                                            //重新建楼层配置表
    }

    //======================================建表和删表的具体实现==================================================//

    /**
     * 错误码配置表
     *
     * @param db
     */
    void createErrorCodeTable(CcbSQLiteDatabase db) {
        // Runs whatever statement CcbTipGlobal holds; this class adds nothing to the SQL besides
        // the debug log line.
        db.execSQL(CcbTipGlobal.ERROR_CODE_CREATE_SQL);
        MbsLogManager.logD("==============create error code table success=================");
    }

    void dropErrorCodeTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.ERROR_CODE_DROP_SQL);
        MbsLogManager.logD("==============drop error code table success=================");
    }

    /**
     * 功能配置表
     *
     * @param db
     */
    void createNavigationTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.NAVIGATION_CREATE_SQL);
        MbsLogManager.logD("==============create navigation table success=================");
    }

    void dropNavigationTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.NAVIGATION_DROP_SQL);
        MbsLogManager.logD("==============drop navigation table success=================");
    }

    /**
     * 提示语关联表
     *
     * @param db
     */
    void createTipTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.TIP_CREATE_SQL);
        MbsLogManager.logD("==============create tip table success=================");
    }

    void dropTipTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.TIP_DROP_SQL);
        MbsLogManager.logD("==============drop tip table success=================");
    }

    /**
     * 时间戳管理表
     *
     * @param db
     */
    void createUpdateTimeTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.UPDATE_TIME_CREATE_SQL);
        MbsLogManager.logD("==============create update time table success=================");
    }

    void dropUpdateTimeTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.UPDATE_TIME_DROP_SQL);
        MbsLogManager.logD("==============drop update time table success=================");
    }

    /**
     * 楼层配置表
     *
     * @param db
     */
    void createFlowTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.FLOW_ID_CREATE_SQL);
        MbsLogManager.logD("==============create flow table success=================");
    }

    void dropFlowTable(CcbSQLiteDatabase db) {
        // Besides dropTable, this is used by resetUpdateTimeTableAndFlowTab and by the recovery
        // branch of insertLocalFlowData, each of which recreates the table right after.
        db.execSQL(CcbTipGlobal.FLOW_ID_DROP_SQL);
        MbsLogManager.logD("==============drop flow  table success=================");
    }

    /**
     * 城市配置表
     *
     * @param db
     */
    void createCityTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.BC_CITY_SELECT_CLIENT_TABLE_CREATE_SQL);
        MbsLogManager.logD("==============create city table success=================");
    }

    /**
     * Also used by the recovery branch of insertLocalCityData, which recreates the table straight
     * after dropping it.
     */
    void dropCityTable(CcbSQLiteDatabase db) {
        db.execSQL(CcbTipGlobal.BC_CITY_SELECT_CLIENT_TABLE_DROP_SQL);
        MbsLogManager.logD("==============drop city  table success=================");
    }

    //=====================================表格内容插值前查询，是否存在，然后确定是插入还是更新等操作==================================================//

    /**
     * 将查询到的错误码数据组成数组批量插入数据库
     *
     * @param errorCodes
     */
    public synchronized void insertErrorCodeValue(List<ErrorCodeModel> errorCodes) {
        // A null or empty list returns before the database is touched, so no transaction is
        // opened.
        if (errorCodes == null || errorCodes.size() == 0) {
            MbsLogManager.logD("=============errorCodes is null or size is 0==================");
            return;
        }
        // The monitor is the same helper object that the update and delete methods lock on. When
        // updateErrorCodeValue is called below, this thread re-enters a lock it already holds,
        // which Java monitors allow.
        synchronized (mHelper) {
            CcbSQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                // Every insert and update for the list happens inside this one transaction. An
                // exception anywhere skips setTransactionSuccessful, so the batch is ended without
                // being marked successful.
                db.beginTransaction();
                for (ErrorCodeModel model : errorCodes) {
                    //如果数据表里存在这条数据，那么就进行比较，是否需要更新，否则直接插入
                    CcbCursor cursor;
                    // hasErrorCodeExits returns null when no row matches. A null result therefore
                    // means "insert". For example, a model for page "P1" with code "E01" that is
                    // not yet stored falls through to the insert below.
                    if ((cursor = hasErrorCodeExits(model.getPage_id(), model.getErrcode())) != null && cursor.getCount() != 0) {
                        // The row is rewritten through updateErrorCodeValue only when the model's
                        // message differs from what the cursor gives for the ERRMSG column. When
                        // they are equal, nothing is written for this model.
                        if (!model.getErrmsg().equals(cursor.getColumnName(cursor.getColumnIndex("ERRMSG")))) {
                            updateErrorCodeValue(model);
                            cursor.close();
                            continue;
                        }
                    } else {
                        // The content values come from the model's own getConvertValues, so column
                        // mapping is decided there and not here.
                        db.insert("PT_ERRCODE", null, model.getConvertValues());
                    }
                }
                // Reached only after every model has been handled without throwing. This is what
                // lets endTransaction keep the writes.
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================错误码配置表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================错误码配置表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                // db stays null when getWritableDatabase itself threw, and then no transaction was
                // started that would need ending.
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查询错误码是否存在于错误码配置表
     *
     * @param page_id
     * @param errcode
     * @return
     */
    private CcbCursor hasErrorCodeExits(String page_id, String errcode) {
        // Returns an open cursor that the caller must close, or null when no row matches. The
        // empty cursor is closed here before null is returned.
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // Only the table name is formatted into the SQL text; page id and error code are bound as
        // arguments.
        CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + ERROR_CODE_SQL, "PT_ERRCODE"), new String[]{page_id, errcode});
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 将查询到的功能配置数据组成数组批量插入数据库
     *
     * @param navigationModels
     */
    public synchronized void insertNavigationValue(List<NavigationModel> navigationModels) {
        // Same early return as the other batch inserts: null or empty input leaves the database
        // untouched.
        if (navigationModels == null || navigationModels.size() == 0) {
            MbsLogManager.logD("=============navigationModels is null or size is 0==================");
            return;
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();
                for (NavigationModel model : navigationModels) {
                    //如果数据表里存在这条数据，那么就更新，否则直接插入
                    CcbCursor cursor;
                    // Unlike error codes and tips, an existing navigation row is always
                    // overwritten, with no comparison of any column.
                    if ((cursor = hasNavigationExits(model)) != null && cursor.getCount() != 0) {
                        updateNavigationValue(model);
                        cursor.close();
                        continue;
                    } else {
                        // A page id and button function id pair not yet stored becomes a new row.
                        // Several buttons of one page therefore coexist as separate rows.
                        db.insert("PT_NAVIGATION", null, model.getConvertValues());
                    }
                }
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================功能表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================功能表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查询功能id是否存在于功能表
     *
     * @param navigationModel
     * @return
     */
    private CcbCursor hasNavigationExits(NavigationModel navigationModel) {
        // Same contract as hasErrorCodeExits: an open cursor for the caller to close, or null when
        // the page and button pair is absent.
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + NAVIGATION_SQL, "PT_NAVIGATION"),
                new String[]{navigationModel.getPage_id(), navigationModel.getButtonFuncid()});
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 将查询到的提示语数据组成数组批量插入数据库
     *
     * @param tipModels
     */
    public synchronized void insertTipValue(List<TipModel> tipModels) {
        // A null or empty list returns before any transaction starts.
        if (tipModels == null || tipModels.size() == 0) {
            MbsLogManager.logD("=============tipModels is null or size is 0==================");
            return;
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();
                for (TipModel model : tipModels) {
                    //如果数据表里存在这条数据，那么就进行比较，是否需要更新，否则直接插入
                    CcbCursor cursor;
                    // The key is page id plus tips id. A null cursor means the tip is new and is
                    // inserted below.
                    if ((cursor = hasTipExits(model.getPage_id(), model.getTips_id())) != null && cursor.getCount() != 0) {
                        // An update happens only when the model's TIPMSG differs from the value
                        // the cursor reports for that column. Otherwise the row is left as it is.
                        if (!model.getTipmsg().equals(cursor.getColumnName(cursor.getColumnIndex("TIPMSG")))) {
                            updateTipValue(model);
                            cursor.close();
                            continue;
                        }
                    } else {
                        db.insert("PT_TIP", null, model.getConvertVaules());
                    }
                }
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================提示语表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================提示语插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查询提示语是否存在于提示语关联表中
     *
     * @param page_id
     * @param tips_id
     * @return
     */
    private CcbCursor hasTipExits(String page_id, String tips_id) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // Returns an open cursor or null, as the other existence lookups do.
        CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + TIP_SQL, "PT_TIP"), new String[]{page_id, tips_id});
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 将查询到的 表名和表所对应的时间戳 组成数组批量插入数据库
     *
     * @param updateTimeModels
     */
    public synchronized void insertUpdateTimeData(List<UpdateTimeModel> updateTimeModels) {
        // The log text names tipModels, but this guard checks the update-time list. Empty input
        // writes nothing.
        if (updateTimeModels == null || updateTimeModels.size() == 0) {
            MbsLogManager.logD("=============tipModels is null or size is 0==================");
            return;
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();
                for (UpdateTimeModel model : updateTimeModels) {
                    //如果数据表里存在这条数据，那么就进行比较，是否需要更新，否则直接插入
                    CcbCursor cursor;
                    // Update times are keyed by table name alone, so each table name has at most
                    // one row kept by this path.
                    if ((cursor = hasUpdateTimeDataExits(model.getTable_name())) != null && cursor.getCount() != 0) {
                        // The timestamp row is rewritten only when the model's UPD_TIMESTAMP
                        // differs from the value compared from the cursor.
                        if (!model.getUpd_timestamp().equals(cursor.getColumnName(cursor.getColumnIndex("UPD_TIMESTAMP")))) {
                            updateTimeStamp(model);
                            cursor.close();
                            continue;
                        }
                    } else {
                        // A table name seen for the first time gets a fresh timestamp row.
                        // getUpdateTime reads that row later.
                        db.insert("UPDATE_TIME_TABLE", null, model.getConvertValues());
                    }
                }
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================时间更新表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================时间更新插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查询表名是否存在于时间戳管理表中
     *
     * @param table_name
     * @return
     */
    private CcbCursor hasUpdateTimeDataExits(String table_name) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // Looks up by table name only; same open-cursor-or-null contract as the other lookups.
        CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + UPDATE_TABLE_SQL, "UPDATE_TIME_TABLE"), new String[]{table_name});
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 将查询到的楼层数据组成数组批量插入数据库
     *
     * @param flowModels
     */
    public synchronized void insertFlowData(List<FlowModel> flowModels) {
        // A null or empty list returns without opening a transaction.
        if (flowModels == null || flowModels.size() == 0) {
            MbsLogManager.logD("=============flowModels is null or size is 0==================");
            return;
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();
                for (FlowModel model : flowModels) {
                    //已存在则更新，不存在则直接插入
                    CcbCursor cursor;
                    // An existing row (same page id and class name) is always overwritten. A new
                    // pair is inserted, so the loop never skips a model.
                    if ((cursor = hasFlowDataExits(model)) != null && cursor.getCount() != 0) {
                        updateFlowData(model);
                        cursor.close();
                    } else {
                        db.insert("PAGE_DEPLOY", null, model.getConvertValues());
                    }
                }
                db.setTransactionSuccessful();
                MbsLogManager.logD("========================楼层表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================楼层表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查询交易是否存在于楼层配置表中
     *
     * @param model
     * @return
     */
    private CcbCursor hasFlowDataExits(FlowModel model) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // Both key columns are bound as arguments, and the returned cursor is closed here when it
        // is empty.
        CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + FLOW_SQL, "PAGE_DEPLOY"), new String[]{model.getPage_id(), model.getClass_name()});
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    /**
     * 将查询到的城市数据组成数组批量插入数据库
     *
     * @param cityModels
     */
    public synchronized void insertCityData(List<CityModel> cityModels) {
        // The log text names flowModels, but this guard is for the city list. Empty input writes
        // nothing.
        if (cityModels == null || cityModels.size() == 0) {
            MbsLogManager.logD("=============flowModels is null or size is 0==================");
            return;
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = null;
            try {
                db = mHelper.getWritableDatabase();
                db.beginTransaction();
                for (CityModel model : cityModels) {
                    //已存在则更新，不存在则直接插入
                    CcbCursor cursor;
                    // Cities are matched by ID alone. An existing ID is overwritten and a new ID
                    // is inserted.
                    if ((cursor = hasCityDataExits(model)) != null && cursor.getCount() != 0) {
                        updateCityData(model);
                        cursor.close();
                    } else {
                        db.insert("BC_CITY_SELECT_CLIENT", null, model.getConvertValues());
                    }
                }
                db.setTransactionSuccessful();
                MbsLogManager.logD("=======================城市表插入数据成功=============================");
            } catch (Exception e) {
                MbsLogManager.logD(String.format("========================城市表插入数据失败 Exception = %s=============================", e.toString()));
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 查询城市数据是否存在于城市配置表中
     *
     * @param model
     * @return
     */
    private CcbCursor hasCityDataExits(CityModel model) {
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        // The single ID value is bound; the returned cursor is open, or null when no city has that
        // ID.
        CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + CITY_SQL, "BC_CITY_SELECT_CLIENT"), new String[]{model.getID()});
        if (cursor.getCount() == 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    //=================================更新与删除操作======================================================//

    /**
     * 更新错误码表
     *
     * @param model
     */
    public void updateErrorCodeValue(ErrorCodeModel model) {
        // The update touches every row matching the key. When none matches, nothing changes and no
        // row is added; only the insert methods create rows.
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            db.update("PT_ERRCODE", model.getConvertValues(), ERROR_CODE_SQL, new String[]{model.getPage_id(), model.getErrcode()});
        }
    }

    /**
     * 更新功能表
     *
     * @param model
     */
    public void updateNavigationValue(NavigationModel model) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Rewrites the row for one page and button pair with all values from the model.
            db.update("PT_NAVIGATION", model.getConvertValues(), NAVIGATION_SQL, new String[]{model.getPage_id(), model.getButtonFuncid()});
        }
    }

    /**
     * 更新提示语表
     *
     * @param model
     */
    public void updateTipValue(TipModel model) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Rewrites the tip identified by page id and tips id.
            db.update("PT_TIP", model.getConvertVaules(), TIP_SQL, new String[]{model.getPage_id(), model.getTips_id()});
        }
    }

    /**
     * 更新表对应的时间戳
     *
     * @param model
     */
    public void updateTimeStamp(UpdateTimeModel model) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Rewrites the timestamp row for the model's table name.
            db.update("UPDATE_TIME_TABLE", model.getConvertValues(), UPDATE_TABLE_SQL, new String[]{model.getTable_name()});
        }
    }

    /**
     * 更新楼层配置数据表
     *
     * @param model
     */
    public void updateFlowData(FlowModel model) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Rewrites the flow row identified by page id and class name.
            db.update("PAGE_DEPLOY", model.getConvertValues(), FLOW_SQL, new String[]{model.getPage_id(), model.getClass_name()});
        }
    }

    /**
     * 更新城市数据配置表
     *
     * @param model
     */
    public void updateCityData(CityModel model) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Rewrites the city row with the model's ID.
            db.update("BC_CITY_SELECT_CLIENT", model.getConvertValues(), CITY_SQL, new String[]{model.getID()});
        }
    }

    /**
     * 根据table_name去查询时间戳表中对应表格的update时间
     *
     * @param tableNameStr
     */
    public String getUpdateTime(String tableNameStr) {
        // Returns UPD_TIMESTAMP of the first row for the given table name, or an empty string when
        // no row exists. For example, right after resetUpdateTimeTableAndFlowTab,
        // getUpdateTime("PAGE_DEPLOY") returns an empty string.
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        String timeStr;
        CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + UPDATE_TABLE_SQL, "UPDATE_TIME_TABLE"), new String[]{tableNameStr});
        if (cursor != null) {
            // A fresh cursor sits before its first row, so it must be moved before getString can
            // read anything.
            cursor.moveToFirst();
        }
        if (cursor == null || cursor.getCount() == 0) {
            timeStr = "";
        } else {
            timeStr = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        }
        cursor.close();
        return timeStr;
    }

    /**
     * 根据 page_id 和 errcode 删除错误码表指定记录
     *
     * @param page_id
     * @param errcode
     */
    public void deleteErrorCode(String page_id, String errcode) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // The where clause is appended after formatting the table name, and the values are
            // bound through execSQL's argument array.
            db.execSQL(String.format("delete from %s where ", "PT_ERRCODE") + ERROR_CODE_SQL, new String[]{page_id, errcode});
        }
    }

    /**
     * 根据 page_id 删除功能表指定记录
     *
     * @param page_id
     */
    public void deleteNavigation(String page_id) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Deletes every navigation row of the page, not one button. Use the page and button
            // key if a single row must go.
            db.execSQL(String.format("delete from %s where ", "PT_NAVIGATION") + QUERY_NAVIGATION_SQL, new String[]{page_id});
        }
    }

    /**
     * 根据 page_id 和 tip_id 删除提示语表指定记录
     *
     * @param page_id
     * @param tip_id
     */
    public void deleteTips(String page_id, String tip_id) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Removes the tip rows that match both page id and tip id.
            db.execSQL(String.format("delete from %s where ", "PT_TIP") + TIP_SQL, new String[]{page_id, tip_id});
        }
    }

    /**
     * 根据 table_name 删除时间戳表指定记录
     *
     * @param table_name
     */
    public void deleteUpdateTimeData(String table_name) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // resetUpdateTimeTableAndFlowTab calls this with "PAGE_DEPLOY" to clear that table's
            // timestamp.
            db.execSQL(String.format("delete from %s where ", "UPDATE_TIME_TABLE") + UPDATE_TABLE_SQL, new String[]{table_name});
        }
    }

    /**
     * 根据 page_id ClassName 删除楼层表指定记录
     *
     * @param model
     */
    public void deleteFlowData(FlowModel model) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Removes the flow rows whose page id and class name match the model.
            db.execSQL(String.format("delete from %s where ", "PAGE_DEPLOY") + FLOW_SQL, new String[]{model.getPage_id(), model.getClass_name()});
        }
    }

    /**
     * 根据 ID 删除城市表指定记录
     *
     * @param model
     */
    public void deleteCityData(CityModel model) {
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            // Removes the city rows whose ID matches the model.
            db.execSQL(String.format("delete from %s where ", "BC_CITY_SELECT_CLIENT") + CITY_SQL, new String[]{model.getID()});
        }
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDb() {
        // Before init() there is no helper and nothing to close.
        if (mHelper == null) {
            return;
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getWritableDatabase();
            if (db == null) {
                return;
            } else if (!db.inTransaction() && db.isOpen()) {
                db.close();

            }
        }
    }

    /**
     * 获取格式化错误码
     *
     * @param page_id
     * @param errcode
     * @return
     */
    public String getFormatErrorMsg(String page_id, String errcode) {
        // An empty or null code returns an empty string without querying anything.
        if (TextUtils.isEmpty(errcode)) {
            return "";
        }
        // A code in "category.code" form is reduced to the part after the first dot. For example,
        // "ABC.123" becomes "123" before the lookup.
        if (errcode.contains(".")) {
            String[] categoryAndCode = errcode.split("\\.");
            errcode = categoryAndCode[1];
        }
        try {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            // PAGE_ID in ('*', ?) matches rows for every page as well as rows for this page. The
            // query has no ORDER BY, so whichever matching row comes first is used.
            CcbCursor cursor = db.rawQuery(String.format("select * from %s where ", "PT_ERRCODE") + "PAGE_ID in ('*',?) and ERRCODE = ? ", new String[]{page_id, errcode});

            // The emergency store is used when the table is flagged emergency-only, even if local
            // rows exist, or when the local query found nothing.
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PT_ERRCODE") || cursor.getCount() == 0) {
                cursor.close();
                //从应急库中取
                List<PT_ERRCODE> PT_ERRCODE_LIST = CcbSqlEmergencyManager.getInstance()
                        .getQueryByWhere(PT_ERRCODE.class, new WhereBuilder(PT_ERRCODE.class)
                                .and("PAGE_ID in ('*',?)", page_id)
                                .and("ERRCODE = ?", errcode));
                if (PT_ERRCODE_LIST != null && PT_ERRCODE_LIST.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：PT_ERRCODE_LIST=" + PT_ERRCODE_LIST.toString());
                    // Only an emergency row whose STATUS is "1" yields text. With an English
                    // theme, ERRMSG_EN is returned instead of ERRMSG. Any other status gives an
                    // empty string.
                    if ("1".equals(PT_ERRCODE_LIST.get(0).STATUS)) {
                        if (CcbSkinColorTool.getInstance().isEnlishTheme()) {
                            return PT_ERRCODE_LIST.get(0).ERRMSG_EN;
                        } else {
                            return PT_ERRCODE_LIST.get(0).ERRMSG;
                        }
                    }
                }
                // No emergency match, or a disabled one, gives an empty string rather than null.
                return "";
            }
            cursor.moveToFirst();
            // The local path reads only the first row. STATUS "1" returns ERRMSG and any other
            // status returns an empty string; there is no English variant here.
            String status = cursor.getString(cursor.getColumnIndex("STATUS"));
            String errMsg = "";
            if ("1".equals(status)) {
                errMsg = cursor.getString(cursor.getColumnIndex("ERRMSG"));
            }
            cursor.close();
            return errMsg;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取提示信息
     *
     * @param page_id
     * @param tips_id
     * @return
     */
    public String getFormatTipMsg(String page_id, String tips_id) {
        try {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            // Like error codes, this matches rows for every page ('*') and rows for the given
            // page, and the first row returned is used.
            CcbCursor cursor = db.rawQuery(String.format("select * from %s where PAGE_ID in ('*',?) and TIPS_ID = ?", "PT_TIP"), new String[]{page_id, tips_id});

            // Same fallback rule as error codes: an emergency-only flag, or no local row, sends
            // the lookup to the emergency store.
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PT_TIP") || cursor.getCount() == 0) {
                cursor.close();
                //从应急库中取
                List<PT_TIP> PT_TIP_LIST = CcbSqlEmergencyManager.getInstance()
                        .getQueryByWhere(PT_TIP.class, new WhereBuilder(PT_TIP.class)
                                .where("PAGE_ID in ('*',?)", page_id)
                                .and("TIPS_ID = ?", tips_id));
                if (PT_TIP_LIST != null && PT_TIP_LIST.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：PT_TIP_LIST=" + PT_TIP_LIST.toString());
                    // Unlike the error-code fallback, the first emergency tip is returned without
                    // a STATUS check. The theme chooses TIPMSG_EN or TIPMSG.
                    if (CcbSkinColorTool.getInstance().isEnlishTheme()) {
                        return PT_TIP_LIST.get(0).TIPMSG_EN;
                    } else {
                        return PT_TIP_LIST.get(0).TIPMSG;
                    }
                }
                return "";
            }
            cursor.moveToFirst();
            // Locally, only a STATUS of "1" yields TIPMSG. Otherwise an empty string is returned.
            String status = cursor.getString(cursor.getColumnIndex("STATUS"));
            String tipMsg = "";
            if ("1".equals(status)) {
                tipMsg = cursor.getString(cursor.getColumnIndex("TIPMSG"));
            }
            cursor.close();
            return tipMsg;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 通过page_id获取楼层数据
     *
     * @param page_id
     * @return
     */
    public FlowModel getFlowModelByPageId(String page_id) {
        try {
            // An empty or null page id returns null without a query.
            if (TextUtils.isEmpty(page_id)) {
                return null;
            }
            // Reads the first local PAGE_DEPLOY row for the page, or null.
            FlowModel model = getFlowModel("PAGE_ID = ?", page_id);
            // If the emergency store has nothing, the local model is still returned. So with the
            // emergency-only flag set and an empty emergency result, a local row can come back.
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PAGE_DEPLOY") || model == null) {
                //从应急库中取
                List<PAGE_DEPLOY> pageDeployList = CcbSqlEmergencyManager.getInstance().getQueryByWhere(PAGE_DEPLOY.class, "PAGE_ID", page_id);
                if (pageDeployList != null && pageDeployList.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：pageDeployList=" + pageDeployList.toString());
                    // Only the first emergency row is converted, through its toFlowModel.
                    return pageDeployList.get(0).toFlowModel();
                }
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 通过className获取楼层数据
     *
     * @param className
     * @return
     */
    public FlowModel getFlowModelByClassName(String className) {
        try {
            if (TextUtils.isEmpty(className)) {
                return null;
            }
            // Same flow as getFlowModelByPageId, keyed by CLASS_NAME instead of PAGE_ID.
            FlowModel model = getFlowModel("CLASS_NAME = ?", className);
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PAGE_DEPLOY") || model == null) {
                //从应急库中取
                List<PAGE_DEPLOY> pageDeployList = CcbSqlEmergencyManager.getInstance().getQueryByWhere(PAGE_DEPLOY.class, "CLASS_NAME", className);
                if (pageDeployList != null && pageDeployList.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：pageDeployList=" + pageDeployList.toString());
                    // The first emergency row for the class name wins.
                    return pageDeployList.get(0).toFlowModel();
                }
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过page_id和className获取楼层数据
     *
     * @param page_id
     * @param className
     * @return
     */
    public FlowModel getFlowModelByPageIdAndClassName(String page_id, String className) {
        try {
            // Both keys are required; either one empty returns null.
            if (TextUtils.isEmpty(page_id) || TextUtils.isEmpty(className)) {
                return null;
            }
            FlowModel model = getFlowModel("PAGE_ID = ? and CLASS_NAME = ? ", page_id, className);
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PAGE_DEPLOY") || model == null) {
                //从应急库中取
                String column[] = new String[]{"PAGE_ID", "CLASS_NAME"};
                String value[] = new String[]{page_id, className};
                List<PAGE_DEPLOY> pageDeployList = CcbSqlEmergencyManager.getInstance().getQueryByWhereAnd(PAGE_DEPLOY.class, column, value);
                if (pageDeployList != null && pageDeployList.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：pageDeployList=" + pageDeployList.toString());
                    return pageDeployList.get(0).toFlowModel();
                }
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取某页面上导航栏本地数据，本地无数据时从应急库取
     *
     * @param page_id 页面id
     * @return 按钮功能配置列表
     */
    public List<NavigationModel> getNavigationModels(String page_id) {

        // Stays null when neither source has rows, or when an exception happens before a list is
        // created.
        List<NavigationModel> navigationModelList = null;
        try {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            String sql = String.format("select * from %s where " + QUERY_NAVIGATION_SQL, "PT_NAVIGATION");
            CcbCursor cursor = db.rawQuery(sql, new String[]{page_id});
            // The fallback rule is the same as for tips and error codes. The fallback path returns
            // directly, so the local cursor is not read.
            if (SqlEmergencyUtils.isOnlyReadEmergencyDb("PT_NAVIGATION") || cursor.getCount() == 0) {
                cursor.close();
                //从应急库中取
                List<PT_NAVIGATION> PT_NAVIGATION_LIST = CcbSqlEmergencyManager.getInstance().getQueryByWhere(PT_NAVIGATION.class, "PAGE_ID", page_id);
                if (PT_NAVIGATION_LIST != null && PT_NAVIGATION_LIST.size() > 0) {
                    CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG, "=======启用应急库：PT_NAVIGATION_LIST=" + PT_NAVIGATION_LIST.toString());
                    // Emergency rows are converted one by one through toNavigationModel into a
                    // synchronized LinkedList, keeping the order the emergency query returned.
                    navigationModelList = Collections.synchronizedList(new LinkedList<NavigationModel>());
                    for (PT_NAVIGATION pt_navigation : PT_NAVIGATION_LIST) {
                        navigationModelList.add(pt_navigation.toNavigationModel());
                    }
                }
                return navigationModelList;
            }

            // This point is reached only when the local cursor has rows, so the list built below
            // is non-empty unless a read throws partway through.
            navigationModelList = Collections.synchronizedList(new LinkedList<NavigationModel>());
            if (cursor.moveToFirst()) {
                do {
                    NavigationModel navigationModel = new NavigationModel();
                    // Each column is copied by name into a new NavigationModel, one model per row,
                    // in cursor order.
                    navigationModel.setPage_id(cursor.getString(cursor.getColumnIndex("PAGE_ID")));
                    navigationModel.setErrcode(cursor.getString(cursor.getColumnIndex("ERRCODE")));
                    navigationModel.setNavtype(cursor.getString(cursor.getColumnIndex("NAVTYPE")));
                    navigationModel.setButtonFuncid(cursor.getString(cursor.getColumnIndex("BUTTONFUNCID")));
                    navigationModel.setButtonIndex(cursor.getString(cursor.getColumnIndex("BUTTONINDEX")));
                    navigationModel.setButtonType(cursor.getString(cursor.getColumnIndex("BUTTONTYPE")));
                    navigationModel.setUpd_Timestamp(cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP")));
                    navigationModel.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
                    navigationModelList.add(navigationModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an exception after the list was created, whatever rows were already added are
        // returned.
        return navigationModelList;
    }

    /**
     * 组装FlowModel,查询语句返回为空时，需要判环应急库的返回值
     *
     * @param where
     * @param searchFlow
     * @return
     */
    private FlowModel getFlowModel(String where, String... searchFlow) {
        // The where fragment is appended to the SQL, and the varargs are bound to its placeholders
        // in order. Only the first row is turned into a FlowModel through its cursor constructor.
        try {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            CcbCursor cursor = db.rawQuery(String.format("select * from %s where " + where, "PAGE_DEPLOY"), searchFlow);
            // No match and any exception both give null, so callers cannot tell the two apart.
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            FlowModel model = new FlowModel(cursor);
            cursor.close();
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 同步操作，插入本地文件flow_local.json，前提是flow表没数据，已有数据则不做处理
     */
    private void insertLocalFlowData() {
        // The lock is held across both the emptiness check and the parsing. A parser that calls
        // back into this manager's locked methods on the same thread re-enters the lock instead of
        // blocking.
        synchronized (mHelper) {
            try {
                CcbSQLiteDatabase db = mHelper.getWritableDatabase();
                CcbCursor cursor = db.rawQuery(String.format("select * from %s ", "PAGE_DEPLOY"), null);
                // Any existing row stops seeding, so local data is never replaced by the asset
                // file.
                if (cursor.getCount() > 0) {
                    MbsLogManager.logE("===================楼层数据已经存在 不做处理================");
                    return;
                }
            } catch (Exception e) {
                // When the count query throws, the flow table is dropped and recreated empty, and
                // then seeding continues below.
                MbsLogManager.logE("===================楼层数据异常，删除表重建================" + e.toString());
                if (mHelper == null) {
                    initDatabase();
                }
                CcbSQLiteDatabase writableDatabase = mHelper.getWritableDatabase();
                dropFlowTable(writableDatabase);
                createFlowTable(writableDatabase);
            }
            try {
                // The asset text is handed to MbsNJH005Response.parseResult. This method writes no
                // rows itself, so filling the table depends on that parser.
                InputStream inputStream = CcbApplication.getInstance().getAssets().open("flow_local.json");
                String json_str = CcbUtils.stream_2String(inputStream, null);
                MbsNJH005Response mbsNJH005Response = new MbsNJH005Response();
                mbsNJH005Response.parseResult(json_str);
            } catch (Exception e) {
                // A parse failure is only logged. The table stays empty, so the next init() passes
                // the emptiness check and tries again.
                MbsLogManager.logE("===================楼层数据转换异常 插入失败================");
            }
        }
    }

    /**
     * 插入本地城市id的json数据
     */
    private void insertLocalCityData() {
        // Same pattern as insertLocalFlowData, for the city table and its own asset file.
        synchronized (mHelper) {
            try {
                CcbSQLiteDatabase db = mHelper.getWritableDatabase();
                CcbCursor cursor = db.rawQuery(String.format("select * from %s ", "BC_CITY_SELECT_CLIENT"), null);
                // Existing city rows stop seeding altogether.
                if (cursor.getCount() > 0) {
                    MbsLogManager.logE("===================城市数据已经存在 不做处理================");
                    return;
                }
            } catch (Exception e) {
                // When the count query throws, the city table is dropped and recreated empty
                // before seeding is attempted.
                MbsLogManager.logE("===================城市数据异常，删除表重建================" + e.toString());
                if (mHelper == null) {
                    initDatabase();
                }
                CcbSQLiteDatabase writableDatabase = mHelper.getWritableDatabase();
                dropCityTable(writableDatabase);
                createCityTable(writableDatabase);
            }
            try {
                // The asset text goes to MbsNCS001Response.parseResult. No insert happens in this
                // method itself.
                InputStream inputStream = CcbApplication.getInstance().getAssets().open("city_code_local.json");
                String json_str = CcbUtils.stream_2String(inputStream, null);
                MbsNCS001Response response = new MbsNCS001Response();
                response.parseResult(json_str);
            } catch (Exception e) {
                MbsLogManager.logE("===================城市数据转换异常 插入失败================");
            }
        }
    }

    /**
     * 获取某页面上导航栏本地数据
     *
     * @param page_id 页面id
     * @return 按钮功能配置列表
     */
    public List<NavigationModel> getNavigationModelsByFilter(String page_id) {
        // Uses getNavigationModels, so emergency fallback rows are filtered by the same rule as
        // local rows.
        List<NavigationModel> modelList = getNavigationModels(page_id);
        // Returns null, not an empty list, when there is nothing to filter.
        if (modelList == null || modelList.size() < 1) {
            return null;
        }
        MbsLogManager.logE(getClass().getSimpleName() + "====================未过滤数据为modelList：" + modelList.toString());
        List<NavigationModel> filterList = new ArrayList<>();
        for (NavigationModel model : modelList) {
            // Only a status of exactly "0" is dropped; every other value is kept. For example,
            // statuses "1", "0" and "2" keep the first and third models.
            if (!model.getStatus().equals("0")) {
                filterList.add(model);
            }
        }
        MbsLogManager.logE(getClass().getSimpleName() + "====================已过滤数据为filterList：" + filterList.toString());
        return filterList;
    }

    /**
     * 通过cursor组装CityModel的集合
     *
     * @return
     */
    public List<CityModel> getAllCityModels() {
        // Never returns null. No rows, or a failure, gives an empty synchronized list.
        List<CityModel> cityModelList = Collections.synchronizedList(new LinkedList<CityModel>());

        try {
            String sql = String.format("select * from %s where C_STATUS = ? and C_LEVEL in (?,?,?,?)", "BC_CITY_SELECT_CLIENT");
            // The first value binds C_STATUS = "1". The other four bind C_LEVEL, so levels 2, 4, 5
            // and 6 are listed, while 0, 1 and 3 are left out.
            String[] params = new String[]{"1", "2", "4", "5", "6"};
            CcbCursor cursor = getCursorByRawQuery(sql, params);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes a CityModel through its cursor constructor, in cursor
                        // order.
                        CityModel cityModel = new CityModel(cursor);
                        cityModelList.add(cityModel);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
        return cityModelList;
    }

    /**
     * Unlike most methods, this creates the helper when init() has not run. The lock covers only
     * obtaining the cursor. The caller owns the returned cursor and must close it.
     */
    public CcbCursor getCursorByRawQuery(String sql, String[] params) throws Exception {
        if (mHelper == null) {
            initDatabase();
        }
        synchronized (mHelper) {
            CcbSQLiteDatabase db = mHelper.getReadableDatabase();
            return db.rawQuery(sql, params);
        }
    }

    /**
     * 查询国家CFG
     *
     * @param cityModel
     * @return
     */
    public String getCountryCfg(CityModel cityModel) {
        // Level "0" rows are countries themselves, so their own CFG is returned without a query.
        String cLevel = cityModel.getC_LEVEL();
        //是国家级，直接填充CFG
        if ("0".equals(cLevel)) {
            return cityModel.getCFG();
        }
        //非国家级 需查询CFG
        String cfg = "";
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        String countryCode = cityModel.getCOUNTRY_CODE();
        // With no country code, the result stays an empty string. For example, a level "2" city
        // with COUNTRY_CODE "X" gets the CFG of the first active level-0 row whose COUNTRY_CODE is
        // "X".
        if (!TextUtils.isEmpty(countryCode)) {
            String sql = String.format("select * from %s where C_STATUS = ? and COUNTRY_CODE = ? and C_LEVEL = ?", "BC_CITY_SELECT_CLIENT");
            CcbCursor cursor = db.rawQuery(sql, new String[]{"1", countryCode, "0"});
            // No active country row also yields an empty string. Only the first match is used.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                CityModel modelCountry = new CityModel(cursor);
                cfg = modelCountry.getCFG();
                cursor.close();
            }
        }
        return cfg;
    }


    /**
     * 查询省CFG
     *
     * @param cityModel
     * @return
     */
    public String getProvinceCfg(CityModel cityModel) {
        // Levels 1, 4 and 5 count as province level here, so their own CFG is returned.
        String cLevel = cityModel.getC_LEVEL();
        //省级 直接返回CFG
        if ("1".equals(cLevel)
                || "4".equals(cLevel)
                || "5".equals(cLevel)) {
            return cityModel.getCFG();
        }

        String cfg = "";
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        String proCode = cityModel.getP_CODE();
        // Any other level looks up the first active level-1 row with the same P_CODE. An empty
        // P_CODE or no match gives an empty string.
        if (!TextUtils.isEmpty(proCode)) {
            String sql = String.format("select * from %s where C_STATUS = ? and P_CODE = ? and C_LEVEL = ?", "BC_CITY_SELECT_CLIENT");
            CcbCursor cursor1 = db.rawQuery(sql, new String[]{"1", proCode, "1"});
            if (cursor1 != null && cursor1.getCount() != 0) {
                cursor1.moveToFirst();
                CityModel modelProvince = new CityModel(cursor1);
                cfg = modelProvince.getCFG();
                cursor1.close();
            }
        }
        return cfg;
    }

    /**
     * 查询市CFG
     *
     * @param cityModel
     * @return
     */
    public String getCityCfg(CityModel cityModel) {
        // Levels 2 and 6 count as city level, so their own CFG is returned.
        String cLevel = cityModel.getC_LEVEL();
        //市级 直接返回CFG
        if ("2".equals(cLevel)
                || "6".equals(cLevel)) {
            return cityModel.getCFG();
        }

        String cfg = "";
        CcbSQLiteDatabase db = mHelper.getReadableDatabase();
        String cityCode = cityModel.getC_CODE();
        // Other levels look up the first active level-2 row with the same C_CODE; a level-6 row is
        // never looked up here. An empty code or no match gives an empty string.
        if (!TextUtils.isEmpty(cityCode)) {
            String sql = String.format("select * from %s where C_STATUS = ? and C_CODE = ? and C_LEVEL = ?", "BC_CITY_SELECT_CLIENT");
            CcbCursor cursor2 = db.rawQuery(sql, new String[]{"1", cityCode, "2"});
            if (cursor2 != null && cursor2.getCount() != 0) {
                cursor2.moveToFirst();
                CityModel modelCity = new CityModel(cursor2);
                cfg = modelCity.getCFG();
                cursor2.close();
            }
        }
        return cfg;
    }

    /**
     * 组装国家 省 市 县的CFG到String
     *
     * @param cityModel
     * @return
     */
    public String getAllCfg(CityModel cityModel) {
        String cLevel = cityModel.getC_LEVEL();
        JSONObject cfg = new JSONObject();
        try {
            // The level decides how many keys are filled. Level "0" fills countryCfg; levels 1, 4
            // and 5 add provinceCfg; levels 2 and 6 add cityCfg; level "3" fills all four keys.
            // The row's own CFG goes in its own tier and parents are looked up. Any other level
            // leaves the object empty and returns "{}". A null level throws inside the try, is
            // logged, and also gives "{}".
            switch (cLevel) {
                case "0":
                    cfg.put("countryCfg", cityModel.getCFG());
                    break;
                case "1":
                case "4":
                case "5":
                    cfg.put("countryCfg", getCountryCfg(cityModel));
                    cfg.put("provinceCfg", cityModel.getCFG());
                    break;
                case "2":
                case "6":
                    cfg.put("countryCfg", getCountryCfg(cityModel));
                    cfg.put("provinceCfg", getProvinceCfg(cityModel));
                    cfg.put("cityCfg", cityModel.getCFG());
                    break;
                case "3":
                    cfg.put("countryCfg", getCountryCfg(cityModel));
                    cfg.put("provinceCfg", getProvinceCfg(cityModel));
                    cfg.put("cityCfg", getCityCfg(cityModel));
                    cfg.put("xianCfg", cityModel.getCFG());
                    break;
            }

        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
        // A null value passed to put is not stored as a key under the org.json rules, so a null
        // CFG makes that key absent from the output.
        return cfg.toString();
    }
}
