/*
 * Row bean for the PT_TIP table, built empty or from the cursor's current row by column name. It
 * carries a Chinese and an English tip text, and toString prints all seven fields.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.framework.database.liteormsource.db.annotation.PrimaryKey;

/**
 * 应急库表PT_TIP：提示语
 */
public class PT_TIP {
    /**
     * The key is PAGE_ID together with TIPS_ID.
     */
    @PrimaryKey
    public String PAGE_ID;
    @PrimaryKey
    public String TIPS_ID;
    public String TIPMSG;
    public String TIPMSG_EN;
    public String STATUS;
    public String UPD_TIMESTAMP;
    public String LANGAGE;

    public PT_TIP() {
    }

    /**
     * 读取游标当前行
     */
    public PT_TIP(CcbCursor cursor) {
        // The cursor is read at its current position only, and each column is resolved by name.
        PAGE_ID = cursor.getString(cursor.getColumnIndex("PAGE_ID"));
        TIPS_ID = cursor.getString(cursor.getColumnIndex("TIPS_ID"));
        TIPMSG = cursor.getString(cursor.getColumnIndex("TIPMSG"));
        TIPMSG_EN = cursor.getString(cursor.getColumnIndex("TIPMSG_EN"));
        STATUS = cursor.getString(cursor.getColumnIndex("STATUS"));
        UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
        LANGAGE = cursor.getString(cursor.getColumnIndex("LANGAGE"));
    }

    @Override
    public String toString() {
        return "PT_TIP{" +
                "PAGE_ID=" + PAGE_ID +
                ", TIPS_ID=" + TIPS_ID +
                ", TIPMSG=" + TIPMSG +
                ", TIPMSG_EN=" + TIPMSG_EN +
                ", STATUS=" + STATUS +
                ", UPD_TIMESTAMP=" + UPD_TIMESTAMP +
                ", LANGAGE=" + LANGAGE + "}";
    }
}
