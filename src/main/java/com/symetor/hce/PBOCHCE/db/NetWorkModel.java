/*
 * Maps rows of the NetWork table to plain objects and reads the rows named '3DES', 'UNIONPAY_3DES'
 * and 'UNIONPAY_CERT'. Each lookup takes a connection through JHDBManager.DBOpenCloseHelper, reads
 * at most the first matching row, then closes the cursor and releases the connection.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class NetWorkModel {
	public long     _id;   //NetWork
    public String   KEY_NAME;   //NetWork
    public byte[]    NetWrokDESKEY;   //NetWork
    public byte[]    VECTOR;   //NetWork
    /**
     * Reads columns by position 0 to 3, so the cursor must return _id, KEY_NAME, NetWrokDESKEY and
     * VECTOR in that order. The select * queries below rely on the table's column order.
     */
    public static final NetWorkModel readModelFromCursor(
        Cursor cursor) {
        NetWorkModel ret = new NetWorkModel();
        int index;
        index = 0;
        ret._id = cursor.getLong(index++);
        ret.KEY_NAME = cursor.getString(index++);
        ret.NetWrokDESKEY = cursor.getBlob(index++);
        ret.VECTOR = cursor.getBlob(index++);
        return ret;
    }

    public static final ContentValues getContentValuesFromModel(
        NetWorkModel data) {
        // Fields left at 0 or null are not put. An insert built from the result leaves those
        // columns to their defaults, and an update leaves their current values.
        ContentValues ret = new ContentValues(4);
        if(data._id != 0){
            ret.put("_id", data._id);
        }
        if(data.KEY_NAME != null){
            ret.put("KEY_NAME", data.KEY_NAME);
        }
        if(data.NetWrokDESKEY != null){
            ret.put("NetWrokDESKEY", data.NetWrokDESKEY);
        }
        if(data.VECTOR != null){
            ret.put("VECTOR", data.VECTOR);
        }
        return ret;
    }
    /**
     * Returns null when no '3DES' row exists; if several match, only the first row read is
     * returned.
     */
    public static final NetWorkModel getDesKey(Context ctx) {
    	JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
        Cursor cursor = helper.openDB(ctx).rawQuery("select * from NetWork where KEY_NAME='3DES'", null);
        NetWorkModel data = null;
        if(cursor.moveToNext()){
        	data = readModelFromCursor(cursor);
        }
        cursor.close();
        helper.closeDB();
        return data;
    }
    /**
     * Same pattern as getDesKey for the 'UNIONPAY_3DES' row, returning null if it is missing.
     */
    public static final NetWorkModel getUnionpayDesKey(Context ctx) {
    	JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
        Cursor cursor = helper.openDB(ctx).rawQuery("select * from NetWork where KEY_NAME='UNIONPAY_3DES'", null);
        NetWorkModel data = null;
        if(cursor.moveToNext()){
        	data = readModelFromCursor(cursor);
        }
        cursor.close();
        helper.closeDB();
        return data;
    }
    /**
     * Returns the 'UNIONPAY_CERT' row or null. Its VECTOR comes back null for the row JHDBHelper
     * inserts.
     */
    public static final NetWorkModel getUnionpayCert(Context ctx) {
    	JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
        Cursor cursor = helper.openDB(ctx).rawQuery("select * from NetWork where KEY_NAME='UNIONPAY_CERT'", null);
        NetWorkModel data = null;
        if(cursor.moveToNext()){
        	data = readModelFromCursor(cursor);
        }
        cursor.close();
        helper.closeDB();
        return data;
    }
}
