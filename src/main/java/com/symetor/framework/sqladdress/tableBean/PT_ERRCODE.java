/*
 * Row bean for the PT_ERRCODE table, filled from the cursor's current row by column name. It holds
 * a Chinese and an English message column side by side, and toString prints all nine fields.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 应急库表PT_ERRCODE：错误码
 */
public class PT_ERRCODE {
    /**
     * PAGE_ID and ERRCODE together form the key, so the same code can exist once per page.
     */
    @PrimaryKey
    public String PAGE_ID;
    @PrimaryKey
    public String ERRCODE;
    public String ERRMSG;
    public String ERRMSG_EN;
    public String ERRTYPE;
    public String PRIV;
    public String STATUS;
    public String UPD_TIMESTAMP;
    public String LANGAGE;

    public PT_ERRCODE() {
    }

    /**
     * 读取游标当前行
     */
    public PT_ERRCODE(CcbCursor cursor) {
        // The column names must match the table exactly, including LANGAGE as written. A renamed
        // column would no longer be found by this lookup.
        PAGE_ID = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        ERRCODE = cursor.getString(cursor.getColumnIndex("ERRCODE"));
        ERRMSG = cursor.getString(cursor.getColumnIndex("ERRMSG"));
        ERRMSG_EN = cursor.getString(cursor.getColumnIndex("ERRMSG_EN"));
        ERRTYPE = cursor.getString(cursor.getColumnIndex("ERRTYPE"));
        PRIV = cursor.getString(cursor.getColumnIndex("PRIV"));
        STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        LANGAGE = cursor.getString(cursor.getColumnIndex("LANGAGE"));
    }

    @Override
    public String toString() {
        // Nulls print as the text null, so a partly filled row still prints every field name.
        return "PT_ERRCODE{" +
                "PAGE_ID=" + PAGE_ID +
                ", ERRCODE=" + ERRCODE +
                ", ERRMSG=" + ERRMSG +
                ", ERRMSG_EN=" + ERRMSG_EN +
                ", ERRTYPE=" + ERRTYPE +
                ", PRIV=" + PRIV +
                ", STATUS=" + STATUS +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP +
                ", LANGAGE=" + LANGAGE + "}";
    }
}
