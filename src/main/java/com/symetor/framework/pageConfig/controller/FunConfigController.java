/*
 * Keeps a local SQLite table of function configuration records and answers lookups by function id
 * or by keyword. Records come from three sources: a bundled local list written at construction in
 * UAT builds, the NJH004 transaction started when the PT_TABLEUPDATE parameter reports a
 * FUNC_CONFDEPLOY timestamp that differs from the stored one, and a read-only emergency database
 * used when the local table has no match or emergency mode is on. A private preferences file holds
 * the newest applied timestamp and an init flag; the timestamp goes out with each NJH004 request
 * and is advanced after a fully applied response. The singleton must be created through
 * getInstance before updateByCommUpdateTime, which locks on that instance.
 */
package com.symetor.framework.pageConfig.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.symetor.common.crypt.MbsEditor;
import com.symetor.common.crypt.MbsSharedPreferences;
import com.symetor.common.log.MbsLogManager;
import com.symetor.common.param.CommonParam;
import com.symetor.common.util.JsonUtils;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.cache.BeanFactory;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.utils.SqlEmergencyUtils;
import com.symetor.framework.transaction.pageConfig.MbsNJH004Request;
import com.symetor.framework.transaction.pageConfig.MbsNJH004Response;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能配置参数查询
 */
public class FunConfigController {

    /**
     * Single shared instance, created lazily by getInstance and never replaced.
     */
    private static FunConfigController instance;
    private final String TAG = FunConfigController.class.getSimpleName();
    /**
     * Supplies the bundled records that initLocalConfig writes into the table.
     */
    private FunLocalConfigController funLocalConfigController;

   // 数据库信息
    private final static String DB_NAME = "funcfg.db";
    /**
     * ORM handle over funcfg.db at schema version 1; every local read and write goes through it.
     */
    private CcbLiteOrmDBUtils ccbLiteOrmDBUtils;
    // sp信息
    private final String FUN_SHARE_FILE = "FunConfig";
    /**
     * Preference keys; FUNC_CONFDEPLOY is also the TABLENAME matched in PT_TABLEUPDATE and the key
     * passed to the emergency-database check.
     */
    private final String TIMESTAMP = "TimeStamp";
    private final String INIT_FLAG = "InitFlag";
    private final String FUNC_CONFDEPLOY = "FUNC_CONFDEPLOY";

    /**
     * Fallback timestamp in the same 14-digit pattern as simpleDateFormat; returned when nothing
     * is stored and written back by clearFunConfigDb.
     */
    private final String DEFAILT_TIME = "20150101000000";

    /**
     * Every timestamp is parsed to a Date before comparison, so values must match this pattern or
     * parse throws and the surrounding loop stops.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * 是否使用应急库
     */
    private boolean isEmergency = false;

    /**
     * The null check and assignment happen under the class lock, so concurrent first calls still
     * build only one instance.
     */
    public static FunConfigController getInstance() {
        synchronized (FunConfigController.class) {
            if (instance == null) {
                instance = new FunConfigController();
            }
        }
        return instance;
    }


    private FunConfigController() {
        funLocalConfigController = BeanFactory.create(FunLocalConfigController.class);
        // Read once here, so emergency mode stays fixed for the lifetime of the singleton.
        isEmergency = SqlEmergencyUtils.isOnlyReadEmergencyDb(FUNC_CONFDEPLOY);
        ccbLiteOrmDBUtils = CcbLiteOrmDBUtils.create(CcbContextUtils.getCcbContext().getApplicationContext(), DB_NAME, 1,
                new SQLiteHelper.OnUpdateListener() {
                    @Override
                    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                        // A higher database version drops the table, discarding all stored rows.
                        if (newVersion > oldVersion) {
                            db.execSQL("drop table FunConfigEntity");
                        }
                    }
                });

        // Only UAT builds seed the table from the bundled list.
        if (CcbGlobal.isCcbVersionTypeEqualsUAT()) {
            initLocalConfig();
        }
    }


    /**
     * 将本地资源写入
     */
    private void initLocalConfig() {
        try {
            List<FunConfigEntity> localEntityList = funLocalConfigController.getLocalConfig();
            // No bundled records means nothing is written and the init flag stays unset.
            if (localEntityList == null || localEntityList.isEmpty()) {
                return;
            }

            // After the first full seed only records whose timestamp is not earlier than the
            // stored latest are rewritten; with a stored 20200101000000, a record stamped
            // 20200101000000 is written again and one stamped 20191231235959 is skipped.
            if (getInitFlag()) {
                //已经初始化过，只更新新的数据
                Date latestTime = simpleDateFormat.parse(getLatestTimeStamp());
                for (FunConfigEntity funConfigEntity : localEntityList) {
                    Date fileTime = simpleDateFormat.parse(funConfigEntity.UPD_TIMESTAMP);
                    if (!fileTime.before(latestTime)) {
                        updateInitFunConfigEntity(funConfigEntity);
                    }
                }
                return;
            }

            // First run writes every bundled record, then sets the flag; the stored latest
            // timestamp is not changed by seeding.
            for (FunConfigEntity funConfigEntity : localEntityList) {
                updateInitFunConfigEntity(funConfigEntity);
            }

            // Reached even if some records failed, because updateInitFunConfigEntity logs its own
            // errors instead of throwing.
            setInitFlag(true);

        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }
    }


    /**
     * 更新普通参数表
     */
    public synchronized void updateByCommUpdateTime() {
        // Same monitor as the synchronized method, so the nested lock is reentrant; it requires
        // instance to be non-null.
        synchronized (instance) {

            // Expected shape is an object with a RECORDS array whose items carry TABLENAME and
            // UPD_TIMESTAMP.
            String data = CommonParam.getParamValue("PT_TABLEUPDATE");
            CcbLogger.debug(TAG, "=PT_TABLEUPDATE=" + data);

            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.optJSONArray("RECORDS");
                if (null == jsonArray || jsonArray.length() == 0) {
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    String tablename = jsonObject2.optString("TABLENAME");
                    if (FUNC_CONFDEPLOY.equals(tablename)) {
                        String upd_timestamp = jsonObject2.optString("UPD_TIMESTAMP");
                        CcbLogger.debug(TAG, "=TABLENAME=" + tablename);
                        CcbLogger.debug(TAG, "=UPD_TIMESTAMP=" + upd_timestamp);
                        // Plain string equality, not a date comparison, so any difference, older
                        // or newer, sends a request, once per matching record.
                        if (upd_timestamp.equals(getLatestTimeStamp())) {
                            continue;//当前不用进行更新
                        } else {
                            // The request completes asynchronously, so its response is handled
                            // after this lock has been released.
                            doRequestNJH004();
                        }
                    }
                }

            } catch (Exception e) {
                CcbLogger.error(TAG, e.toString());
            }
        }
    }

    public void doRequestNJH004() {
        // In emergency mode the local table is never refreshed from the network.
        if (isEmergency) {
            MbsLogManager.logD("使用应急库，不发送NJH004交易");
            return;
        }
        MbsNJH004Request t = new MbsNJH004Request();
        t.APP_OS = "0";
        t.APP_VER = CcbUtils.getTecVersion();
        t.DataDic = "1";
        // The request carries the newest timestamp applied so far.
        t.TIMESTAMP = getLatestTimeStamp();
        CcbLogger.debug(TAG, "=NJH004=" + t.toString());
        t.send(new ResultListener<MbsNJH004Response>() {
            @Override
            public void onExecuted(MbsNJH004Response result, Exception e) {
                // Empty or missing results leave both the table and the stored timestamp
                // unchanged.
                if (result == null || result.FUNC_ARRAY.isEmpty()) {
                    CcbLogger.debug(TAG, "无功能配置参数");
                    return;
                }
                CcbLogger.debug(TAG, "=NJH004=" + result.toString());
                try {

                    // Tracks the maximum timestamp across the response; starting from
                    // 20200101000000, records stamped 20200301000000 and 20200201000000 leave
                    // 20200301000000 to be stored.
                    Date theLatestTime = simpleDateFormat.parse(getLatestTimeStamp());
                    for (MbsNJH004Response.ConfigEntity funConfigEntity : result.FUNC_ARRAY) {
                        Date fileTime = simpleDateFormat.parse(funConfigEntity.UPD_TIMESTAMP);
                        // 取列表中最新的时间戳
                        if (fileTime.after(theLatestTime)) {
                            theLatestTime = fileTime;
                        }
                        // A failure here is rethrown as RuntimeException, ending the loop before
                        // setLatestTimeStamp, so the old timestamp stays and the next differing
                        // PT_TABLEUPDATE value triggers another request.
                        updateFunConfigEntity(funConfigEntity);
                    }
                    //更新本地最新的时间
                    setLatestTimeStamp(String.valueOf(simpleDateFormat.format(theLatestTime)));
                } catch (Exception ex) {
                    CcbLogger.error(TAG, "=updateFunQueryDb=" + ex.toString());
                }
            }
        });
    }

    /**
     * 通过功能ID查询已启用的功能配置，未查到返回null
     */
    public FunConfigEntity getFunQueryEntityByFuncId(String funcId) {
        try {
            // Only enabled rows, FUNC_STATUS "1", with the exact function id are matched; the
            // first match wins.
            String[] keys = {"FUNC_ID", "FUNC_STATUS"};
            String[] values = {funcId, "1"};
            // The local table is searched first unless in emergency mode; a local miss falls
            // through to the emergency database.
            if (!isEmergency) {
                List<FunConfigEntity> funcConfigList = ccbLiteOrmDBUtils.getQueryByWhereAnd(FunConfigEntity.class, keys, values);
                if (funcConfigList != null && !funcConfigList.isEmpty()) {
                    CcbLogger.debug(TAG, "=FunConfigEntity=" + funcConfigList.get(0).toString());
                    return funcConfigList.get(0);
                }
            }
            //查询应急库
            List<FUNC_CONFDEPLOY> funcConfigList = CcbSqlEmergencyManager.getInstance()
                    .getQueryByWhereAnd(FUNC_CONFDEPLOY.class,keys,values);
            if (funcConfigList != null && funcConfigList.size() > 0) {
                CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,  "=======启用应急库：FunConfigEntity="+funcConfigList.get(0).toString());
                // The emergency row is converted to a FunConfigEntity so callers see a single
                // type.
                return funcConfigList.get(0).toFUNC_CONFDEPLOY();
            }

        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }
        // Null on no match in either store or on any exception.
        return null;
    }

    public String getFunClassNameByFuncId(String funcId) {
        CcbLogger.debug(TAG, "=funcId=" + funcId);
        // Only logs; the lookup still runs with the empty id.
        if (TextUtils.isEmpty(funcId)) {
            CcbLogger.debug(TAG, "funcId为空，不作处理");
        }
        FunConfigEntity funConfigEntity = getFunQueryEntityByFuncId(funcId);
        if (funConfigEntity == null) {
            // Returns an empty string, not null, when no enabled record exists.
            return "";
        }
        CcbLogger.debug(TAG, "=className=" + funConfigEntity.CLASS_NAME);
        return funConfigEntity.CLASS_NAME;
    }

    private void updateFunConfigEntity(MbsNJH004Response.ConfigEntity newFunConfigEntity) {
        if (newFunConfigEntity == null) {
            return;
        }
        try {
            // An existing row object is reused when the id is already stored, otherwise a fresh
            // entity is filled before insert.
            FunConfigEntity localConfigBean = getEntityByFuncId(newFunConfigEntity.FUNC_ID);

            if (localConfigBean == null) {
                localConfigBean = new FunConfigEntity();
            }
            updateDb(localConfigBean, newFunConfigEntity);
        } catch (Exception e) {
            CcbLogger.error(TAG, "=updateFunConfigEntity=" + e.toString());
            // Rethrown so doRequestNJH004 stops before advancing the stored timestamp.
            throw new RuntimeException(e);
        }
    }

    /**
     * Same merge as updateFunConfigEntity but from a bundled record, and failures are only logged
     * so seeding continues with the next record.
     */
    private void updateInitFunConfigEntity(FunConfigEntity newFunConfigEntity) {
        if (newFunConfigEntity == null) {
            return;
        }
        try {
            FunConfigEntity localConfigBean = getEntityByFuncId(newFunConfigEntity.FUNC_ID);

            if (localConfigBean == null) {
                localConfigBean = new FunConfigEntity();
            }
            updateInitDb(localConfigBean, newFunConfigEntity);
        } catch (Exception e) {
            CcbLogger.error(TAG, "=updateFunConfigEntity=" + e.toString());
        }
    }

    private String getLatestTimeStamp() {
        MbsSharedPreferences sharedPreferences = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        String localSaveTime = DEFAILT_TIME;
        // On first read the default is written to the file as well as returned, so later reads
        // take the else branch.
        if (!sharedPreferences.contains(TIMESTAMP)) {
            MbsEditor editor = sharedPreferences.edit();
            editor.putString(TIMESTAMP, DEFAILT_TIME);
            editor.commit();
        } else {
            localSaveTime = sharedPreferences.getString(TIMESTAMP, "");
        }

        CcbLogger.debug(TAG, "=localSaveTime=" + localSaveTime);
        return localSaveTime;
    }

    /**
     * Written with commit, so the value is on disk before the method returns.
     */
    private void setLatestTimeStamp(String timeStamp) {
        MbsSharedPreferences sharedPreferences = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        MbsEditor editor = sharedPreferences.edit();
        editor.putString(TIMESTAMP, timeStamp);
        editor.commit();
    }


    /**
     * Copies all nine columns from the response item onto the local entity and stores it.
     */
    private void updateDb(FunConfigEntity resultDb, MbsNJH004Response.ConfigEntity result) {
        resultDb.FUNC_ID = result.FUNC_ID;
        resultDb.FUNC_NAME = result.FUNC_NAME;
        resultDb.FUNC_FLAG = result.FUNC_FLAG;
        resultDb.FUNC_STATUS = result.FUNC_STATUS;
        resultDb.FUNC_KEYWORD = result.FUNC_KEYWORD;
        resultDb.FUNC_ICON = result.FUNC_ICON;
        resultDb.UPD_TIMESTAMP = result.UPD_TIMESTAMP;
        resultDb.CLASS_NAME = result.CLASS_NAME;
        resultDb.FUNC_DISP_NAME = result.FUNC_DISP_NAME;
        ccbLiteOrmDBUtils.insert(resultDb);
    }


    /**
     * Same nine-column copy as updateDb, with a bundled entity as the source.
     */
    private void updateInitDb(FunConfigEntity resultDb, FunConfigEntity result) {
        resultDb.FUNC_ID = result.FUNC_ID;
        resultDb.FUNC_NAME = result.FUNC_NAME;
        resultDb.FUNC_FLAG = result.FUNC_FLAG;
        resultDb.FUNC_STATUS = result.FUNC_STATUS;
        resultDb.FUNC_KEYWORD = result.FUNC_KEYWORD;
        resultDb.FUNC_ICON = result.FUNC_ICON;
        resultDb.UPD_TIMESTAMP = result.UPD_TIMESTAMP;
        resultDb.CLASS_NAME = result.CLASS_NAME;
        resultDb.FUNC_DISP_NAME = result.FUNC_DISP_NAME;
        ccbLiteOrmDBUtils.insert(resultDb);
    }


    /**
     * 输入关键字查询符合规则的功能数组
     *
     * @param keyword
     * @return
     */
    public List<FunConfigEntity> getFunConfigListByKeyword(String keyword) {
        // Never returns null; an empty keyword or a failed query yields an empty list.
        List<FunConfigEntity> funConfigList = new ArrayList<FunConfigEntity>();
        try {
            if (TextUtils.isEmpty(keyword)) {
                CcbLogger.debug(TAG, "搜索关键字为空，不查表");
                return funConfigList;
            }

            // 查询可以查询到的结果
            funConfigList = queryLikeByFuncStatus(keyword);

            // queryLikeByFuncStatus returns null when neither store has a match.
            if (funConfigList == null) {
                funConfigList = new ArrayList<>();
            }

            CcbLogger.debug(TAG, "=搜索结果=" + funConfigList.size());
            CcbLogger.debug(TAG, "=搜索结果=" + JsonUtils.toJson(funConfigList));
        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }

        return funConfigList;
    }

    /**
     * Removes disabled rows, FUNC_STATUS "0", from the local table.
     */
    private void deleteAllInValidDatas(){
        //删除status为0的数据
        ccbLiteOrmDBUtils.deleteWhere(FunConfigEntity.class, "FUNC_STATUS", "0");
    }


    /**
     * 获取是否初始化
     *
     * @return
     */
    private boolean getInitFlag() {
        MbsSharedPreferences sharedPreferences = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        // False until setInitFlag(true) has run once, so the first seed writes every record.
        boolean localInitFlag = sharedPreferences.getBoolean(INIT_FLAG, false);
        return localInitFlag;
    }

    /**
     * 设置初始化是否完成
     */
    private void setInitFlag(boolean init) {
        MbsSharedPreferences sharedPreferences = new MbsSharedPreferences(CcbContextUtils.getCcbContext().getApplicationContext(), FUN_SHARE_FILE, Context.MODE_PRIVATE);
        MbsEditor editor = sharedPreferences.edit();
        editor.putBoolean(INIT_FLAG, init);
        // commit persists the flag immediately.
        editor.commit();
    }


    /**
     * Matches enabled rows whose FUNC_KEYWORD contains the keyword anywhere; keyword "pay" becomes
     * the pattern "%pay%".
     */
    public List<FunConfigEntity> queryLikeByFuncStatus(String keyword) {
        try {
            WhereBuilder whereBuilder = new WhereBuilder(FunConfigEntity.class);
            whereBuilder.equals("FUNC_STATUS", "1");
            whereBuilder.and(" FUNC_KEYWORD like ? ", "%" + keyword + "%");
            //查询本地数据
            if (!isEmergency) {
                // A non-empty local result is returned without consulting the emergency database.
                List<FunConfigEntity> funConfigList = ccbLiteOrmDBUtils.getQueryByLike(FunConfigEntity.class, whereBuilder);
                if (funConfigList != null && funConfigList.size() > 0) {
                    return funConfigList;
                }
            }

           //查询应急库---查询符合条件的数据
            List<FUNC_CONFDEPLOY> funcConfigList =  CcbSqlEmergencyManager.getInstance()
                    .getQueryByLike(FUNC_CONFDEPLOY.class, whereBuilder);
            // Emergency rows are converted one by one into FunConfigEntity objects.
            if (funcConfigList != null && funcConfigList.size() > 0) {
                //使用应急库
                List<FunConfigEntity> getFunConfigEntity = new ArrayList<>();
                for (FUNC_CONFDEPLOY funConfigEntity : funcConfigList) {
                    getFunConfigEntity.add(funConfigEntity.toFUNC_CONFDEPLOY());
                }
                CcbLogger.debug(CcbSqlTableConstants.EMERGENCY_SQL_TAG,  "=======启用应急库：FunConfigEntity_List="+ getFunConfigEntity.toString());
                return getFunConfigEntity;
            }
        } catch (Exception e) {
            CcbLogger.error(TAG, e.toString());
        }
        // Null when neither store matches or an exception occurs.
        return null;
    }


    /**
     * Unlike getFunQueryEntityByFuncId this has no status filter, so disabled rows are found and
     * overwritten during merges.
     */
    private FunConfigEntity getEntityByFuncId(String funcId) {
        List<FunConfigEntity> funConfigList = ccbLiteOrmDBUtils.getQueryByWhere(FunConfigEntity.class, "FUNC_ID", funcId);
        if (funConfigList == null || funConfigList.isEmpty()) {
            return null;
        }
        CcbLogger.debug(TAG, "=FunConfigEntity=" + funConfigList.get(0).toString());

        return funConfigList.get(0);
    }

    /**
     * 清除数据库
     */
    public void clearFunConfigDb() {
        // Resetting the timestamp makes the next NJH004 request start from the default; the init
        // flag is left unchanged.
        ccbLiteOrmDBUtils.deleteAll(FunConfigEntity.class);
        setLatestTimeStamp(DEFAILT_TIME);
    }
}
