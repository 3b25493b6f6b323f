/*
 * Thin wrapper over an Android Cursor that delegates navigation, column lookup and close, and runs
 * only getString values through EbsSafeManager.decryptString.
 */
package com.symetor.common.sqlite;

import android.database.Cursor;

import com.symetor.common.safe.EbsSafeManager;

/**
 * CcbSQLiteDatabase查询结果：写入时加密的值在读取时解密.
 */
public class CcbCursor {

    private final Cursor mCursor;

    public CcbCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public int getCount() {
        return mCursor.getCount();
    }

    public boolean moveToFirst() {
        return mCursor.moveToFirst();
    }

    public boolean moveToNext() {
        return mCursor.moveToNext();
    }

    public int getColumnIndex(String columnName) {
        return mCursor.getColumnIndex(columnName);
    }

    public String getColumnName(int columnIndex) {
        return mCursor.getColumnName(columnIndex);
    }

    public String getString(int columnIndex) {
        // Only string reads are decrypted, and this wrapper offers no numeric getters.
        return EbsSafeManager.decryptString(mCursor.getString(columnIndex));
    }

    public void close() {
        mCursor.close();
    }
}
