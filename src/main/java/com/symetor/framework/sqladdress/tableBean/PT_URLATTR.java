/*
 * Row bean for the PT_URLATTR table: an empty constructor, a constructor reading four columns from
 * the cursor's current row by name, and a toString printing them.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 应急库表PT_URLATTR：地址属性
 */
public class PT_URLATTR {
    /**
     * URL_ID alone is the primary key.
     */
    @PrimaryKey
    public String URL_ID;
    public String URL;
    public String STATUS;
    public String UPD_TIMESTAMP;

    public PT_URLATTR() {
    }

    /**
     * 读取游标当前行
     */
    public PT_URLATTR(CcbCursor cursor) {
        URL_ID = cursor.getString(cursor.getColumnIndex("URL_ID"));
        URL = cursor.getString(cursor.getColumnIndex("URL"));
        STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
    }

    @Override
    public String toString() {
        return "PT_URLATTR{" +
                "URL_ID=" + URL_ID +
                ", URL=" + URL +
                ", STATUS=" + STATUS +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
