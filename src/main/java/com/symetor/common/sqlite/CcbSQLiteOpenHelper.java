/*
 * Adapts SQLiteOpenHelper so subclasses receive a CcbSQLiteDatabase in their lifecycle hooks
 * instead of the raw database. Each constructor builds an anonymous SQLiteOpenHelper whose
 * callbacks first make sure the single wrapper exists and then forward it to this class's hooks.
 * It then opens a writable database at once through checkInitDatabase(null), so onConfigure,
 * onCreate or onUpgrade, and onOpen can run during construction. The getters point the wrapper at
 * the helper's current database and turn on write-ahead logging while the flag is set.
 */
package com.symetor.common.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class CcbSQLiteOpenHelper {
    /**
     * Created once and reused; the getters only swap the database inside it.
     */
    private CcbSQLiteDatabase mDatabase;
    private SQLiteOpenHelper mHelper;
    /**
     * Starts true, so write-ahead logging is enabled on every getter call unless
     * setWriteAheadLoggingEnabled(false) was called.
     */
    private boolean mWriteAheadLoggingEnabled = true;

    public CcbSQLiteOpenHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        // Callbacks fire inside the helper's open, possibly before mDatabase exists, so each one
        // calls checkInitDatabase with the given db before forwarding the wrapper.
        mHelper = new SQLiteOpenHelper(context,name,factory,version,null) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onCreate(mDatabase);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onUpgrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onOpen(mDatabase);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                    int newVersion) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onDowngrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onConfigure(SQLiteDatabase db) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onConfigure(mDatabase);
            }

            // The remaining overrides only call super; the outer class drives opening and closing
            // through mHelper.
            @Override
            public synchronized void close() {
                super.close();
            }

            @Override
            public SQLiteDatabase getReadableDatabase() {
                return super.getReadableDatabase();
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                return super.getWritableDatabase();
            }

            @Override
            public void setWriteAheadLoggingEnabled(boolean enabled) {
                super.setWriteAheadLoggingEnabled(enabled);
            }

            @Override
            public String getDatabaseName() {
                return super.getDatabaseName();
            }
        };
        // Opens the database during construction, so a subclass's onCreate or onUpgrade runs
        // before this constructor returns and before the subclass's own field initializers have
        // run.
        checkInitDatabase(null);
    }


    public CcbSQLiteOpenHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version,
                             DatabaseErrorHandler errorHandler) {
        mHelper = new SQLiteOpenHelper(context,name,factory,version,errorHandler) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onCreate(mDatabase);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onUpgrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onOpen(mDatabase);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion,
                                    int newVersion) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onDowngrade(mDatabase, oldVersion, newVersion);
            }

            @Override
            public void onConfigure(SQLiteDatabase db) {
                checkInitDatabase(db);
                CcbSQLiteOpenHelper.this.onConfigure(mDatabase);
            }

            @Override
            public synchronized void close() {
                super.close();
            }

            @Override
            public SQLiteDatabase getReadableDatabase() {
                return super.getReadableDatabase();
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                return super.getWritableDatabase();
            }

            @Override
            public void setWriteAheadLoggingEnabled(boolean enabled) {
                super.setWriteAheadLoggingEnabled(enabled);
            }

            @Override
            public String getDatabaseName() {
                return super.getDatabaseName();
            }
        };
        
        checkInitDatabase(null);
    }

    /**
     * Trace: the constructor passes null and mDatabase is null, so the writable database is
     * opened; that open's onConfigure calls back here with the real db and creates the wrapper;
     * back in this call the second check sees it set and returns, leaving one wrapper.
     */
    private void checkInitDatabase(SQLiteDatabase database){
        if(mDatabase != null){
            return ;
        }
        if(database==null){
            database = mHelper.getWritableDatabase();
            if(mDatabase != null){
                return ;
            }
        }

        // A callback-supplied db reaches this line only while no wrapper exists yet.
        mDatabase = new CcbSQLiteDatabase(database);
    }

    /**
     * Closes through the helper; mDatabase keeps wrapping the closed database until the next
     * getter replaces it.
     */
    public synchronized void close() {
        mHelper.close();
	}

    public CcbSQLiteDatabase getReadableDatabase() {
        // Points the existing wrapper at the helper's current database, so references callers
        // already hold see it too.
        mDatabase.updateSQLiteDatabase(mHelper.getReadableDatabase());
        if (mWriteAheadLoggingEnabled) {
            // Applied on each getter call while the flag is true, in addition to the helper's own
            // setting.
            mDatabase.getRealDatabase().enableWriteAheadLogging();
        }
        return mDatabase;
    }

    public CcbSQLiteDatabase getWritableDatabase() {
        mDatabase.updateSQLiteDatabase(mHelper.getWritableDatabase());
        if (mWriteAheadLoggingEnabled) {
            mDatabase.getRealDatabase().enableWriteAheadLogging();
        }
        return mDatabase;
    }
    
    /**
     * Updates both the flag the getters read and the helper's own setting.
     */
    public void setWriteAheadLoggingEnabled(boolean enabled) {
    	mWriteAheadLoggingEnabled = enabled;
    	mHelper.setWriteAheadLoggingEnabled(enabled);
	}
    
    public String getDatabaseName() {
    	return mHelper.getDatabaseName();
	}

    /**
     * Optional hooks default to no-ops; onCreate and onUpgrade must be implemented, and every hook
     * receives the same wrapper.
     */
    public void onConfigure(CcbSQLiteDatabase db) {}

    public abstract void onCreate(CcbSQLiteDatabase db);

    public abstract void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(CcbSQLiteDatabase db) {}

    public void onDowngrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {}
}
