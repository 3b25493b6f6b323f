/*
 * Keeps one cached helper per database name and exposes insert, query, update, delete and count
 * calls on top of LiteOrm, building QueryBuilder and WhereBuilder objects from column names and
 * values. Every create overload builds a DataBaseConfig and passes it to getInstance. That method
 * reuses or builds the helper for the config's dbName, gives it a new LiteOrm, opens the database
 * and handles schema version changes. All instance methods delegate to the liteOrm field, so a
 * helper must come from create before any data call.
 */
package com.symetor.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.database.liteormsource.LiteOrm;
import com.symetor.framework.database.liteormsource.db.DataBaseConfig;
import com.symetor.framework.database.liteormsource.db.assit.QueryBuilder;
import com.symetor.framework.database.liteormsource.db.assit.SQLiteHelper;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.database.liteormsource.db.model.ColumnsValue;
import com.symetor.framework.database.liteormsource.db.model.ConflictAlgorithm;

import java.util.HashMap;
import java.util.List;

/**
 * 手机银行数据库操作工具类
 */
public class CcbLiteOrmDBUtils {
    private static final String TAG = "CcbLiteOrmDBUtils";

    /**
     * Handle returned by openOrCreateDatabase in getInstance; its stored version is compared with
     * the configured one to decide whether the update listener runs.
     */
    private SQLiteDatabase database;
    private Context mContext;
    /**
     * Overwritten by each getInstance call for an existing name, so the most recent create call's
     * settings win.
     */
    private DataBaseConfig daoConfig;//配置
    private LiteOrm liteOrm;
    /**
     * Keyed by dbName, so two create calls with the same name return the same helper object; it is
     * read and written only inside the synchronized getInstance.
     */
    private static HashMap<String, CcbLiteOrmDBUtils> daoMap = new HashMap<String, CcbLiteOrmDBUtils>();
    public static CcbLiteOrmDBUtils instance;

    /**
     * Only stores the config; context, LiteOrm and the open database are filled in afterwards by
     * getInstance.
     */
    private CcbLiteOrmDBUtils(DataBaseConfig config) {
        daoConfig = config;

        if (daoConfig == null)
            daoConfig = new DataBaseConfig(mContext);

    }

    @Override
    public String toString() {
        // Dereferences liteOrm, so it works only on a helper returned by getInstance.
        return liteOrm.toString() + "=====config====" + daoConfig.toString() + "dbName == " + daoConfig.dbName;
    }

    /**
     * Synchronized so that the map lookup and insert cannot interleave across threads; a null
     * config fails with NullPointerException on dbName before anything is built.
     */
    private synchronized static CcbLiteOrmDBUtils getInstance(DataBaseConfig daoConfig) {
        CcbLiteOrmDBUtils dao = daoMap.get(daoConfig.dbName);
        if (dao == null) {
            dao = new CcbLiteOrmDBUtils(daoConfig);
            daoMap.put(daoConfig.dbName, dao);
        } else {
            // An existing helper adopts the new config instead of keeping the first one, so a
            // later call can change version or listener.
            dao.daoConfig = daoConfig;
        }
        dao.mContext = dao.daoConfig.context;
        // Runs on every call, cached helper or not, so the liteOrm and database fields are
        // reassigned each time create is called.
        if (dao.liteOrm != null) {
            dao.liteOrm.close();
        }
        dao.liteOrm = LiteOrm.newSingleInstance(dao.daoConfig);
        dao.liteOrm.setDebugged(true); // open the log
        dao.database = dao.liteOrm.openOrCreateDatabase(); // open or create the database
        // Example: stored version 1 and configured dbVersion 2 call onUpdate(db, 1, 2) and then
        // store 2; equal versions skip both steps.
        int oldVersion = dao.database.getVersion();
        int newVersion = daoConfig.dbVersion;
        if (oldVersion != newVersion) {
            // A stored version of 0 marks a database with no version set yet, so the listener is
            // skipped and the configured version is simply written.
            if (oldVersion != 0) {
                if (daoConfig.onUpdateListener != null) {
                    daoConfig.onUpdateListener.onUpdate(dao.database, oldVersion, newVersion);
                }
            }
            // Written after the listener so the listener still sees the old version; if onUpdate
            // throws, the old version stays and the next getInstance call runs it again.
            dao.database.setVersion(newVersion);
        }
        return dao;
    }

    /**
     * Uses whatever name and version the DataBaseConfig constructor sets by default.
     */
    public static CcbLiteOrmDBUtils create(Context context) {
        DataBaseConfig config = new DataBaseConfig(context);
        return getInstance(config);
    }

    public static CcbLiteOrmDBUtils create(Context context, String dbName) {
        DataBaseConfig config = new DataBaseConfig(context);
        config.dbName = dbName;
        return getInstance(config);
    }

    /**
     * The only create overload that sets a version and upgrade listener directly; the version
     * check in getInstance uses these values.
     */
    public static CcbLiteOrmDBUtils create(Context context, String dbName, int dbVersion, SQLiteHelper.OnUpdateListener onUpdateListener) {
        DataBaseConfig config = new DataBaseConfig(context);
        config.dbName = dbName;
        config.dbVersion = dbVersion;
        config.onUpdateListener = onUpdateListener;
        return getInstance(config);
    }

    public static CcbLiteOrmDBUtils create(DataBaseConfig config) {
        return getInstance(config);
    }

    /**
     * 保存数据库 若有相同的key，数据库中原有的会被新的数据替换掉
     *
     * @param t
     * @param <T>
     */
    public <T> void insert(T t) {
        // Replace means a row with the same key is overwritten rather than causing a conflict
        // error.
        liteOrm.insert(t, ConflictAlgorithm.Replace);
    }

    /**
     * 插入集合
     *
     * @param list
     * @param <T>
     */
    public <T> void insertAll(List<T> list) {
        liteOrm.insert(list, ConflictAlgorithm.Replace);
    }

    /**
     * 查询数据库中所有的数据，若无结果则返回空List
     *
     * @param className
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryAll(Class<T> className) {
        return liteOrm.query(className);
    }


    /**
     * 根据特定列明和键值 查询数据库中特定数据，若无结果则返回空List
     *
     * @param className
     * @param columnName
     * @param value
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryByWhere(Class<T> className, String columnName, String value) {
        // The column name is concatenated into the SQL text while the value is passed as a bound
        // argument for the placeholder.
        return liteOrm.query(new QueryBuilder(className).where(columnName + "=?", value));
    }

    /**
     * 根据特定列明和键值 查询数据库中特定数据，若无结果则返回空List
     *
     * @param className
     * @param columnName
     * @param value
     * @param sort       按照某个字段排序
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryOrderByWhere(Class<T> className, String columnName, String value, String sort) {
        // Always ascending on sort; the descending variant is the overload taking isDesc.
        return liteOrm.query(new QueryBuilder(className).where(columnName + "=?", value).appendOrderAscBy(sort));
    }

    /**
     * 根据列明名和值组成的数组 将结果排序后返回
     *
     * @param className
     * @param columnNames
     * @param values
     * @param sort        排序字段
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryOrderByWhereAnd(Class<T> className, String[] columnNames, String[] values, String sort) {
        // Mismatched lengths return null, not an empty list, so callers must null-check this
        // overload.
        if (columnNames.length != values.length) {
            MbsLogManager.logE("参数fields与values长度不相等！");
            return null;
        }
        WhereBuilder where = new WhereBuilder(className);
        // Each pair adds one column=? condition joined by AND; values[i] binds to columnNames[i].
        for (int i = 0; i < columnNames.length; i++) {
            where.and(columnNames[i] + "=?", values[i]);
        }
        return liteOrm.query(new QueryBuilder(className).where(where).appendOrderAscBy(sort));
    }

    /**
     * 封装式查询(若无结果，则返回空list)，按排序字段升序
     *
     * @param <T>
     * @param className 表名
     * @param where     where 与参数拼接
     * @param sort      排序字段
     * @return
     */
    public <T> List<T> getQueryOrderByWhere(Class<T> className, WhereBuilder where, String sort) {
        return liteOrm.query(new QueryBuilder(className).where(where).appendOrderAscBy(sort));
    }

    /**
     * 封装式查询(若无结果，则返回空list)，按排序字段升序，isAsc 不参与查询
     *
     * @param <T>
     * @param className 表名
     * @param where     where 与参数拼接
     * @param sort      排序字段
     * @return
     */
    public <T> List<T> getQueryOrderByWhere(Class<T> className, WhereBuilder where, String sort, boolean isAsc) {
        // Builds the same query as the three-argument overload, so the result is ascending
        // whatever isAsc holds.
        return liteOrm.query(new QueryBuilder(className).where(where).appendOrderAscBy(sort));
    }

    /**
     * 字段查询 与自定义排序
     *
     * @param className  表名
     * @param keyColumns 字段名
     * @param keyValue   字段值
     * @param sortColumn 排序字段名
     * @param isDesc     倒序YES（顺序NO）
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryOrderByWhere(Class<T> className, String keyColumns, Object keyValue, String sortColumn, boolean isDesc) {
        // isDesc picks between appendOrderDescBy and appendOrderAscBy; whereEquals takes the value
        // as an Object rather than a String.
        if (isDesc) {
            return liteOrm.query(new QueryBuilder(className).whereEquals(keyColumns, keyValue).appendOrderDescBy(sortColumn));
        } else {
            return liteOrm.query(new QueryBuilder(className).whereEquals(keyColumns, keyValue).appendOrderAscBy(sortColumn));
        }
    }

    /**
     * 查询数据（按照指定字段排序，并根据起始行和查询数量进行查询）
     *
     * @param className  表名
     * @param orderBy    指定字段
     * @param startRow   起始行
     * @param queryCount 查询数量
     * @param isDesc     倒序YES（顺序NO）
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryOrderAndLength(Class<T> className, String orderBy, int startRow, int queryCount, boolean isDesc) {
        if (isDesc) {
            // Paging pairs a sort with limit, so pages stay consistent only while the orderBy
            // column gives a stable order.
            return liteOrm.query(new QueryBuilder(className).appendOrderDescBy(orderBy).limit(startRow, queryCount));
        } else {
            return liteOrm.query(new QueryBuilder(className).appendOrderAscBy(orderBy).limit(startRow, queryCount));
        }
    }

    /**
     * 似like查询
     *
     * @param className
     * @param columnName
     * @param value
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryByLike(Class<T> className, String columnName, String value) {
        // The value is wrapped as "%" + value + "%", so "abc" matches any text containing abc; any
        // % or _ inside value also acts as a LIKE wildcard.
        return liteOrm.query(new QueryBuilder(className).where(columnName + " like ? ", "%" + value + "%"));
    }

    /**
     * 似like查询
     *
     * @param className
     * @param where
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryByLike(Class<T> className, WhereBuilder where) {
        return liteOrm.query(new QueryBuilder(className).where(where));
    }


    /**
     * 根据列名和值组成的数组 以或条件查询并将结果返回
     *
     * @param className
     * @param columnNames
     * @param values
     * @return
     */
    public <T> List<T> getQueryByWhereOr(Class<T> className, String[] columnNames, String[] values) {
        // Unlike getQueryOrderByWhereAnd there is no length check: fewer values than columns
        // throws ArrayIndexOutOfBoundsException, and extra values are ignored.
        WhereBuilder where = new WhereBuilder(className);
        for (int i = 0; i < columnNames.length; i++)
            where.or(columnNames[i] + "=?", values[i]);
        return liteOrm.query(new QueryBuilder(className).where(where));
    }

    /**
     * 根据列明名和值组成的数组 将结果返回
     *
     * @param className
     * @param columnNames
     * @param values
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryByWhereAnd(Class<T> className, String[] columnNames, String[] values) {
        // Same AND loop as getQueryOrderByWhereAnd but without sorting and without the length
        // check.
        WhereBuilder where = new WhereBuilder(className);
        for (int i = 0; i < columnNames.length; i++)
            where.and(columnNames[i] + "=?", values[i]);
        return liteOrm.query(new QueryBuilder(className).where(where));
    }

    /**
     * 根据列名和值查询数据库中特定的数据，若无结果则返回空List(分页专用)
     *
     * @param className
     * @param columnNames
     * @param values
     * @param startRow    开始条数
     * @param queryCount  查询长度
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryByWhereLength(Class<T> className, String columnNames, String values, int startRow, int queryCount) {
        // Single equality filter combined with limit for one page of matching rows.
        return liteOrm.query(new QueryBuilder(className).where(columnNames + "=?", values).limit(startRow, queryCount));
    }

    /**
     * 删除数据库中的所有特定的数据
     *
     * @param className
     * @param columnName
     * @param value
     * @param <T>
     */
    public <T> void deleteWhere(Class<T> className, String columnName, String value) {
        // Builds a single-condition WhereBuilder and hands it to deleteWhere(WhereBuilder).
        deleteWhere(WhereBuilder.create(className).where(columnName + "=?", value));
    }

    /**
     * 根据列明名和值组成的数组 删除数据库中的所有特定数据
     *
     * @param className
     * @param columnNames
     * @param values
     * @param <T>
     */
    public <T> void deleteWhereAnd(Class<T> className, String[] columnNames, String[] values) {
        // AND-joins all pairs so only rows matching every condition are deleted; same indexing
        // rule as the query loops.
        WhereBuilder where = new WhereBuilder(className);
        for (int i = 0; i < columnNames.length; i++)
            where.and(columnNames[i] + "=?", values[i]);
        deleteWhere(where);
    }

    /**
     * 根据类名删除数据库表中的所有数据
     *
     * @param className
     * @param <T>
     */
    public <T> void deleteAll(Class<T> className) {
        // Removes all rows of the table mapped to className.
        liteOrm.deleteAll(className);
    }

    /**
     * 删除集合中的所有数据
     *
     * @param list
     * @param <T>
     */
    public <T> void deleteList(List<T> list) {
        liteOrm.delete(list);
    }


    /**
     * 更新一条数据
     *
     * @param t
     * @param <T>
     */
    public <T> void update(T t) {
        // Also uses Replace, so an update that collides with another row's unique key replaces
        // that row.
        liteOrm.update(t, ConflictAlgorithm.Replace);
    }

    /**
     * 按指定列更新
     *
     * @param t
     * @param cv
     * @param <T>
     * @return
     */
    public <T> int update(T t, ColumnsValue cv) {
        // Only the columns named in cv are written; the returned count comes straight from
        // liteOrm.update.
        return liteOrm.update(t, cv, ConflictAlgorithm.Replace);
    }

    /**
     * 更新List所有表的数据
     *
     * @param list
     * @param <T>
     */
    public <T> void updateALL(List<T> list) {
        // Called without a conflict algorithm, unlike the single-entity update methods.
        liteOrm.update(list);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // After close the cached helper stays in daoMap; a later create call for the same name
        // gives it a new LiteOrm and opens the database again.
        liteOrm.close();
    }

    /**
     * 查询特定起始位置及查询长度的值（分页专用）
     *
     * @param <T>
     * @param className 表名
     * @param startRow  起始位置
     * @param queryCount   查询数量
     * @return
     */
    public <T> List<T> queryByLength(Class<T> className, int startRow, int queryCount) {
        // No ordering is applied, so which rows form a page depends on the table's natural order.
        return liteOrm.query(new QueryBuilder(className).limit(startRow, queryCount));

    }

    /**
     * 封装式查询(若无结果，则返回空list，分页与多参数专用)
     *
     * @param <T>
     * @param className 表名
     * @param where     where 与参数拼接
     * @param startRow  起始行
     * @param queryCount   查询数量
     * @return
     */
    public <T> List<T> queryByWhereAndLength(Class<T> className, WhereBuilder where, int startRow, int queryCount) {

        return liteOrm.query(new QueryBuilder(className).where(where).limit(startRow, queryCount));

    }

    /**
     * 查询表中数据条数
     *
     * @param className
     * @return
     */
    public long queryCount(Class className) {

        // Counts every row of the mapped table.
        return liteOrm.queryCount(className);
    }

    /**
     * 根据条件查询数据条数
     *
     * @param className
     * @param wb
     */
    public long queryCountByWhere(Class className, WhereBuilder wb) {
        // Loads every matching row into memory and returns the list size; countByWhere gets the
        // same number from liteOrm.queryCount without building the entities.
        List list = getQueryByWhere(className, wb);
        return list.size();
    }

    /**
     * 删除一条数据
     *
     * @param entity
     * @return 删除的条数
     */
    public int delete(Object entity) {
        // Returns the number of rows removed, as reported by liteOrm.delete.
        return liteOrm.delete(entity);
    }

    /**
     * 依据条件删除数据库数据
     *
     * @param where
     */
    public void deleteWhere(WhereBuilder where) {
        liteOrm.delete(where);
    }

    /**
     * 查询数据库中相关的列 若无结果则返回空List
     *
     * @param className
     * @param where     WhereBuilder.create(XX.class) .where(params,value).and(params,value);
     * @param <T>
     * @return
     */
    public <T> List<T> getQueryByWhere(Class<T> className, WhereBuilder where) {
        return liteOrm.query(new QueryBuilder(className).where(where));
    }

    /**
     * Wraps the WhereBuilder in a QueryBuilder so the count uses the same filter a query would.
     */
    public long countByWhere(Class className, WhereBuilder where) {
        return liteOrm.queryCount(new QueryBuilder(className).where(where));
    }

    /**
     * 自定义条件查询
     *
     * @param qb
     * @param <T>
     * @return
     */
    public <T> List<T> queryByCustom(QueryBuilder<T> qb) {
        // Passes the caller's builder through unchanged, for filters, sorts or limits that the
        // other helpers do not cover.
        return liteOrm.query(qb);
    }
}
