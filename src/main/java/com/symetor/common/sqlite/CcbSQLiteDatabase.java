/*
 * Wraps an Android SQLiteDatabase so that values written or bound as arguments pass through
 * CcbSQLiteTool conversion before reaching SQLite, while query results come back unconverted
 * inside a CcbCursor. Query, raw query and delete overloads convert their selection or where
 * arguments; insert, replace and update overloads convert their ContentValues; execSQL with bind
 * arguments converts the non-null, non-byte-array ones. SQL text, execSQL without arguments and
 * compiled statements go straight through. The wrapped database can be swapped by the package's
 * open helper, and every other method delegates to whichever database is current.
 */
package com.symetor.common.sqlite;

import android.content.ContentValues;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 数据库增删改查的时候，对参数值进行加密操作
 * 数据库查询的时候，不对结果做解密，而是提供api，让调用者调用
 */
public final class CcbSQLiteDatabase {
    /**
     * Replaced by updateSQLiteDatabase each time the open helper hands out a database, so later
     * calls reach the database the helper returned last.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Package-private: instances come from the static factories below or from CcbSQLiteOpenHelper.
     */
    CcbSQLiteDatabase(SQLiteDatabase database){
        updateSQLiteDatabase(database);
    }

    /**
     * Gives the package the unwrapped database, which the open helper uses to turn on write-ahead
     * logging directly.
     */
    SQLiteDatabase getRealDatabase(){
        return mDatabase;
    }

    void updateSQLiteDatabase(SQLiteDatabase database){
        mDatabase = database;
    }

    /**
     * Only selectionArgs are converted; literal values written into selection, groupBy or having
     * are sent as written, so values meant to be converted must be passed as ? arguments.
     */
    public CcbCursor query(boolean distinct, String table, String[] columns,
                      String selection, String[] selectionArgs, String groupBy,
                      String having, String orderBy, String limit) {

        return new CcbCursor(mDatabase.query(distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit));
    }

    /**
     * Same as the overload above, with the cancellation signal passed through unchanged.
     */
    public CcbCursor query(boolean distinct, String table, String[] columns,
                      String selection, String[] selectionArgs, String groupBy,
                      String having, String orderBy, String limit, CancellationSignal cancellationSignal) {

        return new CcbCursor(mDatabase.query(distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit, cancellationSignal));
    }

    /**
     * The factory decides the raw cursor class, which is then wrapped in a CcbCursor like every
     * other query result.
     */
    public CcbCursor queryWithFactory(SQLiteDatabase.CursorFactory cursorFactory,
                                   boolean distinct, String table, String[] columns,
                                   String selection, String[] selectionArgs, String groupBy,
                                   String having, String orderBy, String limit) {
        return new CcbCursor(mDatabase.queryWithFactory(cursorFactory, distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit));
    }

    public CcbCursor queryWithFactory(SQLiteDatabase.CursorFactory cursorFactory,
                                   boolean distinct, String table, String[] columns,
                                   String selection, String[] selectionArgs, String groupBy,
                                   String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        return new CcbCursor(mDatabase.queryWithFactory(cursorFactory, distinct, table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit, cancellationSignal));
    }

    public CcbCursor query(String table, String[] columns, String selection,
                      String[] selectionArgs, String groupBy, String having,
                      String orderBy) {

        return new CcbCursor(mDatabase.query(table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy));
    }

    /**
     * The limit string is passed through unconverted, like the other clause strings.
     */
    public CcbCursor query(String table, String[] columns, String selection,
                      String[] selectionArgs, String groupBy, String having,
                      String orderBy, String limit) {

        return new CcbCursor(mDatabase.query(table, columns, selection, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), groupBy, having, orderBy, limit));
    }

    /**
     * The whole SQL string is sent as written; only the bound arguments are converted.
     */
    public CcbCursor rawQuery(String sql, String[] selectionArgs) {

        return new CcbCursor(mDatabase.rawQuery(sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs)));
    }

    public CcbCursor rawQuery(String sql, String[] selectionArgs,
                         CancellationSignal cancellationSignal) {

        return new CcbCursor(mDatabase.rawQuery(sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), cancellationSignal));
    }

    /**
     * editTable is passed through unchanged; only selectionArgs are converted.
     */
    public CcbCursor rawQueryWithFactory(SQLiteDatabase.CursorFactory cursorFactory, String sql,
                                      String[] selectionArgs, String editTable) {

        return new CcbCursor(mDatabase.rawQueryWithFactory(cursorFactory, sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), editTable));
    }

    public CcbCursor rawQueryWithFactory(SQLiteDatabase.CursorFactory cursorFactory, String sql,
                                      String[] selectionArgs, String editTable,
                                      CancellationSignal cancellationSignal) {

        return new CcbCursor(mDatabase.rawQueryWithFactory(cursorFactory, sql, CcbSQLiteTool.convertEsafeEncryptStrings(selectionArgs), editTable, cancellationSignal));
    }

    /**
     * The ContentValues are converted before the insert, so the row holds the converted form;
     * SQLite's row id, or -1 on error, comes back unchanged.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
    }

    /**
     * Same conversion as insert, but an SQLite failure surfaces as an SQLException instead of -1.
     */
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values)
            throws SQLException {
        return mDatabase.insertOrThrow(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
    }
     
    /**
     * Replace converts its values too, so a replaced row is stored in the same converted form as
     * an inserted one.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.replace(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values)
            throws SQLException {
        return mDatabase.replaceOrThrow(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(values));
    }
    
    /**
     * conflictAlgorithm is passed unchanged; only the values are converted.
     */
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
		return mDatabase.insertWithOnConflict(table, nullColumnHack, CcbSQLiteTool.convertEsafeEncryptContentValues(initialValues), conflictAlgorithm);
	}

    /**
     * Only whereArgs are converted; the returned count is whatever SQLite reports as deleted.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs));
    }

    /**
     * The new values and the where arguments are converted separately before the single update
     * call.
     */
    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return mDatabase.update(table, CcbSQLiteTool.convertEsafeEncryptContentValues(values), whereClause, CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs));
    }

    public int updateWithOnConflict(String table, ContentValues values,
            String whereClause, String[] whereArgs, int conflictAlgorithm) {
    	return mDatabase.updateWithOnConflict(table, CcbSQLiteTool.convertEsafeEncryptContentValues(values), whereClause, CcbSQLiteTool.convertEsafeEncryptStrings(whereArgs), conflictAlgorithm);
    }

    /**
     * Runs the SQL with no conversion, so any values written into the text are stored exactly as
     * written.
     */
    public void execSQL(String sql) throws SQLException {
    	mDatabase.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		// First pass builds a string form of every argument, putting an empty placeholder for null
		// and byte[] entries so the array stays aligned index for index with bindArgs.
		String[] args = null;
		if(bindArgs!=null && bindArgs.length!=0){
			args = new String[bindArgs.length];
			int index = 0;
			for(int i=0,len=bindArgs.length;i<len;i++){
				 Object obj = bindArgs[i];
				 //如果是null或byte[]，则保持原值，不转化为字符串
				 args[index++] = (obj == null || obj instanceof byte[]) ? "" : String.valueOf(obj);
			}
		}

		// Second pass rebuilds the bind array: null and byte[] entries take their original objects
		// back and the rest take the converted string at the same index, so {1, null, "x"} becomes
		// {converted "1", null, converted "x"} and the number is bound as a string.
		Object[] finalArgs = bindArgs;
		// With null or empty bindArgs, args stays null and the original array is passed on
		// untouched.
		if(args != null){
			String[] encrypted = CcbSQLiteTool.convertEsafeEncryptStrings(args);
			finalArgs = new Object[bindArgs.length];
			for(int i=0,len=bindArgs.length;i<len;i++){
				Object obj = bindArgs[i];
				finalArgs[i] = (obj == null || obj instanceof byte[]) ? obj : encrypted[i];
			}
		}
    	mDatabase.execSQL(sql, finalArgs);
    }

    /**
     * Validation goes to SQLite directly with the SQL unconverted.
     */
    public void validateSql(String sql, CancellationSignal cancellationSignal) {
    	mDatabase.validateSql(sql, cancellationSignal);
    }

    public boolean isReadOnly() {
        return mDatabase.isReadOnly();
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public boolean needUpgrade(int newVersion) {
        return mDatabase.needUpgrade(newVersion);
    }

    public final String getPath() {
        return mDatabase.getPath();
    }

    public void setLocale(Locale locale) {
    	mDatabase.setLocale(locale);
    }

    public void setMaxSqlCacheSize(int cacheSize) {
        mDatabase.setMaxSqlCacheSize(cacheSize);
    }

    public void setForeignKeyConstraintsEnabled(boolean enable) {
    	mDatabase.setForeignKeyConstraintsEnabled(enable);
    }

    public boolean enableWriteAheadLogging() {
        return mDatabase.enableWriteAheadLogging();
    }

    public void disableWriteAheadLogging() {
    	mDatabase.disableWriteAheadLogging();
    }

    public boolean isWriteAheadLoggingEnabled() {
        return mDatabase.isWriteAheadLoggingEnabled();
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return mDatabase.getAttachedDbs();
    }

    public boolean isDatabaseIntegrityOk() {
        return mDatabase.isDatabaseIntegrityOk();
    }

    @Override
	public String toString() {
        return mDatabase.toString();
    }

    /**
     * Transaction calls go to whichever database mDatabase holds at the moment of each call, with
     * no conversion involved.
     */
    public void beginTransaction() {
    	mDatabase.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
    	mDatabase.beginTransactionNonExclusive();
    }

    public void beginTransactionWithListener(SQLiteTransactionListener transactionListener) {
    	mDatabase.beginTransactionWithListener(transactionListener);
    }

    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener transactionListener) {
    	mDatabase.beginTransactionWithListenerNonExclusive(transactionListener);
    }

    public void endTransaction() {
    	mDatabase.endTransaction();
    }

    public void setTransactionSuccessful() {
    	mDatabase.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return mDatabase.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return mDatabase.isDbLockedByCurrentThread();
    }

    public boolean yieldIfContendedSafely() {
        return mDatabase.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return mDatabase.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    /**
     * Static factories open the database through SQLiteDatabase and wrap it; the returned wrapper
     * is not tied to any open helper, so nothing swaps its database later.
     */
    public static CcbSQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public static CcbSQLiteDatabase openDatabase(String path, SQLiteDatabase.CursorFactory factory, int flags,
                                           DatabaseErrorHandler errorHandler) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openDatabase(path, factory, flags, errorHandler));
    }

    public static CcbSQLiteDatabase openOrCreateDatabase(File file,
                                                 SQLiteDatabase.CursorFactory factory) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(file, factory));
    }

    public static CcbSQLiteDatabase openOrCreateDatabase(String path, SQLiteDatabase.CursorFactory factory) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    public static CcbSQLiteDatabase openOrCreateDatabase(String path, SQLiteDatabase.CursorFactory factory,
                                                 DatabaseErrorHandler errorHandler) {
        return new CcbSQLiteDatabase(SQLiteDatabase.openOrCreateDatabase(path, factory, errorHandler));
    }

    /**
     * Static helpers like this one delegate to SQLiteDatabase and use no wrapper instance.
     */
    public static boolean deleteDatabase(File file) {
        return SQLiteDatabase.deleteDatabase(file);
    }

    public int getVersion() {
        return mDatabase.getVersion();
    }

    public void setVersion(int version) {
    	mDatabase.setVersion(version);
    }

    /**
     * Wraps an in-memory database made by SQLiteDatabase.create.
     */
    public static CcbSQLiteDatabase create(SQLiteDatabase.CursorFactory factory) {
        return new CcbSQLiteDatabase(SQLiteDatabase.create(factory));
    }

    public long getMaximumSize() {
        return mDatabase.getMaximumSize();
    }

    public long setMaximumSize(long numBytes) {
        return mDatabase.setMaximumSize(numBytes);
    }

    public long getPageSize() {
        return mDatabase.getPageSize();
    }

    public void setPageSize(long numBytes) {
    	mDatabase.setPageSize(numBytes);
    }

    public static String findEditTable(String tables) {
        return SQLiteDatabase.findEditTable(tables);
    }

    /**
     * The compiled statement is returned raw, so values bound on it skip the conversion the other
     * write methods apply.
     */
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return mDatabase.compileStatement(sql);
    }

    /**
     * Closes the wrapped database; the wrapper keeps its reference to it.
     */
    public void close() {
    	mDatabase.close();
    }

    public static int releaseMemory() {
        return SQLiteDatabase.releaseMemory();
    }
}
