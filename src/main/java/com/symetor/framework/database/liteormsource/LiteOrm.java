/*
 * Maps plain objects to SQLite rows by reflection. Every insert, query, update and delete reaches
 * tableFor, which opens the database if needed. The first time a class is seen on a connection,
 * tableFor issues CREATE TABLE IF NOT EXISTS built from the class's fields. columns decides which
 * fields are mapped, toValues turns an entity into ContentValues, keyWhere builds the WHERE for
 * update and delete, and toEntity rebuilds objects from a cursor. A table that already exists
 * keeps its columns, even if the class later gains fields.
 */
package com.symetor.framework.database.liteormsource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.symetor.framework.database.liteormsource.db.DataBaseConfig;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;
import com.symetor.framework.database.liteormsource.db.assit.QueryBuilder;
import com.symetor.framework.database.liteormsource.db.assit.WhereBuilder;
import com.symetor.framework.database.liteormsource.db.model.ColumnsValue;
import com.symetor.framework.database.liteormsource.db.model.ConflictAlgorithm;
import com.symetor.framework.database.liteormsource.log.OrmLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对象关系映射：一个类对应一张与类同名的表，类的字符串、数字与布尔字段对应列，
 * 标了{@link PrimaryKey}的字段组成主键。表在第一次用到时建立。
 */
public class LiteOrm {
    private static final String TAG = "LiteOrm";

    /**
     * Supplies the context and database name used whenever the connection is opened.
     */
    private final DataBaseConfig config;
    private SQLiteDatabase database;
    /**
     * Table names already ensured on the current connection; cleared on reopen so that a new
     * connection checks its tables again.
     */
    private final Set<String> checkedTables = new HashSet<String>();

    private LiteOrm(DataBaseConfig config) {
        this.config = config;
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        // Each call builds a separate instance with its own connection and table set.
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        // OrmLog.isPrint is read through the class, so this switches logging for every instance.
        OrmLog.isPrint = debugged;
    }

    public synchronized SQLiteDatabase openOrCreateDatabase() {
        // Reopens after close or when the connection was closed elsewhere; MODE_PRIVATE keeps the
        // file private to the app.
        if (database == null || !database.isOpen()) {
            database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            checkedTables.clear();
        }
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            // Clearing the field lets the next call reopen lazily.
            database = null;
        }
    }

    // ---------------------------------------------------------------- insert

    public long insert(Object entity, ConflictAlgorithm conflictAlgorithm) {
        // tableFor runs first, so the table exists before the insert. The result is the new rowid,
        // or -1 when SQLiteDatabase reports a failed or ignored insert.
        SQLiteDatabase db = tableFor(entity.getClass());
        return db.insertWithOnConflict(tableName(entity.getClass()), null, toValues(entity, null), conflictAlgorithm.getAlgorithm());
    }

    public int insert(Collection<?> collection, ConflictAlgorithm conflictAlgorithm) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        // The whole batch shares one transaction, and the count includes only inserts that did not
        // return -1. Example: three entities under an ignore algorithm, one of them a duplicate
        // key, give 2. If any insert throws, the transaction ends without being marked successful
        // and the whole batch is rolled back.
        SQLiteDatabase db = openOrCreateDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : collection) {
                if (insert(entity, conflictAlgorithm) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // ---------------------------------------------------------------- query

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<T>(clazz));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> clazz = builder.getQueryClass();
        SQLiteDatabase db = tableFor(clazz);
        // createSql gets the table name and the column list; here * selects every column.
        String sql = builder.createSql(tableName(clazz), "*");
        OrmLog.d(TAG, sql);
        ArrayList<T> list = new ArrayList<T>();
        // The where builder's values are bound as string arguments to the query's placeholders.
        Cursor cursor = db.rawQuery(sql, builder.getWhereBuilder().transToStringArray());
        try {
            while (cursor.moveToNext()) {
                // Rows are returned in the order the SQL yields them, each built as a new instance
                // by toEntity.
                list.add(toEntity(clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long queryCount(Class<?> clazz) {
        return queryCount(new QueryBuilder(clazz));
    }

    public long queryCount(QueryBuilder builder) {
        Class<?> clazz = builder.getQueryClass();
        SQLiteDatabase db = tableFor(clazz);
        Cursor cursor = db.rawQuery(builder.createSql(tableName(clazz), "COUNT(*)"), builder.getWhereBuilder().transToStringArray());
        try {
            // COUNT(*) yields one row; the 0 branch covers a cursor with no rows.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- update

    public int update(Object entity, ConflictAlgorithm conflictAlgorithm) {
        // A null ColumnsValue means every mapped column is written.
        return update(entity, null, conflictAlgorithm);
    }

    public int update(Object entity, ColumnsValue cvs, ConflictAlgorithm conflictAlgorithm) {
        Class<?> clazz = entity.getClass();
        SQLiteDatabase db = tableFor(clazz);
        // Rows are matched only by primary-key fields. When the class has none, 0 is returned and
        // no row is touched.
        WhereBuilder where = keyWhere(entity, true);
        if (where == null) {
            OrmLog.w(TAG, clazz.getSimpleName() + " has no primary key, update skipped");
            return 0;
        }
        // Returns the number of rows changed, which is 0 when no row has the key; missing rows are
        // not inserted.
        return db.updateWithOnConflict(tableName(clazz), toValues(entity, cvs), where.createWhereString(),
                where.transToStringArray(), conflictAlgorithm.getAlgorithm());
    }

    public int update(Collection<?> collection) {
        int count = 0;
        if (collection != null) {
            for (Object entity : collection) {
                // Each item is updated on its own with ConflictAlgorithm.None, outside any shared
                // transaction.
                count += update(entity, ConflictAlgorithm.None);
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- delete

    /**
     * 按主键删除；没有主键的类按全部非空字段匹配
     */
    public int delete(Object entity) {
        // A class without primary-key fields is matched on every non-null field instead.
        WhereBuilder where = keyWhere(entity, true);
        if (where == null) {
            where = keyWhere(entity, false);
        }
        return delete(where);
    }

    public int delete(Collection<?> collection) {
        int count = 0;
        if (collection != null) {
            for (Object entity : collection) {
                count += delete(entity);
            }
        }
        return count;
    }

    public int delete(WhereBuilder where) {
        // The table comes from the class that the WhereBuilder was created for.
        Class<?> clazz = where.getTableClass();
        SQLiteDatabase db = tableFor(clazz);
        return db.delete(tableName(clazz), where.createWhereString(), where.transToStringArray());
    }

    public int deleteAll(Class<?> clazz) {
        // A null where clause removes every row, and the table itself remains.
        return tableFor(clazz).delete(tableName(clazz), null, null);
    }

    // ---------------------------------------------------------------- mapping

    private static String tableName(Class<?> clazz) {
        // The table name is the class's simple name without its package, for example
        // CommonParamDBItem.
        return clazz.getSimpleName();
    }

    /**
     * 映射为列的字段：非静态、非transient的字符串、数字与布尔字段，含父类字段
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Walks up to just below Object, so inherited fields become columns too. Each class's own
        // fields come before its superclass's, but within one class getDeclaredFields guarantees
        // no order.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of types that sqlType does not know, such as Date or nested objects, are
                // left out entirely.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                // setAccessible lets toValues, keyWhere and toEntity read and write private fields
                // later.
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        // Strings are stored as TEXT; integers and booleans as INTEGER, with booleans as 0 or 1;
        // float and double as REAL. null marks a type that cannot be mapped.
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    /**
     * 打开数据库，并在表不存在时按类的字段建表
     */
    private synchronized SQLiteDatabase tableFor(Class<?> clazz) {
        SQLiteDatabase db = openOrCreateDatabase();
        String table = tableName(clazz);
        // add returns false once the name is recorded, so the DDL runs once per table per
        // connection.
        if (checkedTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            List<String> keys = new ArrayList<String>();
            List<Field> fields = columns(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                // Example: fields ParamName of type String and Mcc of type int give "ParamName
                // TEXT, Mcc INTEGER".
                sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    keys.add(f.getName());
                }
            }
            if (!keys.isEmpty()) {
                // All key fields go into one table-level PRIMARY KEY, so several annotated fields
                // form a composite key; CommonParamDBItem gets PRIMARY KEY (ParamName).
                sql.append(", PRIMARY KEY (").append(android.text.TextUtils.join(", ", keys)).append(')');
            }
            sql.append(')');
            OrmLog.d(TAG, sql.toString());
            db.execSQL(sql.toString());
        }
        return db;
    }

    private static ContentValues toValues(Object entity, ColumnsValue cvs) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object value = f.get(entity);
                // With a ColumnsValue, only the columns it lists are written. If it also carries
                // values, the value at the same index replaces the field's own value. Example:
                // columns {"ParamValue"} with value "x" writes only ParamValue = x.
                if (cvs != null) {
                    int index = indexOf(cvs.columns, f.getName());
                    if (index < 0) {
                        continue;
                    }
                    if (cvs.hasValues()) {
                        value = cvs.getValue(index);
                    }
                }
                // Booleans are stored as 1 or 0 to match their INTEGER column; other numbers go in
                // as double or long, and anything else as its string form.
                if (value == null) {
                    values.putNull(f.getName());
                } else if (value instanceof Boolean) {
                    values.put(f.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(f.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(f.getName(), ((Number) value).longValue());
                } else {
                    values.put(f.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            // A reflection access failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static int indexOf(String[] columns, String name) {
        // Exact, case-sensitive match on the field name.
        for (int i = 0; i < columns.length; i++) {
            if (name.equals(columns[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param byKey true时只用主键字段(没有主键时返回null)，false时用全部非空字段
     */
    private static WhereBuilder keyWhere(Object entity, boolean byKey) {
        WhereBuilder where = new WhereBuilder(entity.getClass());
        try {
            for (Field f : columns(entity.getClass())) {
                // Key mode picks the annotated fields; match-all mode picks the non-null ones, so
                // IS NULL is reached only for null key values. Booleans are bound as 1 or 0, the
                // same way toValues stores them.
                if (byKey ? f.isAnnotationPresent(PrimaryKey.class) : f.get(entity) != null) {
                    Object value = f.get(entity);
                    if (value == null) {
                        where.and(f.getName() + " IS NULL");
                    } else {
                        where.and(f.getName() + "=?", value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // With no key fields the where stays empty, and in key mode null is returned so that
        // update skips and delete falls back to matching all fields.
        return where.createWhereString() == null && byKey ? null : where;
    }

    private static <T> T toEntity(Class<T> clazz, Cursor cursor) {
        try {
            // Needs a no-argument constructor; setAccessible lets a private one be used.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field f : columns(clazz)) {
                int index = cursor.getColumnIndex(f.getName());
                // Missing columns and NULL values leave the field at whatever the constructor set.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = f.getType();
                if (type == String.class) {
                    f.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    f.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    f.set(entity, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    f.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    f.set(entity, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Booleans were stored as 0 or 1, so any non-zero value reads as true.
                    f.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    f.set(entity, cursor.getFloat(index));
                } else {
                    // The only mapped types left are double and Double, because columns admits
                    // nothing else.
                    f.set(entity, cursor.getDouble(index));
                }
            }
            return entity;
        } catch (Exception e) {
            // Any failure, including a missing constructor, is wrapped in IllegalStateException
            // naming the class.
            throw new IllegalStateException("cannot build " + clazz.getName(), e);
        }
    }
}
