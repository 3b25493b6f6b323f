/*
 * Row bean for the PT_TXCHECK table: an empty constructor, a constructor reading four columns from
 * the cursor's current row by name, and a toString printing them.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 应急库表PT_TXCHECK：交易校验
 */
public class PT_TXCHECK {
    /**
     * TXCODE alone is the primary key.
     */
    @PrimaryKey
    public String TXCODE;
    public String CHECK_FLAG;
    public String STATUS;
    public String UPD_TIMESTAMP;

    public PT_TXCHECK() {
    }

    /**
     * 读取游标当前行
     */
    public PT_TXCHECK(CcbCursor cursor) {
        TXCODE = cursor.getString(cursor.getColumnIndex("TXCODE"));
        CHECK_FLAG = cursor.getString(cursor.getColumnIndex("CHECK_FLAG"));
        STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
    }

    @Override
    public String toString() {
        return "PT_TXCHECK{" +
                "TXCODE=" + TXCODE +
                ", CHECK_FLAG=" + CHECK_FLAG +
                ", STATUS=" + STATUS +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP + "}";
    }
}
