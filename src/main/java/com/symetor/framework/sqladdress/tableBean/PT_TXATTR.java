/*
 * Row bean for the PT_TXATTR table: an empty constructor, a constructor reading the current cursor
 * row by column name, and a toString printing all five fields.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 应急库表PT_TXATTR：交易属性
 */
public class PT_TXATTR {
    /**
     * TXCODE alone is the primary key.
     */
    @PrimaryKey
    public String TXCODE;
    public String TXNAME;
    public String URL;
    public String STATUS;
    public String UPD_TIMESTAMP;

    public PT_TXATTR() {
    }

    /**
     * 读取游标当前行
     */
    public PT_TXATTR(CcbCursor cursor) {
        TXCODE = cursor.getString(cursor.getColumnIndex("TXCODE"));
        TXNAME = cursor.getString(cursor.getColumnIndex("TXNAME"));
        URL = cursor.getString(cursor.getColumnIndex("URL"));
        STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
    }

    @Override
    public String toString() {
        return "PT_TXATTR{" +
                "TXCODE=" + TXCODE +
                ", TXNAME=" + TXNAME +
                ", URL=" + URL +
                ", STATUS=" + STATUS +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
